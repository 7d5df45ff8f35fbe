/*
 * Binds each HomeMenuBean to a posting menu cell showing its icon and name.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布信息的菜单适配器
 */
public class ReleaseMenuAdapter extends BaseQuickAdapter<HomeMenuBean, BaseViewHolder> {

    public ReleaseMenuAdapter() {
        super(R.layout.item_release_menu);
    }

    /**
     * Loads the icon through ImageUtil.loadImageMemory into iv_menu, then sets the name text.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeMenuBean homeMenuBean) {
        //图片
        ImageUtil.loadImageMemory(mContext,homeMenuBean.getIcon(),((ImageView) helper.getView(R.id.iv_menu)));
        helper.setText(R.id.tv_menu,homeMenuBean.getName());
    }
}
