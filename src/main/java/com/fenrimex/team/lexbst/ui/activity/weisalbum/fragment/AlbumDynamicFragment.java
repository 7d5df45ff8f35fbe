/*
 * Shows the signed-in user's album posts in a pull-to-refresh, paged list that can be filtered by
 * forwarding state and by keyword. Every reload goes through autoRefresh, then onRefresh, then
 * getData, then setData; setData runs catchImgData before handing rows to DynamicAdapter. The
 * fields page, is_share and keywords are shared state read by getData, and is_share also decides
 * which id and endpoint a delete uses. Row buttons report through onItemChildClick, which deletes,
 * pins, bumps, edits, shares or builds a QR code. Sharing is gated on VIP or reporter status, and
 * otherwise opens a VIP purchase flow that ends in an order screen.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.CustomerChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnPurchaseVipListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.PurchaseVipView;
import com.fenrimex.team.lexbst.ui.activity.extension.activity.AdExtensionActivity;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishArticalActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumQrcodeActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumShareDataActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter.ShareAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumDynamicBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumPlayer;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumQrcodeView;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumShareViewNew;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.AddToolsSuccess;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PartnermanagerBean;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.expandabletextview.ExpandableTextView;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.GPreviewBuilder;
import com.google.gson.reflect.TypeToken;
import com.king.zxing.util.CodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh, load-more and row-child-click listener, so every user action on
 * the header, list and rows comes back into methods of this class.
 */
