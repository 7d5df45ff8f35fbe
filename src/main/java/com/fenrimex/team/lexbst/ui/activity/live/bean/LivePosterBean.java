/*
 * Bundles a url string with a LiveShareData block and a RankDataBean.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LivePosterBean {
    private String url;
    /**
     * Nested objects are held by reference, so edits made to a returned LiveShareData or
     * RankDataBean also show up in this bean.
     */
    private LiveShareData share_data;
    private RankDataBean rank_data;

    public LiveShareData getShare_data() {
        return share_data;
    }

    public void setShare_data(LiveShareData share_data) {
        this.share_data = share_data;
    }

    public RankDataBean getRank_data() {
        return rank_data;
    }

    public void setRank_data(RankDataBean rank_data) {
        this.rank_data = rank_data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
