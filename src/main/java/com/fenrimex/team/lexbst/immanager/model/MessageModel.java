/*
 * Gson fills these fields by reflection, so each field name must match its JSON key exactly:
 * renaming a field breaks parsing, and a key missing from the payload leaves the field null. The
 * class has only getters, so it stays read-only after parsing. Fields come in pairs, one for the
 * sending user and one prefixed peer for the other side.
 */
package com.fenrimex.team.lexbst.immanager.model;

/**
 * A chat message as its JSON payload holds it (read by Gson); the payload itself ("info") is
 * read by Message.parseJson.
 */
public class MessageModel {
    private String msgType;
    private String userId;
    private String userName;
    private String peerUserId;
    private String peerUserName;
    private String userPhoto;
    private String peerUserPhoto;
    private String sourceType;
    private LevelNameBean levelName;

    public String getMsgType() {
        return msgType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public String getPeerUserName() {
        return peerUserName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getPeerUserPhoto() {
        return peerUserPhoto;
    }

    public String getSourceType() {
        return sourceType;
    }

    public LevelNameBean getLevelName() {
        return levelName;
    }

    /**
     * The nested "levelName" object, holding the sign level and name for the user and for the
     * peer; it is null when the payload omits it.
     */
    public static class LevelNameBean {
        private String userSignLevel;
        private String userSignName;
        private String peerUserSignLevel;
        private String peerUserSignName;

        public String getUserSignLevel() {
            return userSignLevel;
        }

        public String getUserSignName() {
            return userSignName;
        }

        public String getPeerUserSignLevel() {
            return peerUserSignLevel;
        }

        public String getPeerUserSignName() {
            return peerUserSignName;
        }
    }
}
