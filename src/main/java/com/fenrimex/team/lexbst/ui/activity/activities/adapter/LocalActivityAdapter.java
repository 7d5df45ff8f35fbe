/*
 * Binds LocalActivityBean entries into item_activity_center rows for a RecyclerView through
 * BaseQuickAdapter. convert loads the avatar and cover images, copies the text fields, and shows
 * or hides badge views based on flags in the item.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.model.LocalActivityBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LocalActivityAdapter extends BaseQuickAdapter<LocalActivityBean, BaseViewHolder> {
    public LocalActivityAdapter() {
        super(R.layout.item_activity_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalActivityBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(),(ImageView) helper.getView(R.id.civ_avatar));
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImage(),(ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_start_time,item.getStart_time());
        helper.setText(R.id.tv_end_time,item.getEnd_time());
        helper.setText(R.id.tv_address,item.getAddress());
        helper.setText(R.id.tv_user_name,item.getNickname());
        helper.setText(R.id.tv_time,item.getCreate_time());
        // is_top is an int compared with 1, while open_commission and is_end are strings compared
        // with "1". Any other value, null strings included, hides the matching badge.
        helper.setVisible(R.id.tv_top,item.getIs_top()==1);
        helper.setVisible(R.id.iv_commission,"1".equals(item.getOpen_commission()));
        helper.setVisible(R.id.iv_activity_end,"1".equals(item.getIs_end()));
        // The tag appears only when cate_name is non-null and non-empty. Otherwise it is hidden,
        // so a reused row does not keep the previous item's tag.
        if(!TextUtils.isEmpty(item.getCate_name())){
            helper.setText(R.id.tv_tag,item.getCate_name());
            helper.setVisible(R.id.tv_tag,true);
        }else {
            helper.setVisible(R.id.tv_tag,false);
        }

    }
}
