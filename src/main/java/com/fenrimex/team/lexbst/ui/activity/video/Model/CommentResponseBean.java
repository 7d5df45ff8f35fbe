/*
 * Read-only data for one page of replies: getInfo leads to an InfoBean whose list holds one
 * ListBean per reply. Each reply carries commentator and father_commentator, content, create time,
 * a praise count stored as a string, and an int is_praise. Only praise and is_praise have setters,
 * so these two are the only values that can change on a loaded item.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

import java.util.List;

/**
 * A page of the replies to a comment.
 */
public class CommentResponseBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String mid;
            private String avatar;
            private String commentator;
            private String father_commentator;
            private String content;
            private String create_time;
            /**
             * The count is stored as text. A new value has to be written back as a string, e.g.
             * "4" becomes setPraise("5").
             */
            private String praise;
            private int is_praise;

            public String getId() {
                return id;
            }

            public String getMid() {
                return mid;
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

            public String getPraise() {
                return praise;
            }

            public void setPraise(String praise) {
                this.praise = praise;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(int is_praise) {
                this.is_praise = is_praise;
            }
        }
    }
}
