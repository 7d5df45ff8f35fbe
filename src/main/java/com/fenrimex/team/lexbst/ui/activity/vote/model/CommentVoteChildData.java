/*
 * Read-only data listing replies: code and message come with the result, and info.list holds one
 * ListBean per reply. Each reply links to other records through comment_id, pid and origin_id, and
 * carries commentator, father_commentator and to_mid. Nothing here is writable, so these items
 * cannot be edited after loading.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply listing the replies under one comment.
 */
public class CommentVoteChildData {

    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * This class has the same thirteen fields as CommentVoteData's ListBeanChild, but the two
         * are separate classes. An item from here must be copied into a ListBeanChild before it
         * can be added to a comment's recommendList.
         */
        public static class ListBean {
            private String id;
            private String comment_id;
            private String pid;
            private String origin_id;
            private String mid;
            private String to_mid;
            private String avatar;
            private String commentator;
            private String father_commentator;
            private String content;
            private String create_time;
            /**
             * is_praise is an int while praise_num is a string, so the like state and the count
             * are read in different ways.
             */
            private int is_praise;
            private String praise_num;

            public String getId() {
                return id;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getPid() {
                return pid;
            }

            public String getOrigin_id() {
                return origin_id;
            }

            public String getMid() {
                return mid;
            }

            public String getTo_mid() {
                return to_mid;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCommentator() {
                return commentator;
            }

            public String getFather_commentator() {
                return father_commentator;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public String getPraise_num() {
                return praise_num;
            }
        }
    }
}
