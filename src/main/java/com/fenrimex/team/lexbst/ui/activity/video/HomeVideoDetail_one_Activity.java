/*
 * Shows the detail screen for one video. It reads the video id from the launching Intent, binds
 * the views, asks the server for the video detail and, on success, plays the video in a player
 * view placed in video_fm. It then fills in the author, the counts, the review status, a linked
 * goods card and an auto-scrolling comment list. A separate request with no callback raises the
 * view count. The parsed pushVideoDetailBean is the shared state: the buy, profile, comment, share
 * and like handlers read it, several return early while it is still null, and the like handler
 * writes the new like state back into it. Event bus messages can close the screen or fade in the
 * goods card, and onDestroy releases the player and unregisters from the bus.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreGoodsDetail_VideoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.Model.PushVideoDetailBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.widge.AutoPollRecyclerView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.CommentFirstView;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//视频详情页
public class HomeVideoDetail_one_Activity extends BaseActivity implements View.OnClickListener {

    private TextView seecount,tv_state,video_share_count,video_zan_count,tv_comment_num;

    private ImageView homevideodetail_videovoice,user_portrait, gg_store_img,img_zan;//头像

    private RelativeLayout state_rela;

    private FrameLayout video_fm;

    private LinearLayout gg_store_ll;

    /**
     * isVisibled makes the goods card fade in at most once per screen. isMute tracks the mute
     * toggle and starts false, so the first tap on voice_ll mutes the video.
     */
    private boolean isVisibled = false,isMute;

    private TextView username, video_des, gg_store_name, gg_store_saled, gg_store_price;

    private AutoPollRecyclerView rv_comment;

    /**
     * Is -1 when the Intent has no "videoId" extra, and that value is still sent to both requests.
     */
    private int videoId;

    /**
     * Stays null until a detail response with code 0 has been parsed. Click handlers and the event
     * handler read it.
     */
    private PushVideoDetailBean pushVideoDetailBean;

    /**
     * A single player view instance, created in initVideo and attached to video_fm by startPlay.
     */
    private SmallVideoJzvd smallVideoJzvd;

    /**
     * 注册事件、初始化界面并请求视频数据
     */
    @Override
    protected void beforeSetView() {
        // The bus stays registered for the whole life of the screen and is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The order matters: videoId must be read before the two requests send it, the views must
        // exist before the response writes into them, and the player must exist before startPlay
        // attaches it.
        initIntent();
        initView();
        initVideo();
        getVideoData();
        // The id is sent as a string, so an id of 12 goes out as "12" and a missing id goes out as
        // "-1".
        seedTheV("" + videoId);
    }

    /**
     * 获取Intent数据
     */
    private void initIntent() {
        videoId = getIntent().getIntExtra("videoId",-1);
    }

    /**
     * 初始化View
     */
    private void initView() {
        homevideodetail_videovoice = findViewById(R.id.homevideodetail_videovoice);
        user_portrait = findViewById(R.id.user_portrait);
        username = findViewById(R.id.username);
        seecount = findViewById(R.id.seecount);
        rv_comment = findViewById(R.id.rv_comment);
        video_des = findViewById(R.id.video_des);
        gg_store_img =findViewById(R.id.gg_store_img);
        gg_store_name = findViewById(R.id.gg_store_name);
        gg_store_price = findViewById(R.id.gg_store_price);
        gg_store_saled =  findViewById(R.id.gg_store_saled);
        video_share_count = findViewById(R.id.video_share_count);
        video_zan_count = findViewById(R.id.video_zan_count);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        img_zan = findViewById(R.id.img_zan);
        state_rela = findViewById(R.id.state_rela);
        tv_state = findViewById(R.id.tv_state);
        video_fm = findViewById(R.id.video_fm);
        gg_store_ll = findViewById(R.id.gg_store_ll);

        // These clickable views are not kept in fields; all of them route to onClick through their
        // view id.
        findViewById(R.id.video_comment).setOnClickListener(this);
        findViewById(R.id.video_share).setOnClickListener(this);
        findViewById(R.id.video_zan).setOnClickListener(this);
        findViewById(R.id.gg_top_buy).setOnClickListener(this);
        findViewById(R.id.state_rela).setOnClickListener(this);
        findViewById(R.id.go_to_buy).setOnClickListener(this);
        user_portrait.setOnClickListener(this);
        findViewById(R.id.close_videodetail).setOnClickListener(this);
        findViewById(R.id.voice_ll).setOnClickListener(this);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
    }

    private void startPlay(){
        //证明已经添加过view
        ViewGroup parent = (ViewGroup)smallVideoJzvd.getParent();
        if (parent!=null){
            // This clears every child of the old parent. In the normal path that parent is
            // video_fm itself, so the container is emptied before the player is added again.
            // Without this, addView would throw for a view that already has a parent.
            parent.removeAllViews();
        }
        video_fm.addView(smallVideoJzvd);
        PushVideoDetailBean.InfoBean infoBean = pushVideoDetailBean.getInfo();
        // The cover image goes into the player's thumbnail before playback starts, so it shows
        // while the video loads.
        ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(),infoBean.getCover(),smallVideoJzvd.thumbImageView);
        // Gets the player ready with the video URL, an empty title and normal (non-fullscreen)
        // window mode, and then starts playing.
        smallVideoJzvd.setUp(infoBean.getVideo(),"", Jzvd.SCREEN_WINDOW_NORMAL);
        smallVideoJzvd.startVideo();
    }

    /**
     * 点击事件该方法处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_videodetail:
                finish();
                break;
            // Nothing happens when the goods' is_active flag is empty. Otherwise the video-level
            // is_active flag picks the target: "1" opens the panic-buy detail with the goods id,
            // and any other value opens the regular goods detail with the shop id and goods id.
            case R.id.gg_top_buy:
                PushVideoDetailBean.InfoBean infoBean1 = pushVideoDetailBean.getInfo();
                if (TextUtils.isEmpty(infoBean1.getGoods().getIs_active())){
                    return;
                }
                if ("1".equals(infoBean1.getIs_active())){
                    Intent intent = new Intent(HomeVideoDetail_one_Activity.this, PanicBuyDetailActivity.class);
                    intent.putExtra("id", infoBean1.getGoods().getGoods_id());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(HomeVideoDetail_one_Activity.this, StoreGoodsDetail_VideoActivity.class);
                    intent.putExtra("storeId", infoBean1.getShop_id());
                    intent.putExtra("goodsId", infoBean1.getGoods().getGoods_id());
                    startActivity(intent);
                }

                break;
            case R.id.go_to_buy://底部出现广告条的时候 去购买
                try {
                    if (pushVideoDetailBean==null){
                        return;
                    }
                    // A goods_id that is not a number throws and is caught below. Zero or a
                    // negative value means no linked goods, so the click does nothing.
                    if (Integer.parseInt(pushVideoDetailBean.getInfo().getGoods().getGoods_id())<=0){
                        return;
                    }
                    if (Integer.parseInt(pushVideoDetailBean.getInfo().getGoods().getGoods_id())>0){
                        Intent storedetailintent = new Intent(HomeVideoDetail_one_Activity.this, HomeStoreDetailActivity_New.class);
                        // If the video's shop is the user's own shop, the store screen opens as
                        // type "2" with the user's shop id; otherwise it opens as type "1" with
                        // the video's shop id. For example, a stored shop id "15" and a video shop
                        // id of 15 give "" + 15 = "15", which matches, so type is "2".
                        if (HUtils.getShop_id().equals(""+pushVideoDetailBean.getInfo().getShop_id())){
                            storedetailintent.putExtra("type", "2");
                            storedetailintent.putExtra("shop_id", HUtils.getShop_id());
                        }else {
                            storedetailintent.putExtra("shop_id", pushVideoDetailBean.getInfo().getShop_id());
                            storedetailintent.putExtra("type", "1");
                        }
                        startActivity(storedetailintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.user_portrait://头像
               if (pushVideoDetailBean==null){
                   return;
               }
                PushVideoDetailBean.InfoBean infoBean = pushVideoDetailBean.getInfo();
                if (infoBean==null){
                    return;
                }
                Intent intent = new Intent(this, PersonCenterActivity.class);
                //查看自己信息
                if (infoBean.getMid().equals(HUtils.getUserMid())) {
                    intent.putExtra("mid", "" + infoBean.getMid());
                    intent.putExtra("type", "1");
                } else {//查看别人信息
                    intent.putExtra("mid", "" + infoBean.getMid());
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
                break;
            case R.id.video_comment://评论

                if (pushVideoDetailBean==null){
                    return;
                }
                // The comment dialog takes a RecommendedVideoBean, so the detail's comments are
                // copied into one field by field. A null comment list becomes an empty list.
                RecommendedVideoBean recommendedVideoBean = new RecommendedVideoBean();
                List<RecommendedVideoBean.CommentBean> commentBeanList = new ArrayList<>();
                for (PushVideoDetailBean.CommentBean commentBean:pushVideoDetailBean.getComment() != null ? pushVideoDetailBean.getComment() : new ArrayList<PushVideoDetailBean.CommentBean>()) {
                    RecommendedVideoBean.CommentBean comment = new RecommendedVideoBean.CommentBean();
                    comment.setContent(commentBean.getContent());
                    comment.setMid(commentBean.getMid());
                    comment.setUsername(commentBean.getUsername());
                    comment.setVideo_id(commentBean.getVideo_id());
                    commentBeanList.add(comment);
                }
                recommendedVideoBean.setComment(commentBeanList);
                recommendedVideoBean.setId(pushVideoDetailBean.getInfo().getId());
                recommendedVideoBean.setGood_id(pushVideoDetailBean.getInfo().getGood_id());
                recommendedVideoBean.setComment_num(pushVideoDetailBean.getInfo().getComment_num());
                // The comment count view is passed in as the target view, along with a limit of
                // -1.
                showCommonDialog(this, pushVideoDetailBean.getInfo().getId(), recommendedVideoBean, tv_comment_num,-1);
                break;
            case R.id.video_share://分享
                if (pushVideoDetailBean==null){
                    return;
                }
                share();
                break;
            case R.id.video_zan://点赞 取消赞
                if (pushVideoDetailBean==null){
                    return;
                }
                PushVideoDetailBean.InfoBean data = pushVideoDetailBean.getInfo();
                // A likes value of "0" means not yet liked and sends action 0 (like). Any other
                // value sends action 1 (unlike). Both actions call the same endpoint.
                if ("0".equals(data.getLikes())){
                    zan(data,0);
                }else {
                    zan(data,1);
                }
                break;
            case R.id.voice_ll:
                // Mute is applied both to the player view and to the shared media volume (0 for
                // muted, 1 for full). The speaker icon follows the new state.
                if (isMute){
                    smallVideoJzvd.setVideoMute(false);
                    JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                    isMute = false;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_videovoice);
                }else {
                    smallVideoJzvd.setVideoMute(true);
                    JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                    isMute = true;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_ismute);
                }
                break;
        }
    }

    /**
     * 获取视频数据
     */
    private void getVideoData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // v_id is sent as a JSON number here, while seedTheV sends it as a string.
            jsonObject.put("v_id", videoId);
            // The failed and finish callbacks do nothing. After a network failure the screen keeps
            // its empty views and pushVideoDetailBean stays null.
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/videoDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                   setVideoData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVideoData(String result) {
        try {
            // The response is first parsed into RequestBean only to read code and message. The
            // full detail is parsed with the client's own Gson only when code is 0.
            RequestBean root = new Gson().fromJson(result, RequestBean.class);
            if (root.getCode() == 0) {
                pushVideoDetailBean = BstRequestClient.getInstance().getGson().fromJson(result,PushVideoDetailBean.class);
                PushVideoDetailBean.InfoBean infoBean = pushVideoDetailBean.getInfo();
                // Playback starts before the text fields are filled, so a later exception in this
                // method does not stop the video.
                startPlay();
                if ("0".equals(infoBean.getLikes())){
                    img_zan.setImageResource(R.drawable.video_unselect_zan_t);
                }else {
                    img_zan.setImageResource(R.drawable.video_select_zan_t);
                }

                ImageUtil.loadImage(ApplicationUtil.getContext(),infoBean.getAvatar(),user_portrait);
                username.setText(infoBean.getUsername());

                // The caption depends on whether a goods item is linked: a goods_id above 0 gives
                // the store wording, and 0 or below gives the video wording.
                if (Integer.parseInt(infoBean.getGoods().getGoods_id())>0){
                    seecount.setText(infoBean.getViews() + "人进入了店铺逛逛");
                }else {
                    seecount.setText(infoBean.getViews() + "人进入了视频逛逛");
                }
                video_des.setText(infoBean.getTitle());
                video_share_count.setText(infoBean.getForward_num());
                video_zan_count.setText(infoBean.getLike_num());
                tv_comment_num.setText(infoBean.getComment_num());
                // The comment list is shown only when there is at least one comment; otherwise it
                // is hidden.
                if (pushVideoDetailBean.getComment()!=null&&pushVideoDetailBean.getComment().size()>0){
                    rv_comment.setVisibility(View.VISIBLE);
                    CustomLinearLayoutManager autoManager = new CustomLinearLayoutManager(this);
                    rv_comment.setLayoutManager(autoManager);
                    rv_comment.setHasFixedSize(true);
                    ((SimpleItemAnimator) rv_comment.getItemAnimator()).setSupportsChangeAnimations(false);
                    // 构建适配器
                    AutoPollAdapter mAdapter = new AutoPollAdapter(pushVideoDetailBean.getComment());
                    rv_comment.setAdapter(mAdapter);
                    //开启自动滚动
                    if (pushVideoDetailBean.getComment().size()>0){
                        // A single comment stays still. Two or more comments turn auto-scrolling
                        // on and start it.
                        if (pushVideoDetailBean.getComment().size()<=1){
                            rv_comment.setCanRun(false);
                        }else {
                            rv_comment.setCanRun(true);
                            rv_comment.start();
                        }
                    }

                }else {
                    rv_comment.setVisibility(View.GONE);
                }


                // Status "0" shows the under-review banner, "1" hides the banner, and "2" shows
                // the review-failed banner. Any other value leaves the banner as it is in the
                // layout.
                switch (infoBean.getStatus()) {
                    case "0":
                        state_rela.setVisibility(View.VISIBLE);
                        tv_state.setText("审核中...");
                        break;
                    case "1":
                        state_rela.setVisibility(View.GONE);
                        tv_state.setText("");
                        break;
                    case "2":
                        state_rela.setVisibility(View.VISIBLE);
                        tv_state.setText("审核失败...");
                        break;
                }

                // The goods card is filled only when a goods item is linked. Goods with is_active
                // "1" show the activity name and price; all others show the normal name and price.
                if (Integer.parseInt(infoBean.getGoods().getGoods_id())>0){
                    ImageUtil.loadImageMemory(this,infoBean.getGoods().getImages(),gg_store_img);
                    if ("1".equals(infoBean.getGoods().getIs_active())){
                        gg_store_name.setText(infoBean.getGoods().getActivity_name());
                        gg_store_price.setText(infoBean.getGoods().getActivity_price());
                    }else {
                        gg_store_name.setText(infoBean.getGoods().getName());
                        gg_store_price.setText(infoBean.getGoods().getPrice());
                    }
                    gg_store_saled.setText("已售: " + infoBean.getGoods().getSales_volume());
                }

            }else {
                // A non-zero code shows the server message and closes the screen.
                toast(root.getMessage());
                finish();
            }
        } catch (Exception e) {
            // Parse errors are only logged. For example, a goods_id that is not a number stops
            // this method part-way, after playback has started.
            e.printStackTrace();
        }

    }

    /**
     * 浏览量自增
     */
    private void seedTheV(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("v_id", id);
            jsonObject.put("token", HUtils.getToken());
            // The callback is null, so the response to the view increment is ignored.
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsVideos/addViews", jsonObject.toString(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Feeds the auto-scrolling comment list. When there are more than four comments, the item
     * count is the comment count times 20, so the list has a long run of rows to scroll through.
     */
    public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
        private final List<PushVideoDetailBean.CommentBean> mData;

        AutoPollAdapter(List<PushVideoDetailBean.CommentBean> mData) {
            this.mData = mData;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videodetail_comment, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // position % size maps a row back to a real comment. With 6 comments the count is 120,
            // and row 13 shows comment 13 % 6 = 1.
            if (mData.size()==0) return;
            String name = mData.get(position % mData.size()).getUsername();
            String comment = mData.get(position % mData.size()).getContent();
            holder.username.setText(name+":  ");
            holder.user_comme.setText(comment);
        }

        @Override
        public int getItemCount() {
            if (mData==null){
                return 0;
            }
            // Four or fewer comments are shown once each, so 3 comments give 3 rows. Five comments
            // give 5 * 20 = 100 rows.
            if (mData.size()<=4){
                return mData.size();
            }
            return mData.size() * 20;
        }

        class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView username, user_comme;

            public BaseViewHolder(View itemView) {
                super(itemView);
                username = itemView.findViewById(R.id.username);
                user_comme = itemView.findViewById(R.id.user_comme);
            }
        }
    }


    /**
     * 按照视频ID点赞
     */
    private void zan(PushVideoDetailBean.InfoBean data, final int likeAction) {
        try {
            // The request carries the login token and the video id. Like and unlike use the same
            // endpoint.
            Map<String, String> params = new HashMap();
            params.put("token", HUtils.getToken());
            params.put("video_id", data.getId());
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "videos/VideoPraise/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success the local count is adjusted by one from the current like_num,
                        // without fetching the detail again. For example, "10" becomes "11" after
                        // a like and "9" after an unlike. The bean, the counter text and the icon
                        // are all updated together.
                        if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                            int zannum = Integer.parseInt(data.getLike_num());
                            if (likeAction == 0) {
                                data.setLikes("1");
                                data.setLike_num("" + (zannum + 1));
                                video_zan_count.setText("" + (zannum + 1));
                                img_zan.setImageResource(R.drawable.video_select_zan_t);
                            } else if (likeAction == 1) {
                                data.setLikes("0");
                                data.setLike_num("" + (zannum - 1));
                                video_zan_count.setText("" + (zannum  - 1));
                                img_zan.setImageResource(R.drawable.video_unselect_zan_t);
                            }
                        } else {
                            // Any non-zero code shows the server message, and the like state is
                            // left unchanged.
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            // This catch only covers building and sending the request; the response is handled
            // later in the callback.
            e.printStackTrace();
        }
    }


    /**
     * 分享
     */
    private void share() {
        // All four share values come from the share block of the video's info.
        String shareURL = pushVideoDetailBean.getInfo().getShare().getShareURL();
        String shareTitle = pushVideoDetailBean.getInfo().getShare().getShareTitle();
        String shareDes = pushVideoDetailBean.getInfo().getShare().getShareDes();
        String sharePic = pushVideoDetailBean.getInfo().getShare().getSharePic();
        ShareView shareView = new ShareView(this, new ShareBack() {
            @Override
            public void shareSuccess(int type) {
                ToastUtil.showShortToast("分享成功");
            }

            @Override
            public void shareFailed(int type) {
                ToastUtil.showShortToast("分享失败");
            }

            @Override
            public void shareCancle(int type) {
                ToastUtil.showShortToast("分享取消");
            }
        });
        // Opens the share panel for a link with a title, description and picture. The callbacks
        // report success, failure or cancel with a toast.
        shareView.showUrl_Img(shareURL, shareTitle, shareDes, sharePic, shareView.SHARE_URL_IMG);
    }

    /**
     * 分享后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which uses them to report the share
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void showCommonDialog(Activity mContext, String id, RecommendedVideoBean recommendedVideoBean, View targetView, int limit) {
        // Builds and shows the comment dialog for this video, passing the activity, the converted
        // comments and the view whose count it targets.
        CommentFirstView commentFirstView = new CommentFirstView(mContext, this, id, recommendedVideoBean, targetView, 0, limit);
        commentFirstView.show();
    }

    /**
     * Events are delivered on the main thread because both cases touch views or finish the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case REFRESH_VIDEO:
                // A REFRESH_VIDEO event closes this screen.
                finish();
                break;
            case HOMEVIDEO_START:
                try {
                    PushVideoDetailBean.InfoBean infoBean = pushVideoDetailBean.getInfo();
                    // The card fades in only once, and only when a goods item is linked. If the
                    // detail has not loaded yet, the exception is caught and isVisibled stays
                    // false, so a later event can try again.
                    if (isVisibled || Integer.parseInt(infoBean.getGoods().getGoods_id()) <=0) {
                        return;
                    }
                    buyCardAlpha();
                    isVisibled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void buyCardAlpha() {
        // The card starts its fade 2000 ms after the event and takes 1000 ms to go from fully
        // transparent to opaque. setFillAfter keeps it opaque once the fade ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the card's layout space while hiding it until the animation
                // starts and sets it to VISIBLE.
                gg_store_ll.setVisibility(View.INVISIBLE);
                AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        gg_store_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAlphaAnimation.setDuration(1000);
                mAlphaAnimation.setFillAfter(true);
                gg_store_ll.startAnimation(mAlphaAnimation);
            }
        }, 2000);
    }

    public void stop_video(){
        // Releases both player types and clears saved playback progress, so nothing keeps playing
        // after the screen is gone.
        Jzvd.releaseAllVideos();
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity goes to the background; onResume resumes it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    /**
     * 获取布局文件
     *
     */
    @Override
    protected int getContentViewLayoutID() {
        // The layout that initView binds its views from.
        return R.layout.activity_homevideodetail_one;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback and unregistering from the bus mirror the setup done in beforeSetView.
        stop_video();
        EventBus.getDefault().unregister(this);
    }
}
