/*
 * Shows a collapsing-header screen listing video tutorial sections fetched from the server, where
 * each section row expands to show its videos in a nested list. beforeSetView looks up views,
 * builds the outer adapter, requests the list and creates the share dialog; setData parses the
 * response into myVideoBean, numbers each section and hands the sections to VideoTutorialAdepter.
 * Tapping a section flips its isDown flag and rebinds it, and convert uses that flag to show or
 * hide the child list. Tapping a child video opens HomeSimpleVideoDetailActivity, an OK result
 * reloads the whole list, and sharing works only once myVideoBean is loaded.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.Model.LookVideoBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoTutorialActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycle_video_tutorial;
    private VideoTutorialAdepter videoTutorialAdepter = null;
    private View toolbar;
    private ImageView v_back, btn_right;
    private TextView tv_title;

    /**
     * Holds the last response parsed with code 0; it stays null until then, and the share click
     * returns early while it is null.
     */
    private LookVideoBean myVideoBean;

    private ShareView shareView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_tutorial;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Order matters: initAdepter needs recycle_video_tutorial from initView, and the request's
        // setData writes into videoTutorialAdepter, so the adapter is built before the list is
        // requested.
        initView();
        initAdepter();
        getUseVideoListData();
        initDialog();
    }

    private void initView() {
        recycle_video_tutorial = findViewById(R.id.recycle_video_tutorial);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        View toolbar_layout = findViewById(R.id.toolbar_layout);
        toolbar = findViewById(R.id.toolbar);
        v_back = findViewById(R.id.v_back);
        tv_title = findViewById(R.id.tv_title);
        btn_right = findViewById(R.id.btn_right);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Before the layout is measured the height is 0, so halfHeight is 0 and the fade
                // below runs only at offset 0.
                int vHeight = toolbar_layout.getHeight();
                // 以折叠区一半高度为界切换图标
                float halfHeight = vHeight / 2;
                // At offset 0 (fully expanded) the icons are left as they are; otherwise they are
                // white before the halfway point and black past it, and both branches set the same
                // white toolbar background.
                if (verticalOffset != 0) {
                    if (Math.abs(verticalOffset) < (halfHeight)) { //未滑动到一半距离
                        toolbar.setBackgroundColor(ContextCompat.getColor(VideoTutorialActivity.this, R.color.white));
                        v_back.setImageResource(R.drawable.icon_back_white);
                        btn_right.setImageResource(R.drawable.icon_share_white);
                    } else {
                        toolbar.setBackgroundColor(ContextCompat.getColor(VideoTutorialActivity.this, R.color.white));
                        v_back.setImageResource(R.drawable.icon_back_black);
                        btn_right.setImageResource(R.drawable.icon_share_black);
                    }
                }
                // Limiting the fade to offsets up to halfHeight keeps the ratio in
                // TitleAlphaChange between 0 and 1; past halfway the last applied alpha simply
                // stays.
                if (Math.abs(verticalOffset) <= halfHeight) {
                    TitleAlphaChange(Math.abs(verticalOffset), halfHeight);
                }
            }
        });

    }

    /**
     * ToolBar渐变
     */
    private void TitleAlphaChange(int verticalOffset, float halfHeight) {
        try {
            // The toolbar has no background drawable until a color is set on it, and then there is
            // nothing to fade.
            if (toolbar.getBackground() == null) {
                return;
            }
            float alpha;
            // alpha is the share of half the header already scrolled: offset 75 with halfHeight
            // 150 gives 0.5, background alpha 127 and a title grey of 255 - 102 = 153. At 0 the
            // title is white, at 1 it is 51. If both are 0, 0/0f is NaN and the int casts turn it
            // into 0, so the title stays white.
            alpha = Math.abs(verticalOffset) / Math.abs(halfHeight);
            toolbar.getBackground().setAlpha((int) (alpha * 255));
            int color = 255 - (int) (alpha * 204);
            tv_title.setTextColor(Color.argb(255, color, color, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //分享结果回调
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareFlag) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int shareFlag) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int shareFlag) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    private void initDialog() {
        // shareBack is a field initializer, so it already exists when this runs; each share
        // outcome only shows a toast and ignores shareFlag.
        shareView = new ShareView(this, shareBack);
    }


    private void initAdepter() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_video_tutorial.setLayoutManager(linearLayoutManager);
        videoTutorialAdepter = new VideoTutorialAdepter();
        videoTutorialAdepter.openLoadAnimation();
        videoTutorialAdepter.setHasStableIds(true);
        recycle_video_tutorial.setAdapter(videoTutorialAdepter);
        videoTutorialAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped section's isDown; notifyItemChanged below makes convert
                // rebind that row, which shows or hides its child list from the flag.
                LookVideoBean.InfoBean item = (LookVideoBean.InfoBean) adapter.getData().get(position);
                if (item != null) {
                    if (item.isDown()) {
                        item.setDown(false);
                    } else {
                        item.setDown(true);
                        // When the row being expanded is the last visible one, scroll to it so its
                        // newly shown children come into view; rows higher on screen are left in
                        // place.
                        int visibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (visibleItemPosition == position) {
                            recycle_video_tutorial.smoothScrollToPosition(position);
                        }
                    }
                    videoTutorialAdepter.notifyItemChanged(position);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:  //返回
                finish();
                break;
            case R.id.ll_more://分享
                // Sharing does nothing until both the dialog and the loaded data exist.
                if (shareView == null) {
                    return;
                }
                if (myVideoBean == null) {
                    return;
                }
                shareView.showUrl_Img(myVideoBean.getShare().getShareURL(), myVideoBean.getShare().getShareTitle(), myVideoBean.getShare().getShareDes(), myVideoBean.getShare().getSharePic(), shareView.SHARE_URL_IMG);
                break;
        }
    }


    /**
     * Binds one row per section, each with its own nested child list, watch-state label and expand
     * icon.
     */
    public class VideoTutorialAdepter extends BaseQuickAdapter<LookVideoBean.InfoBean, BaseViewHolder> {

        VideoTutorialAdepter() {
            super(R.layout.video_tutorial_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final LookVideoBean.InfoBean item) {
            RecyclerView video_recycle = helper.getView(R.id.video_recycle);
            // A new child adapter is made on every bind, so the child list, its shown or hidden
            // state and its click listener are rebuilt from item each time the row is rebound.
            VideoChilderTutorialAdepter childAdapter = new VideoChilderTutorialAdepter();
            video_recycle.setLayoutManager(new LinearLayoutManager(VideoTutorialActivity.this));
            childAdapter.openLoadAnimation();
            childAdapter.setHasStableIds(true);
            video_recycle.setAdapter(childAdapter);
            childAdapter.setNewData(item.getData());
            // index_point is the 1-based section number assigned in setData.
            helper.setText(R.id.tv_point_content, "第" + item.getIndex_point() + "节");
            if (item.isDown()) {
                helper.setImageResource(R.id.img_state, R.drawable.icon_open_up);
                // notifyChage(true) makes the child adapter report its full size; false makes it
                // report 0 items, so the section collapses without its data being cleared.
                childAdapter.notifyChage(true);
            } else {
                helper.setImageResource(R.id.img_state, R.drawable.icon_open_down);
                childAdapter.notifyChage(false);
            }
            childAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(final com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter adapter, final View view, final int position) {
                    Intent intent = new Intent(VideoTutorialActivity.this, HomeSimpleVideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    // Sends the tapped child position and the section's whole child list; the cast
                    // needs the list object to implement Serializable or a ClassCastException is
                    // thrown.
                    bundle.putSerializable("mDatas", (Serializable) item.getData());
                    intent.putExtras(bundle);
                    // onActivityResult reloads on RESULT_OK whatever the request code, so 10010 is
                    // not checked there.
                    startActivityForResult(intent, 10010);
                }
            });
            // view_status "0", "1" and "2" select the section label; any other value leaves that
            // text view as it was.
            if ("0".equals(item.getView_status())) {
                helper.setText(R.id.tv_state_content, "(未观看)");
            } else if ("1".equals(item.getView_status())) {
                helper.setText(R.id.tv_state_content, "(未完成)");
            } else if ("2".equals(item.getView_status())) {
                helper.setText(R.id.tv_state_content, "(已完成)");
            }
            helper.setText(R.id.tv_video_describle, item.getName());
        }
    }

    /**
     * Hides its rows through the count reported by getItemCount rather than by removing data.
     */
    public class VideoChilderTutorialAdepter extends BaseQuickAdapter<LookVideoBean.InfoBean.DataBean, BaseViewHolder> {

        /**
         * false means collapsed; it changes only through notifyChage.
         */
        private boolean isViews = false;

        VideoChilderTutorialAdepter() {
            super(R.layout.video_tutorial_childer_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, LookVideoBean.InfoBean.DataBean item) {
            helper.setText(R.id.tv_title, item.getName());
            // length is read as whole seconds; a null or non-numeric value makes parseLong throw
            // NumberFormatException during this bind.
            helper.setText(R.id.tv_minute, formatSeconds(Long.parseLong(item.getLength())));
            if ("0".equals(item.getView_status())) {
                helper.setText(R.id.tv_look_state, "未观看");
            } else if ("1".equals(item.getView_status())) {
                // Status "1" shows how many seconds were watched, taken from view_time.
                helper.setText(R.id.tv_look_state, "已观看" + item.getView_time() + "秒");
            } else if ("2".equals(item.getView_status())) {
                helper.setText(R.id.tv_look_state, "已看完");
            }
        }


        @Override
        public int getItemCount() {
            if (isViews) {
                if (mData.size() > 0) {
                    return mData.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        //刷新状态
        public void notifyChage(boolean isViews) {
            this.isViews = isViews;
            // Needed so RecyclerView asks for the new count once the flag has changed.
            notifyDataSetChanged();
        }
    }

    /*
       * 将秒数转换为天、小时、分、秒的文字
       */
    public String formatSeconds(long seconds) {
        // Thresholds are strict: 60 stays "60秒", 61 gives 1 minute 1 second, 3600 gives "60分0秒"
        // since minutes must exceed 60, 3661 gives 1 hour 1 minute 1 second, 86400 gives
        // "24小时0分0秒", and 90061 gives 1 day 1 hour 1 minute 1 second. Values up to 60, including
        // negatives, stay in seconds.
        String strTime = seconds + "秒";
        if (seconds > 60) {
            long second = seconds % 60;
            long minute = seconds / 60;
            strTime = minute + "分" + second + "秒";
            if (minute > 60) {
                long restMinute = minute % 60;
                long hour = minute / 60;
                strTime = hour + "小时" + restMinute + "分" + second + "秒";
                if (hour > 24) {
                    long restHour = hour % 24;
                    strTime = hour / 24 + "天" + restHour + "小时" + restMinute + "分" + second + "秒";
                }
            }
        }
        return strTime;
    }


    //获取视频列表数据
    private void getUseVideoListData() {
        // The progress shown here is closed by the callback's finish, or by the catch if building
        // the request throws; a failed request does nothing else.
        showProgress();
        try {
            HashMap<String, String> params = new HashMap<>();
            // Only the token is sent, serialized as a JSON object string.
            params.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(params);
            String url = "/videos/Operating/lists";
            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }


    private void setData(String responseInfo) {
        try {
            Gson gson = new Gson();
            // The response is first read as RequestBean just for code and message, and parsed
            // again into LookVideoBean only on code 0. A null result from Gson, as for an empty
            // response, throws inside the try and is only logged.
            RequestBean jsonBean = gson.fromJson(responseInfo, RequestBean.class);
            if (jsonBean.getCode() == 0) {
                myVideoBean = gson.fromJson(responseInfo, LookVideoBean.class);
                if (myVideoBean.getInfo() != null && myVideoBean.getInfo().size() > 0) {
                    for (int i = 0; i < myVideoBean.getInfo().size(); i++) {
                        // Numbers sections 1..n in list order; convert shows this number in each
                        // row.
                        myVideoBean.getInfo().get(i).setIndex_point("" + (i + 1));
                    }
                } else {
                    // The empty view is set only when info is null or empty; setNewData still
                    // receives that value.
                    videoTutorialAdepter.setEmptyView(R.layout.layout_empty_view);
                }
                videoTutorialAdepter.setNewData(myVideoBean.getInfo());
            } else {
                // Shows the server's message for any non-zero code; the list is left as it was.
                Toast.makeText(ApplicationUtil.getContext(), jsonBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a full reload from the server; other results leave the list
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        getUseVideoListData();
    }


}