public class AlbumDynamicFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Refresh container; its listener is this fragment, so autoRefresh here ends up in onRefresh.
     */
    private SmartRefreshLayout dynamic_srl;
    private RecyclerView dynamic_rv;
    private DynamicAdapter dynamicAdapter;
    /**
     * One-based page number sent to the server; onRefresh resets it to 1, load-more increments it,
     * and failures roll it back.
     */
    private int page = 1;
    /**
     * Search keyword; it stays null until setKeywords, and org.json drops a key whose put value is
     * null, so the request then carries no keyword.
     */
    private String keywords;
    /**
     * Filter value sent as is_share: "2" for the not-forwarded tab, "1" for forwarded, "0" for any
     * other checked id. It also picks the delete endpoint and id in delAlbum.
     */
    private String is_share = "2";
    /**
     * Purchase dialog, built lazily by getVipDataList the first time list data arrives and reused
     * on later share clicks.
     */
    private PurchaseVipView vipView;

    public static AlbumDynamicFragment getInstance() {
        return new AlbumDynamicFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_dynamic;
    }

    /**
     * Registers with EventBus before building views so publish events reach onMoonEvent; onDestroy
     * undoes the registration.
     */
    @Override
    public void init(View view) {
        EventBus.getDefault().register(this);
        initView(view);
        initAdapter();
    }

    /**
     * Fills the header from stored user info, wires the header buttons, and sets up the filter
     * tabs that drive reloads.
     */
    private void initView(View view) {
        ImageView user_portrait = view.findViewById(R.id.user_portrait);
        TextView user_name = view.findViewById(R.id.user_name);
        ImageUtil.loadImage(ApplicationUtil.getContext(), HUtils.getUsetHead(), user_portrait);
        user_name.setText(HUtils.getUserName());
        view.findViewById(R.id.tv_exposure).setOnClickListener(this);
        view.findViewById(R.id.tv_my_code).setOnClickListener(this);
        view.findViewById(R.id.cl_head).setOnClickListener(this);
        dynamic_srl = view.findViewById(R.id.dynamic_srl);
        dynamic_rv = view.findViewById(R.id.dynamic_rv);
        dynamic_srl.setOnRefreshListener(this);
        RadioGroup rg_type = view.findViewById(R.id.rg_type);
        RadioButton rb_not_forwarded = view.findViewById(R.id.rb_not_forwarded);
        // The listener is attached before the first tab is checked, so that checking it below can
        // reach this code; each branch sets the filter and then reloads from page 1 through
        // autoRefresh.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_not_forwarded) {
                    is_share = "2";
                    dynamic_srl.autoRefresh();
                }else if (checkedId == R.id.rb_forwarded){
                    is_share = "1";
                    dynamic_srl.autoRefresh();
                }else{
                    is_share = "0";
                    dynamic_srl.autoRefresh();
                }
            }
        });
        // If this changes the group's checked state, the listener above runs, sets is_share to "2"
        // and starts the first load; no other line in this class starts the initial fetch.
        rb_not_forwarded.setChecked(true);
        int windowW = getResources().getDisplayMetrics().widthPixels;
        // Cell edge for the three-column image grid, after removing 36dp of spacing from the
        // screen width. For example, a 1080px screen at density 3 gives (1080 - 108) / 3 = 324px.
        imgAlumCWith = (windowW - DensityUtil.dp2px(36)) / 3;
    }

    /**
     * Binds the row adapter to the list and enables load-more. Change animations are turned off so
     * that updating a row does not cross-fade the row's content.
     */
    private void initAdapter() {
        dynamicAdapter = new DynamicAdapter();
        dynamic_rv.setLayoutManager(new LinearLayoutManager(mContext));
        dynamicAdapter.bindToRecyclerView(dynamic_rv);
        dynamicAdapter.setOnLoadMoreListener(this, dynamic_rv);
        dynamicAdapter.setOnItemChildClickListener(this);
        ((SimpleItemAnimator) Objects.requireNonNull(dynamic_rv.getItemAnimator())).setSupportsChangeAnimations(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_head:
                Intent intent1 = new Intent(mContext, AlbumPersonCenterActivity.class);
                intent1.putExtra("mId", HUtils.getUserMid());
                startActivity(intent1);
                break;
            case R.id.tv_exposure:
                AdExtensionActivity.getInstance(mContext);
                break;
            // Opens the user's own QR page with a slide-up entry animation; the cast assumes
            // mContext is an Activity.
            case R.id.tv_my_code:
                Intent intent = new Intent(mContext, AlbumQrcodeActivity.class);
                intent.putExtra("mId", HUtils.getUserMid());
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
                break;
        }
    }


    /**
     * position indexes into dynamicAdapter's current data, so each case reads the row bean afresh
     * at click time.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            case R.id.civ_avatar:
            case R.id.user_name:
                // Rows whose mid is empty or "0" do not open a profile.
                String mid = dynamicAdapter.getData().get(position).getMid();
                if (!TextUtils.isEmpty(mid)&&!"0".equals(mid)){
                    Intent intent = new Intent(mContext, AlbumPersonCenterActivity.class);
                    intent.putExtra("mId", mid);
                    startActivity(intent);
                }
                break;
            case R.id.album_del:
                // On the forwarded tab a row is deleted by its share_id; on any other tab it is
                // deleted by its album id, matching the endpoint chosen in delAlbum.
                String del_id = "1".equals(is_share)?dynamicAdapter.getData().get(position).getShare_id():dynamicAdapter.getData().get(position).getId();
                delAlbum(del_id, position);
                break;
            case R.id.album_edit:
                AlbumDynamicBean.ListBean editBean = dynamicAdapter.getData().get(position);
                Intent intent;
                // Posts with file_type "3" open the article editor and others open the media
                // editor; both receive the same JSON built by getEditJson.
                if ("3".equals(editBean.getFile_type())) {
                    intent = new Intent(mContext, AlbumPublishArticalActivity.class);
                } else {
                    intent = new Intent(mContext, AlbumPublishActivity.class);
                }
                intent.putExtra("editJson", getEditJson(editBean));
                startActivity(intent);
                break;
            case R.id.album_top:
                topAlbum(dynamicAdapter.getData().get(position).getId());
                break;

            case R.id.album_fresh:
                refreshAlbum(dynamicAdapter.getData().get(position).getId());
                break;

            case R.id.share:
                // Sharing needs reporter type "1" or VIP flag "1". Any other user gets the
                // purchase dialog, reusing it if already built and fetching packages otherwise,
                // and the share is dropped.
                if (!TextUtils.equals("1", HUtils.getReporterType()) &&
                        !TextUtils.equals("1",HUtils.getIs_Vip())){
                    if (vipView!=null){
                        vipView.show();
                    }
                    else { getVipDataList(); }
                    return;
                }
                AlbumDynamicBean.ListBean shareBean = dynamicAdapter.getData().get(position);
                if ("3".equals(shareBean.getFile_type())) {
                    // The article-share callback maps the dialog's channel codes to server share
                    // types: 0 becomes "1", 1 becomes "2", 5 becomes "3", and any other code stays
                    // "1".
                    ShareView shareView2 = new ShareView(mContext, new ShareBack() {
                        @Override
                        public void shareSuccess(int type) {
                            String share_type = "1";
                            switch (type) {
                                case 0:
                                    share_type = "1";
                                    break;
                                case 1:
                                    share_type = "2";
                                    break;
                                case 5:
                                    share_type = "3";
                                    break;
                            }
                            // Re-reads the row by the captured position when the share succeeds,
                            // and reports its pid and album id.
                            shareSuc(dynamicAdapter.getData().get(position).getPid(), share_type, dynamicAdapter.getData().get(position).getId());
                        }

                        @Override
                        public void shareFailed(int type) {

                        }

                        @Override
                        public void shareCancle(int type) {

                        }
                    });
                    // The share link may hold placeholders. {agent_id} triggers local substitution
                    // of location and user id; {code} needs a server round trip; otherwise the
                    // link is shared as given.
                    String share_link_v2 = shareBean.getShare_link();
                    if (share_link_v2.contains("{agent_id}")) {
                        // {lat} is replaced only when {lng} is also present, using the stored
                        // selected coordinates.
                        if (share_link_v2.contains("{lng}")) {
                            share_link_v2 = share_link_v2.replace("{lng}", HUtils.getLngSelect()).replace("{lat}", HUtils.getLatSelect());
                        }
                        if (share_link_v2.contains("{agent_id}")) {
                            share_link_v2 = share_link_v2.replace("{agent_id}", HUtils.getUserMid());
                        }
                        // The first image, or "" when there are none, is the preview thumbnail,
                        // and the full image list goes along too.
                        shareView2.showDouyin(share_link_v2, shareBean.getTitle(), shareBean.getContent(), shareBean.getImages().size() > 0 ? shareBean.getImages().get(0) : "", shareBean.getImages(), shareView2.SHARE_URL_IMG, false);
                        return;
                    }
                    // The link is not sent as is; getCodeData fetches the partner's spread URL and
                    // shares that in its place.
                    if (share_link_v2.contains("{code}")) {
                        getCodeData(shareBean, shareView2);
                    } else {
                        shareView2.showDouyin(share_link_v2, shareBean.getTitle(), shareBean.getContent(), shareBean.getImages().size() > 0 ? shareBean.getImages().get(0) : "", shareBean.getImages(), shareView2.SHARE_URL_IMG, false);
                    }
                    return;
                }
                // Non-article posts use the album share dialog, whose success type is forwarded to
                // the server as its plain decimal string.
                AlbumShareViewNew shareView = new AlbumShareViewNew(mContext, new ShareBack() {
                    @Override
                    public void shareSuccess(int type) {
                        shareSuc(dynamicAdapter.getData().get(position).getPid(), "" + type, dynamicAdapter.getData().get(position).getId());
                    }

                    @Override
                    public void shareFailed(int type) {

                    }

                    @Override
                    public void shareCancle(int type) {

                    }
                });
                // Appends the post's water string to each image path, building the watermarked
                // URLs that are shared.
                List<String> list_wimg = new ArrayList<>();
                for (String path : shareBean.getImages()) {
                    list_wimg.add(path + shareBean.getWater());
                }
                // Posts with images share the watermarked image list; posts without images share
                // the video, its cover and the content text.
                if (shareBean.getImages() != null && shareBean.getImages().size() > 0) {
                    shareView.showImage(list_wimg, shareBean.getContent());
                } else {
                    shareView.showVideo(shareBean.getH5_video(), shareBean.getCover(), shareBean.getContent(), shareBean.getContent(), shareBean.getVideo());
                }
                break;

            case R.id.share_more:
                Intent intent2 = new Intent(mContext, AlbumShareDataActivity.class);
                intent2.putExtra("id", dynamicAdapter.getData().get(position).getId());
                startActivity(intent2);
                break;
            case R.id.get_qrcode:
                // Builds the QR code from the row's album id, and uses the row avatar as the
                // bitmap passed alongside it.
                getQrcode(dynamicAdapter.getData().get(position).getId(), dynamicAdapter.getData().get(position).getAvatar());
                break;
        }
    }

    /**
     * Fetches purchasable VIP cards (tid "4") for the selected area. When the list is non-empty it
     * creates or reuses vipView, binds the purchase callback, and shows the dialog.
     */
    private void getVipDataList() {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("tid","4");
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "/tool/childCards", object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // Parses the body twice: first untyped to read code and message, then
                            // with a generic TypeToken so info becomes a list of cards.
                            BaseBean<List<VipPackageCardBean>> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<VipPackageCardBean>>>() {
                            }.getType());

                            List<VipPackageCardBean>  list = baseBean1.getInfo();
                            if (list!=null&&list.size()>0){
                                if (vipView==null){
                                    vipView = new PurchaseVipView(mContext);
                                }
                                // The listener is set again on each fetch; a purchase goes to
                                // addTool with the chosen tid and amount.
                                vipView.setOnPurchaseVipListener(new OnPurchaseVipListener() {
                                    @Override
                                    public void onPurchase(String tid,String amount) {
                                        addTool(tid,amount);
                                    }
                                });
                                vipView.setVipData(list);
                                vipView.show();
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        }catch (Exception e){
            // The request was never sent when building the body threw, so the progress indicator
            // is closed here instead of in finish.
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Creates an order for one unit of the selected card and passes the raw response to goBuy;
     * progress is closed in finish on success or failure.
     */
    private void addTool(String tid,String amount) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("amount", amount);
            object.put("count", "1");
            object.put("tid", tid);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "/tool/addTool", object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    goBuy(result);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0, reads order_id and amount from the typed info and opens the payment choice screen
     * with both as strings; any other code shows the server message.
     */
    private void goBuy(String result) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
        if (baseBean.getCode() == 0) {
            //成功
            BaseBean<AddToolsSuccess> addToolsSuccessBaseBean = BstRequestClient.getInstance()
                    .getGson().fromJson(result,
                            new TypeToken<BaseBean<AddToolsSuccess>>() {
                            }.getType());
            AddToolsSuccess addtoolsuccess = addToolsSuccessBaseBean.getInfo();
            // Concatenation with "" turns the values into strings whatever their declared type,
            // because the extras are read as strings.
            String order_id = addtoolsuccess.getOrder_id() + "";
            String amount = addtoolsuccess.getAmount() + "";
            Intent intent = new Intent(mContext, CustomerChoiceActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("amount", amount);
            startActivity(intent);

        } else {
            //失败
            ToastUtil.showShortToast(baseBean.getMessage());
        }
    }

    /**
     * Requests the partner detail for the current area; on response setCodeData opens the share
     * dialog with the returned spread URL.
     */
    private void getCodeData(AlbumDynamicBean.ListBean bean, ShareView shareView) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getCurAreaCode());
            BstRequestClient.getInstance().postNoFilt(mContext,"partner/detail_v5",object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setCodeData(result, bean, shareView);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 opens the dialog. Parse errors or other codes are logged or ignored, and no
     * share dialog appears.
     */
    private void setCodeData(String result, AlbumDynamicBean.ListBean bean, ShareView shareView) {
        try {

            PartnermanagerBean partnerDetailBean = null;
            partnerDetailBean = BstRequestClient.getInstance()
                    .getGson().fromJson(result,
                            new TypeToken<PartnermanagerBean>() {
                            }.getType());

            if (partnerDetailBean.getCode() == 0) {
                PartnermanagerBean.InfoBean partnermanagerBean = partnerDetailBean.getInfo();
                // Same dialog arguments as a direct article share, except the link is the
                // partner's spread URL.
                shareView.showDouyin(partnermanagerBean.getSpread_url(), bean.getTitle(), bean.getContent(), bean.getImages().size() > 0 ? bean.getImages().get(0) : "", bean.getImages(), shareView.SHARE_URL_IMG, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the row into the JSON the editors read from the "editJson" extra. Images become a
     * string array and tags become objects with id and name.
     */
    private String getEditJson(AlbumDynamicBean.ListBean editBean) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", editBean.getId());
            object.put("mid", editBean.getMid());
            object.put("content", editBean.getContent());
            object.put("file_type", editBean.getFile_type());
            object.put("cover", editBean.getCover());
            object.put("video", editBean.getVideo());
            object.put("title", editBean.getTitle());
            object.put("link", editBean.getLink());
            JSONArray jsonArray_img = new JSONArray();
            for (String img : editBean.getImages()) {
                jsonArray_img.put(img);
            }
            object.put("images", jsonArray_img);

            JSONArray jsonArray_tags = new JSONArray();
            JSONObject tagObject;
            for (AlbumTagBean tagBean : editBean.getTags()) {
                tagObject = new JSONObject();
                tagObject.put("id", tagBean.getId());
                tagObject.put("name", tagBean.getName());
                jsonArray_tags.put(tagObject);
            }
            object.put("tags", jsonArray_tags);
            object.put("tag_id", editBean.getTag_id());
            object.put("commands", editBean.getCommands());
            object.put("water_mark_content", editBean.getWater_mark_content());
            object.put("water_mark_type", editBean.getWater_mark_type());
            object.put("water", editBean.getWater());
            object.put("remark", editBean.getRemark());

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSONException interrupts serialization; the editor then receives an
        // empty string.
        return "";
    }

    /**
     * Shows progress, loads the avatar as a bitmap with Glide, and then renders a 230dp QR code of
     * the album's share page in AlbumQrcodeView.
     */
    private void getQrcode(String albumId, String imgUrl) {
        showProgress();
        // Share-page address for this album; only the id query value changes from row to row.
        String QrcodeUrl = "https://share.example/shopPictureDynamic?id=" + albumId;
        Glide.with(mContext)
                .asBitmap()
                .load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        closeProgress();
                        // Both outcomes close progress and still show a code; a successful load
                        // passes the avatar bitmap to createQRCode.
                        Bitmap mBitmap = CodeUtils.createQRCode(QrcodeUrl, Utils.dp2px(mContext, 230), resource);
                        new AlbumQrcodeView(mContext).show(mBitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        closeProgress();
                        // The avatar failed to load, so null is passed and the code is drawn
                        // without it.
                        Bitmap mBitmap = CodeUtils.createQRCode(QrcodeUrl, Utils.dp2px(mContext, 230), null);
                        new AlbumQrcodeView(mContext).show(mBitmap);
                    }
                });
    }

    /**
     * Every full reload, whether from a pull, a tab switch or an event, arrives here and restarts
     * paging at 1.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    /**
     * The page is incremented before the request; getData's failure path and setData's error path
     * step it back.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    /**
     * Stores the search term and reloads; refresh does nothing until the view has been created.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
        refresh();
    }

    /**
     * Null-guarded because callers may invoke it before init has found the refresh layout.
     */
    public void refresh() {
        if (dynamic_srl != null) {
            dynamic_srl.autoRefresh();
        }
    }

    /**
     * Posts token, page, filter and keyword to the album list endpoint. finish always ends the
     * pull animation, whether the request succeeded or failed.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            object.put("is_share", is_share);
            object.put("keyword", keywords);
            BstRequestClient.getInstance().postNoFilt(mContext, "album/album/index", object.toString(), "",new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more pages are rolled back; a failed page-1 load leaves the
                    // current list in place.
                    if (page > 1) {
                        page--;
                        dynamicAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (dynamic_srl != null) {
                        dynamic_srl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one page of results. Page 1 replaces the data, showing the empty view when there are
     * no rows, and later pages append. The adapter learns from the page size whether more pages
     * may exist.
     */
    private void setData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<AlbumDynamicBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<AlbumDynamicBean>>() {
                }.getType());
                AlbumDynamicBean bean = baseBean1.getInfo();
                // Must run before the rows reach the adapter, because the image grid binds to each
                // row's Imgbean list, which this fills.
                catchImgData(bean);
                if (page == 1) {
                    if (bean.getList().size() > 0) {
                        dynamicAdapter.setNewData(bean.getList());
                        // A first page shorter than 10 rows ends load-more at once. For example, 7
                        // rows are shown and no page 2 is requested, while exactly 10 rows leave
                        // load-more enabled.
                        if (bean.getList().size() < 10) {
                            dynamicAdapter.loadMoreEnd();
                        }
                    } else {
                        dynamicAdapter.setEmptyView(R.layout.layout_empty_view);
                        dynamicAdapter.setNewData(bean.getList());
                    }
                } else {
                    // An empty later page ends paging; passing false keeps the adapter's
                    // end-of-list footer visible.
                    if (bean.getList().size() <= 0) {
                        dynamicAdapter.loadMoreEnd(false);
                    } else {
                        dynamicAdapter.addData(bean.getList());
                        dynamicAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showLongToast(baseBean.getMessage());
                // Server errors on a later page undo the increment so the next load-more asks for
                // the same page again.
                if (page > 1) {
                    page--;
                    dynamicAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one post or forwarded entry and then removes that row locally, leaving the other
     * rows as they are.
     */
    private void delAlbum(String id, int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            // The endpoint follows the current tab: shareDel on the forwarded tab, delete
            // otherwise, matching the id picked in onItemChildClick.
            BstRequestClient.getInstance().postNoFilt(mContext, "1".equals(is_share)? "album/album/shareDel":"album/album/delete", object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Android's JSONObject.getString coerces a numeric code to text, so both 0
                        // and "0" count as success.
                        if ("0".equals(object.getString("code"))) {
                            // Removes by the position captured at click time, which assumes the
                            // list has not changed while the request was in flight.
                            dynamicAdapter.remove(position);
                        } else {
                            ToastUtil.showShortToast(object.getString("message"));
                        }
                    } catch (Exception e) {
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
            e.printStackTrace();
        }
    }

    /**
     * Toggles pinning of a post; on success the whole list is reloaded so the server order and the
     * pin label update. The server message is shown in every case.
     */
    private void topAlbum(String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "album/album/setTop", object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals(object.getString("code"))) {
                            dynamic_srl.autoRefresh();
                        }
                        ToastUtil.showShortToast(object.getString("message"));

                    } catch (Exception e) {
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
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to refresh a post; on success the list reloads from page 1, and the message
     * is toasted either way.
     */
    private void refreshAlbum(String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            BstRequestClient.getInstance().postNoFilt(mContext, "album/album/refresh", object.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals(object.getString("code"))) {
                            dynamic_srl.autoRefresh();
                        }
                        ToastUtil.showShortToast(object.getString("message"));
                    } catch (Exception e) {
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
            e.printStackTrace();
        }
    }

    /**
     * Records a completed share with the post's pid as id, the album id as "s", and the mapped
     * channel type.
     */
    private void shareSuc(String pid, String type, String albumId) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("id", pid);
            object.put("s", albumId);
            object.put("type", type);
            // A null callback means no response handling: the call is fire-and-forget.
            BstRequestClient.getInstance().postNoFilt(mContext, "album/album/share", object.toString(),"", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Square cell size for multi-image grids, set once in initView from the screen width and used
     * as the fallback size in resetImgParams.
     */
    private int imgAlumCWith;


    /**
     * Binds one album post per row. Rows with file_type "2" are video, rows with "3" are article,
     * and any other value gets an image grid; tags, owner actions, share records and child-click
     * targets are set up as well.
     */
    private class DynamicAdapter extends BaseQuickAdapter<AlbumDynamicBean.ListBean, BaseViewHolder> {

        DynamicAdapter() {
            super(R.layout.item_album_dynamic);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final AlbumDynamicBean.ListBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
            helper.setText(R.id.user_name, item.getUsername());
            helper.setText(R.id.createtime, item.getPublish_time());
            ((ExpandableTextView) helper.getView(R.id.album_content)).setContent(item.getContent());
            RecyclerView img_rv = helper.getView(R.id.img_rv);
            AlbumPlayer videoplayer = helper.getView(R.id.videoplayer);
            helper.setVisible(R.id.tv_remark, !TextUtils.isEmpty(item.getRemark()));
            ((TextView) helper.getView(R.id.tv_remark)).setText(String.format("备注:%s", item.getRemark()));
            // Video rows show an inline player with the cover loaded into its thumbnail; tapping
            // the container opens the full-screen player.
            if ("2".equals(item.getFile_type())) {
                img_rv.setVisibility(View.GONE);
                helper.setVisible(R.id.artical_fl, false);
                videoplayer.setVisibility(View.VISIBLE);
                videoplayer.setUp(item.getVideo(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                Glide.with(videoplayer.getContext()).load(item.getCover()).into(videoplayer.thumbImageView);
                videoplayer.setContainerListner(new AlbumPlayer.VideoContainerListner() {
                    @Override
                    public void containerClick() {
                        Intent intent = new Intent(mContext, AlbumVideoPlayActivity.class);
                        intent.putExtra("videoUrl", item.getVideo());
                        intent.putExtra("cover", item.getCover());
                        startActivity(intent);
                        // After handing the video to the full-screen activity, inline playback is
                        // stopped and saved progress is cleared.
                        JzvdStdVideo.releaseAllVideos();
                        Jzvd.clearSavedProgress(mContext,null);
                    }
                });
            } else if ("3".equals(item.getFile_type())) {
                helper.setVisible(R.id.artical_fl, true);
                img_rv.setVisibility(View.GONE);
                videoplayer.setVisibility(View.GONE);
                if (item.getImages().size()>0){
                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), helper.getView(R.id.artical_iv));
                }
                helper.setText(R.id.artical_title, item.getTitle());
            } else {
                img_rv.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.artical_fl, false);
                videoplayer.setVisibility(View.GONE);
                // A new grid adapter and three-column layout manager are built on each bind, so a
                // recycled row never shows the previous item's images.
                final ImgAlumAdapter imgAlumAdapter = new ImgAlumAdapter(R.layout.item_localtribe_img_alum);
                final NoScrollGrideLayoutManager noScrollGrideLayoutManager_img = new NoScrollGrideLayoutManager(mContext, 3);
                noScrollGrideLayoutManager_img.setScrollEnabled(false);
                img_rv.setLayoutManager(noScrollGrideLayoutManager_img);
                imgAlumAdapter.bindToRecyclerView(img_rv);
                imgAlumAdapter.setNewData(item.getImgbean());
                ((SimpleItemAnimator) Objects.requireNonNull(img_rv.getItemAnimator())).setSupportsChangeAnimations(false);
                // Tapping an image records the on-screen bounds of the thumbnails first, then
                // opens the previewer at that index, with a numeric indicator and drag disabled.
                imgAlumAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        List<AlbumDynamicBean.ListBean.Imgbean> gImgList = imgAlumAdapter.getData();
                        computeBoundsBackward(gImgList, noScrollGrideLayoutManager_img);
                        GPreviewBuilder.from(AlbumDynamicFragment.this)
                                .setData(gImgList)
                                .setCurrentIndex(position)
                                .setDrag(false, 0.1f)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }
                });
            }

            ((TagFlowLayout) helper.getView(R.id.my_exclusive_tag)).setAdapter(new AlbumTagAdapter(item.getTags()));

            // Delete, pin and refresh appear only on the signed-in user's own posts, checked by
            // comparing mid values.
            if (item.getMid().equals(HUtils.getUserMid())) {
                helper.setVisible(R.id.album_del, true);
                helper.setVisible(R.id.album_top, true);
                helper.setVisible(R.id.album_fresh, true);
            } else {
                helper.setVisible(R.id.album_del, false);
                helper.setVisible(R.id.album_top, false);
                helper.setVisible(R.id.album_fresh, false);
            }

            // The pin button's label follows is_top, so the same button both pins and unpins.
            if ("1".equals(item.getIs_top())) {
                helper.setText(R.id.album_top, "取消置顶");
            } else {
                helper.setText(R.id.album_top, "置顶");
            }
            // Three or more share records show the link to the full share-data screen; any records
            // at all show the inline share list.
            if (item.getShare_data() != null && item.getShare_data().size() >= 3) {
                helper.setVisible(R.id.share_more, true);
            } else {
                helper.setVisible(R.id.share_more, false);
            }

            if (item.getShare_data() != null && item.getShare_data().size() > 0) {
                helper.setVisible(R.id.ll_share, true);
                RecyclerView share_rv = helper.getView(R.id.share_rv);
                ShareAdapter shareAdapter = new ShareAdapter(R.layout.item_album_share);
                CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(mContext);
                customLinearLayoutManager.setScrollEnabled(false);
                share_rv.setLayoutManager(customLinearLayoutManager);
                shareAdapter.bindToRecyclerView(share_rv);
                shareAdapter.setNewData(item.getShare_data());
            } else {
                helper.setVisible(R.id.ll_share, false);
            }
            // Registers the child views whose taps the adapter forwards to onItemChildClick with
            // the row position.
            helper.addOnClickListener(R.id.civ_avatar);
            helper.addOnClickListener(R.id.user_name);
            helper.addOnClickListener(R.id.share);
            helper.addOnClickListener(R.id.album_del);
            helper.addOnClickListener(R.id.album_top);
            helper.addOnClickListener(R.id.album_edit);
            helper.addOnClickListener(R.id.album_fresh);
            helper.addOnClickListener(R.id.share_more);
            helper.addOnClickListener(R.id.artical_fl);
            helper.addOnClickListener(R.id.get_qrcode);

        }

        /**
         * Stores each thumbnail's global visible rectangle on its Imgbean so the previewer can
         * animate from it.
         */
        private void computeBoundsBackward(List<AlbumDynamicBean.ListBean.Imgbean> gImgList, GridLayoutManager noScrollGrideLayoutManager_img) {
            // Starts at the first visible grid position and runs to the end of the list.
            for (int i = noScrollGrideLayoutManager_img.findFirstVisibleItemPosition();
                 i < gImgList.size(); i++) {
                View itemView = noScrollGrideLayoutManager_img.findViewByPosition(i);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView thumbView = itemView.findViewById(R.id.img_fc_child);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                // Items with no bound view still receive an empty Rect, so every item from the
                // start index has bounds set.
                gImgList.get(i).setmBounds(bounds);
            }
        }

    }

    /**
     * Inflates one tag chip per AlbumTagBean, showing only its name.
     */
    private class AlbumTagAdapter extends TagAdapter<AlbumTagBean> {
        AlbumTagAdapter(List<AlbumTagBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, AlbumTagBean t) {
            TextView tv = (TextView) LayoutInflater.from(AlbumDynamicFragment.this.mContext).inflate(R.layout.item_album_tag, parent, false);
            tv.setText(t.getName());
            return tv;
        }
    }

    /**
     * Grid cell adapter. A lone image is sized from its stored dimensions; two or more images are
     * drawn as square cells of imgAlumCWith.
     */
    private class ImgAlumAdapter extends BaseQuickAdapter<AlbumDynamicBean.ListBean.Imgbean, BaseViewHolder> {

        ImgAlumAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumDynamicBean.ListBean.Imgbean item) {
            //设置图片的显示, 如果是一张图片则重置宽高
            if (mData.size() == 1) {
                // mData is this adapter's list, so the single-image case depends on the whole
                // post, not on this item alone.
                ImageView imageView = helper.getView(R.id.img_fc_child);
                resetImgParams(imageView, item.getWidth(), item.getHeight());
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImage(), imageView);
            } else {
                ImageView imageView = helper.getView(R.id.img_fc_child);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The layout params object is mutated in place before the image loads, which gives
                // every cell the same square size.
                layoutParams.width = imgAlumCWith;
                layoutParams.height = imgAlumCWith;
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImage(), imageView);
            }
        }
    }

    /**
     * Expands each post's image URLs into Imgbean entries that carry the post-level thumb width
     * and height, adding them to the row's existing Imgbean list.
     */
    private void catchImgData(AlbumDynamicBean bean) {
        // An empty page needs no expansion.
        if (bean.getList().size() <= 0) {
            return;
        }
        for (AlbumDynamicBean.ListBean listBean : bean.getList()) {
            String sw = listBean.getThumb_width();
            String sh = listBean.getThumb_height();
            // Every image in a post gets the same width and height strings, because the sizes are
            // stored once per post.
            for (String img : listBean.getImages()) {
                AlbumDynamicBean.ListBean.Imgbean imgbean = new AlbumDynamicBean.ListBean.Imgbean();
                imgbean.setImage(img);
                imgbean.setWidth(sw);
                imgbean.setHeight(sh);
                listBean.getImgbean().add(imgbean);
            }
        }
    }

    /**
     * Fits a single image inside 450×450 while keeping its aspect ratio. Non-numeric sizes fall
     * back to the square grid cell.
     */
    private void resetImgParams(ImageView img, String sw, String sh) {
        try {
            int w = Integer.parseInt(sw);
            int h = Integer.parseInt(sh);
            // Zero or negative sizes return early and leave the view's current layout params
            // unchanged.
            if (w <= 0 || h <= 0) return;
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            // Both sides start at 450; then only the side belonging to the shorter dimension is
            // scaled down.
            layoutParams.width = 450;
            layoutParams.height = 450;
            // Worked examples: w 800 and h 600 give whi 0.5625, so the height is (int)(600 *
            // 0.5625) = 337 with width 450. For w 600 and h 900, the width is (int)(600 * 450 /
            // 900) = 300 with height 450.
            float whi = 1.0f * layoutParams.width / w;
            if (w < h) {
                layoutParams.width = (int) (w * (1.0f * layoutParams.height / h));
            } else {
                layoutParams.height = (int) (h * whi);
            }
        } catch (Exception e) {
            // NumberFormatException or a null string lands here, and the image is shown as a
            // square grid cell.
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = imgAlumCWith;
            layoutParams.height = imgAlumCWith;
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread; a successful publish elsewhere reloads this list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case ALBUM_PUBLISH_SUC:
                if (dynamic_srl != null) {
                    dynamic_srl.autoRefresh();
                }
                break;
        }
    }

    /**
     * Unregisters from EventBus to match the registration in init, so events stop reaching the
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
