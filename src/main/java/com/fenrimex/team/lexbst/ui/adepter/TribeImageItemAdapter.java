/*
 * Shows up to three image URLs as square tiles in a three-column post grid. The tile side comes
 * from the screen width at construction, using a 64dp margin. When setImageNum has been given a
 * positive total, the tile at adapter position 2 shows that total as a label, and every other tile
 * hides the label. The owner must call setImageNum before setNewData for the label to appear on
 * the first bind.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

public class TribeImageItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Square tile side, fixed at construction: (screen width − dp2px(64)) / 3. For example, 1080
     * px wide with dp2px(64) at 192 gives 296.
     */
    private int imgAlumCWith;
    /**
     * Total image count for the post; 0, the default, means no count label is shown anywhere.
     */
    private int mNum;

    public TribeImageItemAdapter(int layoutResId) {
        super(layoutResId);
        DisplayMetrics dm = ApplicationUtil.getContext().getResources().getDisplayMetrics();
        imgAlumCWith = (dm.widthPixels - DensityUtil.dp2px(64f)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        ImageView ivHead = holder.getView(R.id.img_fc_child);
        ViewGroup.LayoutParams lp = ivHead.getLayoutParams();
        lp.width = imgAlumCWith;
        lp.height = imgAlumCWith;
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item, ivHead);
        //第三张图上显示总图片数
        if (mNum > 0 && holder.getLayoutPosition() - getHeaderLayoutCount() ==2){
            holder.setVisible(R.id.tv_img_num,true);
            holder.setText(R.id.tv_img_num,mNum+"图");
        }else {
            holder.setVisible(R.id.tv_img_num,false);
        }
    }


    /**
     * Same fit-in-450 calculation as TribeImageAdapter: a portrait image gets its width scaled by
     * 450/nh, and anything else gets its height scaled by 450/nw. Unparseable sizes fall back to
     * the square side.
     */
    private void resetImgParams(ImageView ivHead, String naturalWidth, String naturalHeight) {
        try {
            int nw = Integer.parseInt(naturalWidth);
            int nh = Integer.parseInt(naturalHeight);

            //防止宽高为0，宽度一直重置造成的不必要麻烦
            if (nw <= 0 || nh <= 0) return;
            //显示容器宽度
            ViewGroup.LayoutParams param = ivHead.getLayoutParams();
            int containerWidth = 450;
            int containerHeight = 450;
            param.width = containerWidth;
            param.height = containerHeight;
            float wradio = param.width / (float) nw;//得到宽的缩放比例
            float hradio = param.height / (float) nh;
            float pradio;
            if (nw < nh) {
                //竖图
                pradio = hradio;
                param.width = (int) (nw * pradio);
            } else {
                pradio = wradio;
                param.height = (int) (nh * pradio);
            }
        } catch (Exception e) {
            //显示容器宽度
            ViewGroup.LayoutParams param = ivHead.getLayoutParams();
            param.width = imgAlumCWith;
            param.height = imgAlumCWith;
            e.printStackTrace();
        }


    }
    /**
     * Only stores the count; it affects tiles bound from then on and does not refresh tiles
     * already shown.
     */
    public  void setImageNum(int num){
        mNum = num;
    }
}
