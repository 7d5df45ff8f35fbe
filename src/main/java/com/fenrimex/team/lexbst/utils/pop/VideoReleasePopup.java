/*
 * Shows a three-column grid of brand categories that slides in from above and reports the one the
 * user taps. The constructor wires a GridLayoutManager and the inner adapter; setData fills the
 * grid, and each cell shows the item's icon, loaded through PictureUtil, and its name. A tap looks
 * up the tapped ListBean, passes its name and its id as a string to the CallBackContent listener
 * if one is set, then dismisses the popup. No selection state is kept between openings.
 */
package com.fenrimex.team.lexbst.utils.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseBrandClassfify;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

/**
 * Video分类弹窗
 */
public class VideoReleasePopup extends BasePopupWindow {
    private RecyclerView recyclerView;
    private final XiaLaAdepter xiaLaAdepter;
    /**
     * Optional: when it is null, a tap only dismisses the popup.
     */
    private CallBackContent callBackContent;
    public void setCallBackContent(CallBackContent callBackContent){
        this.callBackContent=callBackContent;
    }
    public interface  CallBackTop{
        void getTopContent(int userId,String fileUrl,int type);
    }
    public VideoReleasePopup(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);
        recyclerView=(RecyclerView) findViewById(R.id.rcv_content);
        xiaLaAdepter=new XiaLaAdepter();
        // Three cells per row; with 7 items the grid has rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setAdapter(xiaLaAdepter);
        xiaLaAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReleaseBrandClassfify.InfoBean.ListBean valueBean= (ReleaseBrandClassfify.InfoBean.ListBean) adapter.getData().get(position);
                if(callBackContent!=null){
                    // The id is turned into its string form by concatenation, as the callback
                    // takes a String.
                    callBackContent.getClassfIcatinContent(valueBean.getName(),valueBean.getId()+"");
                }
                // Runs whether or not a listener is set, so every tap closes the popup.
                dismiss();


            }
        });



    }

    /**
     * Replaces the whole grid contents with the given list.
     */
    public void setData(List<ReleaseBrandClassfify.InfoBean.ListBean> classBeen){
        xiaLaAdepter.setNewData(classBeen);
    }

    @Override
    protected Animation initShowAnimation() {
        // Same slide-in as the sort popup: from 350dp above to rest over 450 ms, with a slight
        // overshoot.
        TranslateAnimation show = new TranslateAnimation(0.0F, 0.0F, -DimensUtils.dipToPx(getContext(), 350), 0.0F);
        show.setDuration(450L);
        show.setInterpolator(new OvershootInterpolator(1));
        return show;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation dismiss = new TranslateAnimation(0.0F, 0.0F, 0.0F, -DimensUtils.dipToPx(getContext(), 350));
        dismiss.setDuration(450L);
        dismiss.setInterpolator(new OvershootInterpolator(-4));
        return dismiss;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_classfication_top);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    public class XiaLaAdepter extends BaseQuickAdapter<ReleaseBrandClassfify.InfoBean.ListBean, BaseViewHolder> {

        public XiaLaAdepter() {
            super(R.layout.brand_choice_layout);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

        }

        @Override
        protected void convert(BaseViewHolder helper, final ReleaseBrandClassfify.InfoBean.ListBean item) {
            // The target view comes from this cell's holder, so a recycled cell gets the icon of
            // the item it is now bound to.
            PictureUtil.LoadImage(ApplicationUtil.getContext(),item.getIcon(),helper.getView(R.id.icon_head));
            helper.setText(R.id.tv_title_name,item.getName());

        }


    }
    public interface CallBackContent{
        void getClassfIcatinContent(String name,String id);
    }

}
