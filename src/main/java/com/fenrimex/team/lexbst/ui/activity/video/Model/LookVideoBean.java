/*
 * Data for a list of tutorial videos grouped by chapter. getInfo holds one InfoBean per chapter,
 * and each InfoBean holds its videos as DataBeans. getShare reuses RecommendedVideoBean's share
 * type. On a chapter, only down and index_point can be written, so screen state can live on the
 * chapter objects themselves. Only DataBean implements Serializable; LookVideoBean and InfoBean do
 * not.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

import java.io.Serializable;
import java.util.List;

/**
 * The tutorial videos grouped by chapter, with the share card.
 */
public class LookVideoBean {
    private List<InfoBean> info;
    private RecommendedVideoBean.ShareBean share;

    public List<InfoBean> getInfo() {
        return info;
    }

    public RecommendedVideoBean.ShareBean getShare() {
        return share;
    }

    public static class InfoBean {
        private String name;
        private String index_point;
        private String view_status;
        /**
         * This field starts as false and changes only through setDown.
         */
        private boolean down;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public String getIndex_point() {
            return index_point;
        }

        public void setIndex_point(String index_point) {
            this.index_point = index_point;
        }

        public String getView_status() {
            return view_status;
        }

        public boolean isDown() {
            return down;
        }

        public void setDown(boolean down) {
            this.down = down;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String id;
            private String name;
            private String src;
            /**
             * length and view_time are strings, not numbers, so any arithmetic on them must parse
             * them first.
             */
            private String length;
            private String view_status;
            private String view_time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSrc() {
                return src;
            }

            public String getLength() {
                return length;
            }

            public String getView_status() {
                return view_status;
            }

            public String getView_time() {
                return view_time;
            }
        }
    }
}
