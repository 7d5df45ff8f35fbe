/*
 * A nested, read-only reply holder: a numeric code, then an info object carrying a list of plain
 * strings and a list of entries, each entry owning its own list of tag entries. Every field is
 * private with a getter, and no constructor sets one, so the values arrive from outside the class.
 * The lone setter is on the tag's select flag, which a screen can flip while the rest stays as
 * received.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The occupation choices and the questions with their tags for a new person page; select is kept on the client.
 */
public class CreateF_OcTagBean {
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
         * Declared as ArrayList rather than List, so callers receive the concrete type.
         */
        private ArrayList<String> occupation;
        private List<ListBean> list;

        public ArrayList<String> getOccupation() {
            return occupation;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String alias;
            /**
             * Kept as text, so any numeric use needs parsing by the caller.
             */
            private String max_tag;
            private List<TagListBean> tag_list;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAlias() {
                return alias;
            }

            public String getMax_tag() {
                return max_tag;
            }

            public List<TagListBean> getTag_list() {
                return tag_list;
            }

            public static class TagListBean {
                private String id;
                private String name;
                private String question_id;
                private String question_alias;
                /**
                 * A primitive, so it reads false whenever nothing has set it.
                 */
                private boolean select;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getQuestion_id() {
                    return question_id;
                }

                public String getQuestion_alias() {
                    return question_alias;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
