/*
 * Data for a page of comments: info carries a time string and the list of comments. Each comment
 * holds counters, an optional latest reply as a ReplyBean, a recommendList of ListBeanChild
 * replies and a moreRes flag. Those four, along with is_praise and praise_num, have setters, so a
 * loaded comment can be changed in place instead of reloading the page. ListBeanChild and
 * ReplyBean have a setter for every field, so reply objects can be built locally.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply listing one page of comments, each with its latest reply and the replies loaded so far.
 */
public class CommentVoteData {

    /**
     * code is the only result field here; unlike CommentVoteChildData, this class has no message.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * time belongs to the page as a whole, not to any single comment, and this class never
         * parses it.
         */
        private String time;
        private List<ListBean> list;

        public String getTime() {
            return time;
        }

        /**
         * This returns the stored list itself, so adding or removing comments through it changes
         * this object.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String mid;
            private String avatar;
            private String commentator;
            private String content;
            private String create_time;
            private int is_praise;
            private String praise_num;
            /**
             * reply_num is an int while praise_num is a string. Nothing here ties reply_num to the
             * size of recommendList, so any change to one must be mirrored in the other by hand.
             */
            private int reply_num;
            /**
             * reply is a single object kept apart from recommendList; setting one does not change
             * the other.
             */
            private ReplyBean reply;
            /**
             * This may be null after loading. setRecommendList stores the caller's list reference
             * without copying it, so later edits to that list show up here.
             */
            private List<ListBeanChild> recommendList;
            /**
             * moreRes starts as false and changes only through setMoreRes. Nothing in the class
             * derives it from reply_num or from the size of the list.
             */
            private boolean moreRes;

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

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getIs_praise() {
                return is_praise;
            }

            /**
             * is_praise and praise_num are set separately, and changing one leaves the other
             * untouched. A like change must therefore write both, e.g. praise_num "7" becomes "8".
             */
            public void setIs_praise(int is_praise) {
                this.is_praise = is_praise;
            }

            public String getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(String praise_num) {
                this.praise_num = praise_num;
            }

            public int getReply_num() {
                return reply_num;
            }

            public void setReply_num(int reply_num) {
                this.reply_num = reply_num;
            }

            public ReplyBean getReply() {
                return reply;
            }

            public void setReply(ReplyBean reply) {
                this.reply = reply;
            }

            public List<ListBeanChild> getRecommendList() {
                return recommendList;
            }

            public void setRecommendList(List<ListBeanChild> recommendList) {
                this.recommendList = recommendList;
            }

            public boolean isMoreRes() {
                return moreRes;
            }

            public void setMoreRes(boolean moreRes) {
                this.moreRes = moreRes;
            }

            /**
             * Every one of the thirteen fields has a setter, so a reply can be built field by
             * field from a CommentVoteChildData item before being added to recommendList.
             */
            public static class ListBeanChild {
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
                private int is_praise;
                private String praise_num;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public void setComment_id(String comment_id) {
                    this.comment_id = comment_id;
                }

                public String getPid() {
                    return pid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public String getOrigin_id() {
                    return origin_id;
                }

                public void setOrigin_id(String origin_id) {
                    this.origin_id = origin_id;
                }

                public String getMid() {
                    return mid;
                }

                public void setMid(String mid) {
                    this.mid = mid;
                }

                public void setTo_mid(String to_mid) {
                    this.to_mid = to_mid;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getCommentator() {
                    return commentator;
                }

                public void setCommentator(String commentator) {
                    this.commentator = commentator;
                }

                public String getFather_commentator() {
                    return father_commentator;
                }

                public void setFather_commentator(String father_commentator) {
                    this.father_commentator = father_commentator;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public void setIs_praise(int is_praise) {
                    this.is_praise = is_praise;
                }

                public void setPraise_num(String praise_num) {
                    this.praise_num = praise_num;
                }
            }

            /**
             * ReplyBean keeps a shorter set of five fields, each with a setter. The name is stored
             * in username rather than in commentator as in the other reply types, so copying a
             * reply into it must map that field.
             */
            public static class ReplyBean {
                private String id;
                private String mid;
                private String avatar;
                private String username;
                private String content;

                public void setId(String id) {
                    this.id = id;
                }

                public void setMid(String mid) {
                    this.mid = mid;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
