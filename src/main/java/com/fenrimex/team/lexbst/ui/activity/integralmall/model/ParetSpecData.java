package com.fenrimex.team.lexbst.ui.activity.integralmall.model;

import java.util.List;

/**
 * The spec categories of a specialty goods; the spec combinations (info.attr_goods) are read from the reply apart into GoodsSpecDataBean.
 */
public class ParetSpecData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<CateListBean> cate_list;

        public List<CateListBean> getCate_list() {
            return cate_list;
        }

        /**
         * One spec category and its specs.
         */
        public static class CateListBean {
            private String cate_id;
            private String cate_name;
            private List<SpecListBean> spec_list;

            public String getCate_id() {
                return cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public List<SpecListBean> getSpec_list() {
                return spec_list;
            }

            /**
             * One spec; supportId holds the specs of other categories it can be combined with. mark is its state on screen (1 selectable, 2 selected, 3 not available) and filt whether it is filtered out.
             */
            public static class SpecListBean {
                private String id;
                private String name;
                private List<String> supportId;
                private String mark;
                private boolean filt;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<String> getSupportId() {
                    return supportId;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public boolean isFilt() {
                    return filt;
                }

                public void setFilt(boolean filt) {
                    this.filt = filt;
                }
            }
        }
    }
}
