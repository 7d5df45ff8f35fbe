/*
 * Shows the signed-in user's album posts as a paged list grouped by day, and handles the share,
 * download, delete, edit and video-play actions on each post. getData posts the owner id, keyword,
 * tag and share flag to "album/album/mine" together with the shared page counter, and setData
 * either replaces the list (page 1) or appends to it, joining a day that spans two pages into one
 * row. The outer AlbumFAdapter renders one row per day and builds an AlbumSAdapter for that day's
 * posts; it also receives every child click from those inner adapters. Image posts get an
 * AlbumIvAdapter grid whose taps open a zoomable preview. Sharing is limited to reporters or VIP
 * users, and anyone else is offered a VIP package; buying one creates an order through addTool and
 * goBuy and opens the payment choice screen.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.CustomerChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnPurchaseVipListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.PurchaseVipView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishArticalActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumDetailBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumPersonCenterBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumDownLoadManager;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumShareViewNew;
import com.fenrimex.team.lexbst.ui.bean.AddToolsSuccess;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.GPreviewBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used both as the load-more listener of the outer adapter and as the pull-to-refresh listener, so
 * both paging paths end up in getData and share the page field.
 */
public class AlbumPersonCenterFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Pull-to-refresh container. It is null until init runs, which is why the filter setters check
     * it before triggering a reload.
     */
    private SmartRefreshLayout srl_album;
    private RecyclerView rv_album;
    private AlbumFAdapter albumFAdapter;
    /**
     * The 1-based page number of the next request. refresh resets it to 1, load-more raises it,
     * and failLoadMore lowers it again when a later page fails.
     */
    private int page = 1;
    /**
     * Search keyword sent as "keyword". It stays null until setKeywords is called, and a null
     * value leaves the key out of the JSON body because org.json removes a key that is put with
     * null.
     */
    private String keywords;
    /**
     * Selected tag id sent as "tag_id". It follows the same null rule as keywords.
     */
    private String selTags;
    /**
     * Owner id and share flag, read from the arguments that getInstance stores. They are sent
     * unchanged with every list request.
     */
    private String mId;
    private String isShare;
    /**
     * Purchase dialog, created the first time a non-VIP user taps share and reused after that, so
     * the package list is only fetched while it is still null.
     */
    private PurchaseVipView vipView;

    /**
     * The id and flag go into the arguments Bundle rather than fields, so the framework keeps them
     * when it recreates the fragment; init reads them back.
     */
    public static AlbumPersonCenterFragment getInstance(String mid, String isShare) {
        AlbumPersonCenterFragment fragment = new AlbumPersonCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mId", mid);
        bundle.putString("isShare", isShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View parentView) {
        // With no arguments, mId and isShare stay null and are left out of the request body.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("mId");
            isShare = bundle.getString("isShare");
        }
        // The views must be bound before initAdapter, because the adapter is attached to rv_album
        // and the refresh layout must exist before onFragmentFirstVisible calls autoRefresh on it.
        initView(parentView);
        initAdapter();
    }

    private void initView(View parentView) {
        srl_album = parentView.findViewById(R.id.srl_album);
        rv_album = parentView.findViewById(R.id.rv_album);
        srl_album.setOnRefreshListener(this);
    }

    private void initAdapter() {
        albumFAdapter = new AlbumFAdapter();
        rv_album.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is bound to the RecyclerView before the load-more listener is set, and the
        // same RecyclerView is passed in so the adapter can watch its scrolling.
        albumFAdapter.bindToRecyclerView(rv_album);
        albumFAdapter.setOnLoadMoreListener(this, rv_album);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load happens only when the fragment first becomes visible. autoRefresh shows
        // the refresh header, and the layout's listener (onRefresh below) resets the page to 1 and
        // loads.
        srl_album.autoRefresh();
    }

    public void refresh() {
        // Resetting to page 1 makes setData replace the whole list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request is made, and it is rolled back when the
        // request fails. The next load-more will then ask for the same page again.
        page += 1;
        getData();
    }

    /**
     * Before the view exists, the keyword is only stored and then used by the first load. After
     * that, each change reloads from page 1 through the refresh layout.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
        if (srl_album != null) {
            srl_album.autoRefresh();
        }
    }

    /**
     * Works like setKeywords, but for the tag filter.
     */
    public void setSelTags(String selTags) {
        this.selTags = selTags;
        if (srl_album != null) {
            srl_album.autoRefresh();
        }
    }

    // 获取数据
    private void getData() {
        try {
            // All request fields are rebuilt on every call, so the current keyword, tag and page
            // always travel together. Refresh and load-more differ only in the page number.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", mId);
            jsonObject.put("keyword", keywords);
            jsonObject.put("page", page);
            jsonObject.put("tag_id", selTags);
            jsonObject.put("is_share", isShare);
            // A per-request callback. A response is parsed in setData, and a transport failure
            // only rolls back load-more paging.
            BstRequestClient.getInstance().postNoFilt(mContext, "album/album/mine"
                    , jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            setData(json);
                        }

                        @Override
                        public void finish() {
                            // Only the pull-to-refresh state is ended here. Load-more state is
                            // ended in setData according to the page contents, or in failed.
                            if (srl_album != null) {
                                srl_album.finishRefresh();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // A failed first page is not rolled back, because failLoadMore only
                            // acts when page is above 1.
                            failLoadMore();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the increment from onLoadMoreRequested and marks the load-more footer as failed.
     * Example: page 3 fails, page becomes 2 again, and the next scroll to the bottom asks for 3
     * once more. On page 1 nothing changes.
     */
    private void failLoadMore() {
        if (page > 1) {
            page -= 1;
            albumFAdapter.loadMoreFail();
        }
    }

    private void setData(String json) {
        try {
            // The first parse only reads the code and message, so an error reply whose info does
            // not fit AlbumPersonCenterBean is still handled. The typed parse happens only after
            // the code is 0.
            BaseBean<AlbumPersonCenterBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<AlbumPersonCenterBean>>() {
                }.getType());
                AlbumPersonCenterBean bean = baseBean.getInfo();
                // Image wrappers must be built before the data reaches the adapters, because the
                // image grid binds to each post's imgbeans list and not to its raw URLs.
                catchImgData(bean);
                if (page == 1) {
                    // On the first page the list is replaced outright. A null or empty list takes
                    // the else branch and shows the empty layout.
                    if (bean.getList() != null && bean.getList().size() > 0) {
                        albumFAdapter.setNewData(bean.getList());
                        int itemCount = 0;
                        for (AlbumPersonCenterBean.ListBeanX dayGroup : bean.getList()) {
                            itemCount += dayGroup.getList().size();
                        }
                        // Counts posts across all day groups, not the groups themselves. A first
                        // page with fewer than 10 posts is taken to be the whole list, so
                        // load-more is closed at once. Example: groups of 4 and 3 posts give 7,
                        // which ends paging.
                        if (itemCount < 10) {
                            albumFAdapter.loadMoreEnd();
                        }
                    } else {
                        albumFAdapter.setEmptyView(R.layout.layout_empty_view);
                        albumFAdapter.setNewData(bean.getList());
                    }
                } else {
                    // On later pages, an empty list means there is nothing left, and load-more is
                    // closed through the else branch.
                    if (bean.getList().size() > 0) {
                        String lastDay = albumFAdapter.getData().get(albumFAdapter.getData().size() - 1).getDay();// 上一次列表中最后一天
                        String lastMonth = albumFAdapter.getData().get(albumFAdapter.getData().size() - 1).getMonth();
                        String day = bean.getList().get(0).getDay();
                        String month = bean.getList().get(0).getMonth();// 新加载数据中的第一天
                        // Checks whether the new page continues the last day already shown. Both
                        // day and month must match, so the same day number in another month starts
                        // a new row.
                        if (lastDay.equals(day) && lastMonth.equals(month)) {
                            // The copy is shallow, so lastGroup is the same object the adapter
                            // already holds, and adding to its list changes the visible row.
                            List<AlbumPersonCenterBean.ListBeanX> newData = new ArrayList<>(albumFAdapter.getData());
                            AlbumPersonCenterBean.ListBeanX lastGroup = newData.get(newData.size() - 1);
                            lastGroup.getList().addAll(bean.getList().get(0).getList());
                            // The first incoming group is dropped after its posts have moved into
                            // the existing row, so the same day never shows up as two rows.
                            // Example: shown list ends on day 5 with 2 posts, new page starts on
                            // day 5 with 3 posts, and the row becomes 5 posts with the rest of the
                            // page appended after it.
                            bean.getList().remove(0);
                            newData.addAll(bean.getList());
                            // setNewData is used instead of addData because an existing row
                            // changed as well as new rows being added.
                            albumFAdapter.setNewData(newData);
                        } else {
                            // If no day spans the two pages, the new groups are simply appended
                            // after the current ones.
                            albumFAdapter.addData(bean.getList());
                        }
                        // Reopens load-more so that the next scroll to the bottom asks for page +
                        // 1.
                        albumFAdapter.loadMoreComplete();
                    } else {
                        albumFAdapter.loadMoreEnd(false);
                    }

                }
            } else {
                // A non-zero code is handled like a failed load. The server message is shown and
                // paging is rolled back when page is above 1.
                ToastUtil.showShortToast(baseBean.getMessage());
                failLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将每条数据的图片转成bean,为了预览的时候可以放大图片
    private void catchImgData(AlbumPersonCenterBean bean) {
        // Returns early on an empty page. Each image URL is wrapped in an Imgbean and appended to
        // the post's imgbeans, which the preview later fills with screen bounds.
        if (bean.getList().size() <= 0) {
            return;
        }
        for (AlbumPersonCenterBean.ListBeanX lbx : bean.getList()) {
            for (AlbumPersonCenterBean.ListBeanX.ListBean lb : lbx.getList()) {
                for (String image : lb.getImages()) {
                    AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean imgBean = new AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean();
                    imgBean.setImage(image);
                    lb.getImgbeans().add(imgBean);
                }
            }
        }
    }

    /**
     * Entry point for both the pull gesture and autoRefresh. It always reloads from page 1.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_personcenter;
    }

    /**
     * Renders one row per day and also handles child clicks from every inner AlbumSAdapter, so
     * actions on a post run here with that inner adapter and its position.
     */
    private class AlbumFAdapter extends BaseQuickAdapter<AlbumPersonCenterBean.ListBeanX, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

        AlbumFAdapter() {
            super(R.layout.item_album_personcenter);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPersonCenterBean.ListBeanX item) {
            helper.setText(R.id.month, item.getMonth());
            helper.setText(R.id.day, item.getDay());
            RecyclerView albumRv = helper.getView(R.id.album_rv);
            // Each bind creates a fresh inner adapter and layout manager for the day's posts, so a
            // recycled row never shows the posts of its previous day.
            AlbumSAdapter albumSAdapter = new AlbumSAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            albumRv.setLayoutManager(linearLayoutManager);
            albumSAdapter.bindToRecyclerView(albumRv);
            // Nested scrolling is turned off so the inner list does not take scroll gestures from
            // the outer list that pages.
            albumRv.setNestedScrollingEnabled(false);
            albumSAdapter.setNewData(item.getList());
            // Clicks on child views of the inner list are sent to this adapter's onItemChildClick.
            albumSAdapter.setOnItemChildClickListener(this);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // adapter is the inner AlbumSAdapter that reported the click, so position indexes that
            // day's posts and not the outer day rows.
            AlbumPersonCenterBean.ListBeanX.ListBean bean = (AlbumPersonCenterBean.ListBeanX.ListBean) adapter.getData().get(position);
            if (bean != null) {
                switch (view.getId()) {
                    case R.id.tv_share:
                        // Sharing is allowed when either the reporter type or the VIP flag is "1".
                        // A post whose file_type is "3" is shared as an article.
                        if (TextUtils.equals("1", HUtils.getReporterType()) || TextUtils.equals("1", HUtils.getIs_Vip())) {
                            share(bean.getId(), "3".equals(bean.getFile_type()));
                        } else {
                            // Users without rights see the purchase dialog. The package list is
                            // only fetched the first time, while vipView is still null.
                            if (vipView != null) {
                                vipView.show();
                            } else {
                                getVipDataList();
                            }
                        }
                        break;
                    case R.id.tv_download:
                        // From Android M onward, write access to external storage must be granted
                        // at runtime before anything is downloaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int writePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x00a6);
                                // This tap ends after the permission prompt, so the download only
                                // starts on a later tap once access has been granted.
                                return;
                            }
                            // A post with neither images nor a video has nothing to save.
                            if (bean.getImages().size() <= 0 && TextUtils.isEmpty(bean.getVideo())) {
                                return;
                            }
                            // For a video-only post, the video URL is added to the images list so
                            // the download manager gets it through the same list it uses for
                            // images.
                            if (bean.getImages().size() <= 0 && !TextUtils.isEmpty(bean.getVideo())) {
                                bean.getImages().add(bean.getVideo());
                            }
                            AlbumDownLoadManager manager = new AlbumDownLoadManager(mContext, bean.getImages());
                            // Any post with a video URL is saved as a video, even if it also has
                            // images. All other posts are saved as images.
                            if (TextUtils.isEmpty(bean.getVideo())) {
                                manager.downLoadImg();
                            } else {
                                manager.downLoadVideo();
                            }
                        } else {
                            // On versions before M there is no runtime permission check, but the
                            // same download steps follow.
                            if (bean.getImages().size() <= 0 && TextUtils.isEmpty(bean.getVideo())) {
                                return;
                            }
                            if (bean.getImages().size() <= 0 && !TextUtils.isEmpty(bean.getVideo())) {
                                bean.getImages().add(bean.getVideo());
                            }
                            AlbumDownLoadManager manager = new AlbumDownLoadManager(mContext, bean.getImages());
                            if (TextUtils.isEmpty(bean.getVideo())) {
                                manager.downLoadImg();
                            } else {
                                manager.downLoadVideo();
                            }
                        }
                        break;
                    case R.id.tv_delete:
                        // The position and the inner adapter are passed along so that the row can
                        // be removed from that day's list once the server confirms.
                        delAlbum(bean.getId(), position, (AlbumSAdapter) adapter);
                        break;
                    case R.id.tv_edt:
                        // Article posts (file_type "3") open the article editor, and all others
                        // open the media editor.
                        getEditJson(bean.getId(), "3".equals(bean.getFile_type()));
                        break;
                    case R.id.iv_cover:
                        // A tap on the cover opens the player with the video URL and the cover
                        // image.
                        Intent intent = new Intent(mContext, AlbumVideoPlayActivity.class);
                        intent.putExtra("videoUrl", bean.getVideo());
                        intent.putExtra("cover", bean.getCover());
                        startActivity(intent);
                        break;
                }
            }
        }

        /**
         * Fetches the full detail of a post and passes its "info" object as a raw JSON string to
         * the chosen editor. A failed request or a non-zero code opens nothing.
         */
        private void getEditJson(String id, final boolean isAtc) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", HUtils.getToken());
                jsonObject.put("id", id);
                BstRequestClient.getInstance().postNoFilt(mContext, "album/album/detail"
                        , jsonObject.toString(), "", new RequestCallBack() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    // Only the code is read through Gson. The payload is taken
                                    // again through JSONObject so the editor receives "info"
                                    // unchanged.
                                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                                    if (baseBean.getCode() == 0) {
                                        JSONObject obj = new JSONObject(s);
                                        Intent intent;
                                        if (isAtc) {
                                            intent = new Intent(mContext, AlbumPublishArticalActivity.class);
                                        } else {
                                            intent = new Intent(mContext, AlbumPublishActivity.class);
                                        }
                                        intent.putExtra("editJson", obj.optString("info"));
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void finish() {

                            }

                            @Override
                            public void failed(Exception e) {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads the post detail and opens the matching share sheet. The progress indicator is
         * shown first and closed in finish, whatever the outcome.
         */
        private void share(String id, final boolean isAtc) {
            try {
                showProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", HUtils.getToken());
                jsonObject.put("id", id);
                BstRequestClient.getInstance().postNoFilt(mContext, "album/album/detail", jsonObject.toString(), "", new RequestCallBack() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<AlbumDetailBean>>() {
                                }.getType());
                                // The cast is needed because baseBean is declared as a raw
                                // BaseBean, even though the second parse was typed.
                                final AlbumDetailBean info = (AlbumDetailBean) baseBean.getInfo();
                                if (isAtc) {
                                    final ShareView shareView = new ShareView(mContext, new ShareBack() {
                                        @Override
                                        public void shareSuccess(int platform) {
                                            // Maps the platform code from the share sheet to the
                                            // type sent to the server: 1 becomes "2", 0 becomes
                                            // "1", 5 becomes "3", and any other code keeps the
                                            // default "1".
                                            String shareType = "1";
                                            switch (platform) {
                                                case 1:
                                                    shareType = "2";
                                                    break;
                                                case 0:
                                                    shareType = "1";
                                                    break;
                                                case 5:
                                                    shareType = "3";
                                                    break;
                                            }
                                            shareSuc(info.getPid(), shareType, info.getId());
                                        }

                                        @Override
                                        public void shareCancle(int platform) {

                                        }

                                        @Override
                                        public void shareFailed(int platform) {

                                        }
                                    });
                                    // Article share. The first image is the thumbnail, or an empty
                                    // string when the post has no images, and the full image list
                                    // is passed as well.
                                    shareView.showDouyin(info.getLink()
                                            , info.getTitle()
                                            , info.getContent()
                                            , info.getImages() != null && info.getImages().size() > 0 ? info.getImages().get(0) : ""
                                            , info.getImages()
                                            , shareView.SHARE_URL_IMG, false);
                                } else {
                                    // Media share. Here the platform code is reported to the
                                    // server as it is, converted to a string, with no mapping.
                                    AlbumShareViewNew shareView = new AlbumShareViewNew(mContext, new ShareBack() {
                                        @Override
                                        public void shareSuccess(int platform) {
                                            shareSuc(info.getPid(), platform + "", info.getId());
                                        }

                                        @Override
                                        public void shareCancle(int platform) {

                                        }

                                        @Override
                                        public void shareFailed(int platform) {

                                        }
                                    });
                                    // Each image URL is joined with the detail's water suffix, so
                                    // the shared images are the suffixed URLs and not the raw
                                    // ones.
                                    List<String> images = new ArrayList<>();
                                    if (info.getImages() != null) {
                                        for (String p : info.getImages()) {
                                            images.add(p + info.getWater());
                                        }
                                    }
                                    // Items with images are shared as images, and the rest are
                                    // shared as a video.
                                    if (info.getImages() != null && info.getImages().size() > 0) {
                                        // Image shares use the suffixed list. Video shares use the
                                        // h5 video, cover and content, with content passed for two
                                        // parameters.
                                        shareView.showImage(images, info.getContent());
                                    } else {
                                        shareView.showVideo(info.getH5_video(), info.getCover(), info.getContent(), info.getContent(), info.getVideo());
                                    }
                                }

                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void finish() {
                        closeProgress();
                    }

                    @Override
                    public void failed(Exception e) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Records a successful share. The detail's pid is sent as "id" and the post's own id as
         * "s". No callback is given, so the result is not checked.
         */
        private void shareSuc(String pid, String type, String s) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", HUtils.getToken());
                jsonObject.put("id", pid);
                jsonObject.put("s", s);
                jsonObject.put("type", type);
                BstRequestClient.getInstance().postNoFilt(mContext, "album/album/share", jsonObject.toString(), "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * cpst is the post's position inside the inner adapter at the time of the click, and the
         * row is only removed there once the server accepts the delete.
         */
        private void delAlbum(String id, final int cpst, final AlbumSAdapter adapter) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", HUtils.getToken());
                jsonObject.put("id", id);
                BstRequestClient.getInstance().postNoFilt(mContext, "album/album/delete"
                        , jsonObject.toString(), "", new RequestCallBack() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // Reads the code as a string, so a numeric 0 in the reply also
                                    // matches "0".
                                    if ("0".equals(obj.getString("code"))) {
                                        adapter.remove(cpst);
                                    } else {
                                        ToastUtil.showShortToast(obj.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void finish() {

                            }

                            @Override
                            public void failed(Exception e) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches VIP packages for the selected area, with a fixed "tid" of "4" and no token, and
     * fills the purchase dialog.
     */
    private void getVipDataList() {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tid", "4");
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "/tool/childCards"
                    , jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    // The reply is parsed again with the list type once the code
                                    // is 0, so that info becomes List<VipPackageCardBean>.
                                    baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<VipPackageCardBean>>>() {
                                    }.getType());
                                    List<VipPackageCardBean> vipList = (List<VipPackageCardBean>) baseBean.getInfo();
                                    if (vipList != null && vipList.size() > 0) {
                                        // The dialog is created only once and reused. An empty
                                        // package list shows nothing at all.
                                        if (vipView == null) {
                                            vipView = new PurchaseVipView(mContext);
                                        }
                                        // The listener is set again on each load. A chosen package
                                        // is bought through addTool with its id and amount.
                                        vipView.setOnPurchaseVipListener(new OnPurchaseVipListener() {
                                            @Override
                                            public void onPurchase(String id, String amount) {
                                                addTool(id, amount);
                                            }
                                        });
                                        vipView.setVipData(vipList);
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
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });

        } catch (Exception e) {
            // The progress indicator is closed here as well, because if building or sending the
            // request throws, the callback's finish may never run.
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Creates an order for one unit (count "1") of the chosen package. The reply goes to goBuy.
     */
    private void addTool(String tid, String amount) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            jsonObject.put("count", "1");
            jsonObject.put("tid", tid);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "/tool/addTool"
                    , jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String s) {
                            goBuy(s);
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0 the reply is parsed again as AddToolsSuccess, and its order id and amount are
     * passed as strings to the payment choice screen. Any other code only shows the server
     * message.
     */
    private void goBuy(String s) {
        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
        if (baseBean.getCode() == 0) {
            baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<AddToolsSuccess>>() {
            }.getType());
            AddToolsSuccess successBean = (AddToolsSuccess) baseBean.getInfo();
            // The + "" turns values of any type into strings, because the next screen reads them
            // as String extras.
            String orderID = successBean.getOrder_id() + "";
            String amount = successBean.getAmount() + "";
            Intent intent = new Intent(mContext, CustomerChoiceActivity.class);
            intent.putExtra("order_id", orderID);
            intent.putExtra("amount", amount);
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(baseBean.getMessage());
        }
    }

    /**
     * Renders a single post inside a day row. Its layout depends on file_type: "2" shows a video
     * cover, "3" an article card, and anything else an image grid.
     */
    private class AlbumSAdapter extends BaseQuickAdapter<AlbumPersonCenterBean.ListBeanX.ListBean, BaseViewHolder> {

        private AlbumSAdapter() {
            super(R.layout.item_album_personcenter_album);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPersonCenterBean.ListBeanX.ListBean item) {
            // Video post. The image grid is hidden, and the cover and play icon are shown. The
            // cover is also the click target that opens the player.
            if ("2".equals(item.getFile_type())) {
                helper.setVisible(R.id.cl_media, true);
                helper.setVisible(R.id.tv_article_content, false);
                helper.setVisible(R.id.cl_article, false);
                helper.setVisible(R.id.album_rv, false);
                helper.setVisible(R.id.iv_cover, true);
                helper.setVisible(R.id.iv_video, true);
                ImageView iv = helper.getView(R.id.iv_cover);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), iv);
                helper.setText(R.id.album_title, item.getContent());
            } else if ("3".equals(item.getFile_type())) {
                helper.setVisible(R.id.cl_media, false);
                helper.setVisible(R.id.tv_article_content, true);
                helper.setVisible(R.id.cl_article, true);
                if (item.getImages().size() > 0) {
                    ImageView iv = helper.getView(R.id.artical_iv);
                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), iv);
                }
                helper.setText(R.id.artical_title, item.getTitle());
                helper.setText(R.id.tv_article_content, item.getContent());
            } else {
                helper.setVisible(R.id.cl_media, true);
                helper.setVisible(R.id.tv_article_content, false);
                helper.setVisible(R.id.cl_article, false);
                helper.setVisible(R.id.album_rv, true);
                helper.setVisible(R.id.iv_cover, false);
                helper.setVisible(R.id.iv_video, false);
                RecyclerView albumRv = helper.getView(R.id.album_rv);
                albumRv.setVisibility(View.VISIBLE);
                if (item.getImages() != null && item.getImages().size() > 0) {
                    final AlbumIvAdapter albumIvAdapter = new AlbumIvAdapter();
                    // Sets the grid's column count: one column for a single image, two otherwise.
                    // Example: 3 images give 2 columns over two rows.
                    int size = item.getImages().size() == 1 ? 1 : 2;
                    GridLayoutManager layoutManager = new NoScrollGrideLayoutManager(mContext, size);
                    albumRv.setLayoutManager(layoutManager);
                    albumRv.setNestedScrollingEnabled(false);
                    albumIvAdapter.bindToRecyclerView(albumRv);
                    // The grid binds to imgbeans, which catchImgData filled, so each cell's
                    // Imgbean can carry screen bounds for the preview.
                    albumIvAdapter.setNewData(item.getImgbeans());
                    // 点击放大图片
                    albumIvAdapter.setOnItemClickListener(new OnItemClickListener() {
                        // Bounds are measured when the tap happens, so the preview can open from
                        // where each thumbnail sits on screen at that moment.
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            List<AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean> imgs = albumIvAdapter.getData();
                            // 计算图片的大小与坐标
                            computeBoundsBackward(imgs, layoutManager);
                            // Opens the preview with all of this post's images, starting at the
                            // tapped one.
                            GPreviewBuilder.from(AlbumPersonCenterFragment.this)
                                    .setData(imgs)
                                    .setCurrentIndex(position)
                                    .setDrag(false, 0.1f)
                                    .setType(GPreviewBuilder.IndicatorType.Number)
                                    .start();
                        }
                    });
                }
                helper.setText(R.id.album_title, item.getContent());
            }
            // The delete button is only shown when the post's mid matches the signed-in user's
            // mid.
            helper.setVisible(R.id.tv_delete, HUtils.getUserMid().equals(item.getMid()));
            helper.setText(R.id.tv_share_date, item.getShare_date());
            helper.setVisible(R.id.tv_remark, !TextUtils.isEmpty(item.getRemark()));
            // The remark text is always set with its label, but it is only visible when the remark
            // is non-empty.
            helper.setText(R.id.tv_remark, "备注:" + item.getRemark());
            // These registrations send taps on these child views to the outer adapter's
            // onItemChildClick, which the outer adapter set as the listener.
            helper.addOnClickListener(R.id.tv_delete);
            helper.addOnClickListener(R.id.tv_share);
            helper.addOnClickListener(R.id.tv_download);
            helper.addOnClickListener(R.id.tv_edt);
            helper.addOnClickListener(R.id.iv_cover);
            helper.addOnClickListener(R.id.cl_article);

        }

        /**
         * @param imgs 预览的图片
         */
        private void computeBoundsBackward(List<AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean> imgs, GridLayoutManager layoutManager) {
            // Stores the on-screen rectangle of each thumbnail in its Imgbean, starting at the
            // first visible grid position and running to the end of the list. Entries before that
            // position are not changed.
            final int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            for (int i = firstVisiblePos; i < imgs.size(); i++) {
                View itemView = layoutManager.findViewByPosition(i);
                Rect bounds = new Rect();
                // A position with no view on screen gets an empty Rect, which is stored anyway.
                if (itemView != null) {
                    View thumbView = itemView.findViewById(R.id.album);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                // The rectangle is stored on the same Imgbean objects that are then handed to the
                // preview builder.
                imgs.get(i).setmBounds(bounds);
            }
        }
    }

    /**
     * Renders one thumbnail. Its size depends on how many images the post has, and that size works
     * together with the column count chosen in AlbumSAdapter.
     */
    private class AlbumIvAdapter extends BaseQuickAdapter<AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean, BaseViewHolder> {
        AlbumIvAdapter() {
            super(R.layout.item_album_personcenter_album_iv);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPersonCenterBean.ListBeanX.ListBean.Imgbean item) {
            RoundImageView iv = helper.getView(R.id.album);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // Sizes in dp: one image is 80x80, two or three images are 38 wide by 80 high, and
            // four or more are 37 by 38.
            if (mData.size() == 1) {
                layoutParams.width = DensityUtil.dp2px(80);
                layoutParams.height = DensityUtil.dp2px(80);
            } else if (mData.size() > 1 && mData.size() < 4) {
                layoutParams.width = DensityUtil.dp2px(38);
                layoutParams.height = DensityUtil.dp2px(80);
            } else {
                layoutParams.width = DensityUtil.dp2px(37);
                layoutParams.height = DensityUtil.dp2px(38);
            }
            // The application context is used to load the image, not the fragment's context.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImage(), iv);
        }
    }
}
