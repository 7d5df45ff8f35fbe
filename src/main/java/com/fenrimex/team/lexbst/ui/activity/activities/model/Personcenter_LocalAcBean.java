/*
 * Mirrors the reply's nesting: code and share sit at the top level beside info. info splits into a
 * head, holding the personal title and three counters, and a lists page of LocalActivityBean rows.
 * The title is reached as getInfo().getHead().getPersonal().getTitle(), and any step on that path
 * can be null when the reply omits it.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.model;

import java.util.List;

/**
 * Reply of the local activities person centre: the counters, one page of activities and the share data.
 */
public class Personcenter_LocalAcBean {

    private int code;
    private InfoBean info;
    private ShareBean share;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public ShareBean getShare() {
        return share;
    }

    public static class InfoBean {
        private HeadBean head;
        private List<LocalActivityBean> lists;

        public HeadBean getHead() {
            return head;
        }

        public List<LocalActivityBean> getLists() {
            return lists;
        }

        public static class HeadBean {
            private PersonalBean personal;
            /**
             * The my, take and follow counters are strings, so showing them needs no conversion
             * but arithmetic needs parsing.
             */
            private String my;
            private String take;
            private String follow;

            public PersonalBean getPersonal() {
                return personal;
            }

            public String getMy() {
                return my;
            }

            public String getTake() {
                return take;
            }

            public String getFollow() {
                return follow;
            }

            public static class PersonalBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }

    /**
     * The share data is a sibling of info rather than part of it, so it can be read even when info
     * is absent.
     */
    public static class ShareBean {
        private String shareTitle;
        private String shareDes;
        private String shareURL;
        private String sharePic;

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getShareURL() {
            return shareURL;
        }

        public String getSharePic() {
            return sharePic;
        }
    }
}
