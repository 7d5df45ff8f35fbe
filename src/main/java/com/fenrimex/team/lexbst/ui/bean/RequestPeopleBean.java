/*
 * Lists the people the user brought in, together with summary text: a code, download_num and
 * fs_num. Each InfoBean row holds id, username, avatar, start_time and sum as strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The people the user brought in.
 */
public class RequestPeopleBean {
    /**
     * code is a String here, so a comparison has to use text.
     */
    private String code;
    /**
     * download_num and fs_num are strings and are kept apart from info.size(); this class does not
     * tie them to the length of the list.
     */
    private String download_num;
    private String fs_num;
    private List<InfoBean> info;

    public String getCode() {
        return code;
    }

    public String getDownload_num() {
        return download_num;
    }

    public String getFs_num() {
        return fs_num;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String username;
        private String avatar;
        private String start_time;
        /**
         * A per-person string; this class does not add up these values to produce any total.
         */
        private String sum;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getSum() {
            return sum;
        }
    }
}
