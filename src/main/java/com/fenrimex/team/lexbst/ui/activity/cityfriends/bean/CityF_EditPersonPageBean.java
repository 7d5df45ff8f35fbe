/*
 * Maps a reply as code and message strings with an InfoBean. The InfoBean holds the occupation
 * list and a DataBean, which holds the profile fields, an images list and a question_list, and
 * each question holds its own tag_list. Each level is a static nested class, four deep. A caller
 * therefore reaches a tag through getInfo, getData, getQuestion_list and getTag_list, and must
 * check each step for null.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own person page to edit, with the occupation choices and the questions with their tags.
 */
public class CityF_EditPersonPageBean {
    /**
     * code is a String here, while CityFriendsListBean and CarUserDetailBean keep it as an int.
     */
    private String code;
    private String message;
    private InfoBean info;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * This occupation holds the list of choices, typed as ArrayList, while DataBean's
         * occupation is a single String; the two share a name but not a type.
         */
        private ArrayList<String> occupation;
        private DataBean data;

        public ArrayList<String> getOccupation() {
            return occupation;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String avatar;
            private String cp_name;
            private String address;
            /**
             * birthday sits next to separate year, month and day strings. The class derives none
             * of them from the others, so nothing here keeps them in step.
             */
            private String birthday;
            private String occupation;
            private String sex;
            /**
             * lng and lat are strings, so a coordinate must be parsed before use.
             */
            private String lng;
            private String lat;
            private String year;
            private String month;
            private String day;
            private String area_code;
            private List<QuestionListBean> question_list;
            private List<String> images;

            public String getAvatar() {
                return avatar;
            }

            public String getCp_name() {
                return cp_name;
            }

            public String getAddress() {
                return address;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getOccupation() {
                return occupation;
            }

            public String getSex() {
                return sex;
            }

            public String getLng() {
                return lng;
            }

            public String getLat() {
                return lat;
            }

            public String getYear() {
                return year;
            }

            public String getMonth() {
                return month;
            }

            public String getDay() {
                return day;
            }

            public String getArea_code() {
                return area_code;
            }

            public List<QuestionListBean> getQuestion_list() {
                return question_list;
            }

            public List<String> getImages() {
                return images;
            }

            public static class QuestionListBean {
                private String id;
                private String name;
                private String alias;
                /**
                 * max_tag and select_num are strings, so comparing them as numbers needs parsing
                 * first; compared as text, "10" sorts before "9".
                 */
                private String max_tag;
                private String select_num;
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

                public String getSelect_num() {
                    return select_num;
                }

                public List<TagListBean> getTag_list() {
                    return tag_list;
                }

                public static class TagListBean {
                    private String id;
                    private String name;
                    /**
                     * Each tag carries question_id and question_alias next to the question's own
                     * id and alias fields, and the class does not check that they agree.
                     */
                    private String question_id;
                    private String question_alias;
                    private String is_select;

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

                    public String getIs_select() {
                        return is_select;
                    }

                    /**
                     * This is the only setter anywhere in the reply, so a tag's is_select is the
                     * one value that can change after loading.
                     */
                    public void setIs_select(String is_select) {
                        this.is_select = is_select;
                    }
                }
            }
        }
    }
}
