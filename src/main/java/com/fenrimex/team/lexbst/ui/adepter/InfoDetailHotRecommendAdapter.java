/*
 * Fills the same item_home_information layout as the home list, using an InfoRecommendBean for hot
 * recommendations on a detail page. It sets only a subset of that layout's views. The video icon
 * and vehicle line are always hidden, since a recycled view may carry them from elsewhere.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.InfoRecommendBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoDetailHotRecommendAdapter extends BaseQuickAdapter<InfoRecommendBean, BaseViewHolder> {

    public InfoDetailHotRecommendAdapter() {
        super(R.layout.item_home_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoRecommendBean item) {
        ImageUtil.loadImageMemory(mContext, item.getImages(), (ImageView) helper.getView(R.id.img_icon));
        helper.setVisible(R.id.iv_video, false);
        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission())); // 返佣
        helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status())); // 曝光
        helper.setText(R.id.tv_title, item.getTitle());
        // The day-number prefix is added without the empty check that the home list applies to its
        // "ago" text.
        helper.setText(R.id.tv_time, item.getDay_number() + "  " + item.getCreate_time());
        helper.setText(R.id.tv_message_count, item.getViews());
        helper.setVisible(R.id.tv_direct_rental, "1".equals(item.getDirect_leasing()));
        helper.setText(R.id.cate_name, item.getCate_name());//分类名字
        helper.setVisible(R.id.img_top, "1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status()));
        // Here hot is a string flag, compared to "1", while level is still compared as a number.
        helper.setVisible(R.id.img_hot_icon, "1".equals(item.getHot()));//热门
        helper.setVisible(R.id.isvip_iv, 1 == item.getLevel());// 推广人
        // The layout's vehicle line has no data in this bean, so it is forced off.
        helper.setVisible(R.id.car_num, false);
        helper.setText(R.id.tv_description, item.getDescription());
        helper.setVisible(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()));
        helper.setText(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()) ? item.getAddress() : "");
    }
}
