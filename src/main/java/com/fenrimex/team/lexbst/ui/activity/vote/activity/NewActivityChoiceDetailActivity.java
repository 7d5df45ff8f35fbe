/*
 * Shows a swipeable set of competitor detail pages, one inflated view per entry of the list handed
 * over through CTools.mVateDatas, opening on the page index passed in the intent. beforeSetView
 * builds everything in a fixed order: intent flags and header views, the single shared video
 * player, the list, the pager pages, and last the share view; page building needs mList filled and
 * smallVideoJzvd created first. For each entry, initVpView appends a view, a poster dialog, a gift
 * adapter and a comment adapter in the same order, so index i in mViews, votePosterDialogs,
 * adepterList and commentAdepterList all belong to mList entry i. Voting, comments, replies,
 * likes, gift logs, posters and share data go through BstRequestClient posts whose callbacks
 * update that page's adapters or show a message. mCurrentItem tracks the visible page for clicks,
 * and hasVideoCur decides whether lifecycle events pause the video or the MediaManager music.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.adapter.HomeVideoAdapter;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.ActivityEndDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VateSuccessDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VotePosterDialog;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentInsert;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteChildData;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteData;
import com.fenrimex.team.lexbst.ui.activity.vote.model.GiftLogsDataBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteHollListBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VotePrcDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 详情界面
 */
public class NewActivityChoiceDetailActivity extends BaseActivity implements View.OnClickListener , SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Read from the "audiostate" intent extra, defaulting to false; when true, and no video is
     * current, onPause and onResume pause and restart the MediaManager music.
     */
    private boolean audiostate;
    /**
     * Holds the most recent comment input dialog built by changeTextContent, so keyBoardHide can
     * dismiss it when the soft keyboard closes.
     */
    private Dialog dialog;
    /**
     * Page index from the "position" intent extra, or -1 when absent; it picks the pager's first
     * page and is also the index used for votePosterDialogs lookups.
     */
    private int position;
    private ShareView shareView;
    /**
     * One player instance shared by every page; startPlay detaches it from whichever frame holds
     * it and adds it to the current page's video_fm.
     */
    private SmallVideoJzvd smallVideoJzvd;
    private ViewPager vote_detali_viewpager;
    /**
     * Competitors shown by the pager, one per page, in the same order as mViews and the adapter
     * lists.
     */
    private List<VoteHollListBean.InfoBean> mList = new ArrayList<>();
    /**
     * Index of the visible page; set from the intent in initData and updated in onPageSelected,
     * and used by every click handler to pick the competitor, view and adapters.
     */
    private int mCurrentItem = 0;
    /**
     * Inflated page views built by initVpItem; the pager adapter shows them, and handlers search
     * them with findViewById to reach a page's widgets.
     */
    private List<View> mViews = new ArrayList<>();
    /**
     * One poster dialog per page, appended in initVpView in mList order.
     */
    private List<VotePosterDialog> votePosterDialogs = new ArrayList<>();
    /**
     * True while the current page is set to play video; startPlay and the lifecycle callbacks use
     * it to choose between controlling the video and controlling the music.
     */
    private boolean hasVideoCur = false;
    /**
     * Intent flag; only the value "1" shows the send-gift button and each page's gift tab.
     */
    private String is_show_gift = "";
    /**
     * Start time from the "start_time" intent extra, compared as whole seconds against
     * getTimestamp before a vote is allowed; also forwarded to VoteGiftActivity.
     */
    private String stratTime = "";
    /**
     * Gift log adapters, one per page, index-aligned with mList.
     */
    private List<GiftAdepter> adepterList = new ArrayList<>();
    /**
     * Comment adapters, one per page, index-aligned with mList; reply and like callbacks read the
     * entry at mCurrentItem.
     */
    private List<CommentAdepter> commentAdepterList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_old_vote_detail;
    }

    /**
     * The calls run in dependency order: initView finds the pager and reads intent flags,
     * initVideo creates the player, initData fills mList, initVp builds the pages from mList and
     * starts playback, and initDialog creates the share view used by the share callback.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initVideo();
        initData();
        initVp();
        initDialog();
    }

    /**
     * The ShareView reports results through shareBack, which only shows a toast for success,
     * failure or cancel.
     */
    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    /**
     * Copies the hand-off list into mList, reads the starting page index, and shows the starting
     * competitor's name in the title.
     */
    private void initData() {
        // CTools.mVateDatas is a static hand-off from the caller; it is copied here and then
        // nulled so the list is not kept alive past this screen.
        List<VoteHollListBean.InfoBean> infoBeans = CTools.mVateDatas == null
                ? new ArrayList<VoteHollListBean.InfoBean>()
                : new ArrayList<VoteHollListBean.InfoBean>(CTools.mVateDatas);
        CTools.mVateDatas = null;
        // A missing extra yields -1, which initVp treats as "keep the pager on page 0".
        position = getIntent().getIntExtra("position", -1);
        mList.clear();
        mList.addAll(infoBeans);
        // With an empty hand-off list the title is left untouched and mCurrentItem stays 0.
        if (infoBeans.size() > 0) {
            // mCurrentItem takes the intent position, and a missing extra (-1) falls back to
            // page 0, where the pager stays.
            mCurrentItem = Math.max(position, 0);
            mList.clear();
            mList.addAll(infoBeans);
            TextView title_text = findViewById(R.id.title_text);
            title_text.setText(mList.get(mCurrentItem).getName());
        }
    }

    /**
     * Builds one page per competitor, attaches them to the pager, jumps to the requested page, and
     * wires page changes to the title and to video playback.
     */
    private void initVp() {
        initVpItem();
        HomeVideoAdapter pagerAdapter = new HomeVideoAdapter(mViews);
        vote_detali_viewpager.setAdapter(pagerAdapter);
        // Keeping every page offscreen means no page view is destroyed, so the per-page adapters
        // and listeners created in initVpView stay attached to live views for the whole screen.
        vote_detali_viewpager.setOffscreenPageLimit(mViews.size());
        // setCurrentItem fires onPageSelected, which also updates mCurrentItem and the title for
        // that page.
        if (position != -1) {
            vote_detali_viewpager.setCurrentItem(position);
        }
        vote_detali_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                try {
                    // Any exception here, for example from an index outside mList, is caught so a
                    // page change cannot crash the screen; the title then simply keeps its old
                    // text.
                    mCurrentItem = pos;
                    TextView title_text = findViewById(R.id.title_text);
                    title_text.setText(mList.get(mCurrentItem).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At SCROLL_STATE_IDLE the player is detached from its old page
                // and playback restarts only once a swipe has fully settled, not on every
                // onPageSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The player is only removed when its parent is a FrameLayout, the type of
                    // video_fm, before startPlay decides whether the new page needs it.
                    ViewParent viewParent = smallVideoJzvd.getParent();
                    if ((viewParent != null) && (viewParent instanceof FrameLayout)) {
                        ((FrameLayout) viewParent).removeView(smallVideoJzvd);
                    }
                    startPlay();
                }
            }
        });
        // The first playback is deferred with post so it runs on a later pass of the main thread,
        // after the adapter and current item set above have been applied; with no competitors
        // nothing starts.
        if (mList.size() > 0) {
            vote_detali_viewpager.post(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            });
        }
    }

    /**
     * Chooses what plays for the page at mCurrentItem: video for pages whose verify value is "3"
     * unless the user picked the photo tab, otherwise the background music; hasVideoCur records
     * the choice for onPause and onResume.
     */
    private void startPlay() {
        hasVideoCur = false;
        VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
        // Only pages with verify "3" were given a visible video frame and video/photo toggle by
        // initVpView.
        if ("3".equals(infoBean.getVerify())) {
            View view = mViews.get(mCurrentItem);
            FrameLayout video_fm = view.findViewById(R.id.video_fm);
            ImageView cover_img = view.findViewById(R.id.cover_img);
            // The frame that last held the player is cleared entirely before the player is added
            // to this page's frame; a view can have only one parent, so addView would fail
            // otherwise.
            ViewGroup viewGroup = (ViewGroup) smallVideoJzvd.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            video_fm.addView(smallVideoJzvd);

            // The data source holds a single entry under an empty key, and currentUrlIndex 0
            // selects it; the video address is first passed through the application's proxy and
            // the returned URL is what plays.
            LinkedHashMap<String, String> urlsMap = new LinkedHashMap<>();
            String videoUrl = ApplicationUtil.getProxy(this).getProxyUrl(infoBean.getVideo());
            urlsMap.put("", videoUrl);

            JZDataSource jzDataSource = new JZDataSource(urlsMap, "");
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");

            // Leaves any fullscreen or tiny-window state before the player is set up in normal
            // window mode.
            Jzvd.quitFullscreenOrTinyWindow();
            smallVideoJzvd.setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL);
            // The page's cover image, when it has one loaded, doubles as the player's thumbnail
            // while the video loads.
            if ((cover_img != null) && (cover_img.getDrawable() != null)) {
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
            }
            // An empty choice means the user has not touched the video/photo toggle on this page,
            // and is treated the same as "video": music pauses and the video starts.
            if (TextUtils.isEmpty(infoBean.getPhotoOrVideo())) {
                hasVideoCur = true;
                MediaManager.getIncetance().puasePlayer();
                smallVideoJzvd.startVideo();
            } else {
                if ("video".equals(infoBean.getPhotoOrVideo())) {
                    hasVideoCur = true;
                    MediaManager.getIncetance().puasePlayer();
                    smallVideoJzvd.startVideo();
                } else if ("photo".equals(infoBean.getPhotoOrVideo())) {
                    hasVideoCur = false;
                    Jzvd.goOnPlayOnPause();
                    MediaManager.getIncetance().startPlayer();
                }
            }
        } else {
            // Pages without video pause any playing video and resume the music.
            Jzvd.goOnPlayOnPause();
            MediaManager.getIncetance().startPlayer();
            hasVideoCur = false;
        }
    }

    /**
     * Inflates one page layout per competitor in mList order; each call to initVpView also appends
     * that page's dialog and adapters, which keeps all the lists aligned.
     */
    private void initVpItem() {
        for (VoteHollListBean.InfoBean infoBean : mList) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.new_vote_add_detail_layout, null);
            initVpView(inflate, infoBean);
            mViews.add(inflate);
        }
    }

    /**
     * Lists gift log rows for one competitor: giver avatar, gift icon, date, giver name and a
     * count shown as "x " followed by the number.
     */
    public class GiftAdepter extends BaseQuickAdapter<GiftLogsDataBean.InfoBean, BaseViewHolder> {
        public GiftAdepter() {
            super(R.layout.contribution_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, GiftLogsDataBean.InfoBean o) {
            ImageUtil.loadCircleImage(NewActivityChoiceDetailActivity.this,o.getAvatar(),(ImageView) holder.getView(R.id.img_user_head));
            ImageUtil.loadImageMemory(NewActivityChoiceDetailActivity.this,o.getIcon(),(ImageView) holder.getView(R.id.img_icon));
            holder.setText(R.id.tv_user_time,  o.getDate());
            holder.setText(R.id.tv_user_name, o.getUsername());
            holder.setText(R.id.tv_num,"x "+o.getNum());
        }
    }

    /**
     * Fills one page from its competitor and creates the page's poster dialog, comment adapter and
     * gift adapter, starting the first comment and gift requests; it must run once per entry in
     * mList order so the appended lists stay index-aligned.
     */
    private void initVpView(View view, VoteHollListBean.InfoBean infoBean) {
        CircleImageView img_user_head = view.findViewById(R.id.img_user_head);
        TextView tv_user_name = view.findViewById(R.id.tv_user_name);
        Banner mybanner = (Banner) view.findViewById(R.id.mybanner);
        TextView tv_sort = view.findViewById(R.id.tv_sort);
        TextView tv_ranking_num = view.findViewById(R.id.tv_ranking_num);
        LinearLayout background_ll = view.findViewById(R.id.background_ll);
        TextView tv_ticket_num = view.findViewById(R.id.tv_ticket_num);
        TextView tv_views_num = view.findViewById(R.id.tv_views_num);
        TextView tv_proclaim = view.findViewById(R.id.tv_proclaim);
        TextView tv_vote_edit = view.findViewById(R.id.tv_vote_edit);
        FrameLayout video_fm = view.findViewById(R.id.video_fm);
        LinearLayout photo_and_video_ll = view.findViewById(R.id.photo_and_video_ll);
        TextView tv_video = view.findViewById(R.id.tv_video);
        TextView tv_photo = view.findViewById(R.id.tv_photo);
        RelativeLayout hot_comment_rela = view.findViewById(R.id.hot_comment_rela);
        RelativeLayout hot_gift_rela = view.findViewById(R.id.hot_gift_rela);
        LinearLayout go_comment_ll = view.findViewById(R.id.go_comment_ll);
        RecyclerView comment_recycle = view.findViewById(R.id.comment_recycle);
        RecyclerView gift_recycle = view.findViewById(R.id.gift_recycle);
        TextView poster_tv = view.findViewById(R.id.poster_tv);
        poster_tv.setOnClickListener(this);
        String id = infoBean.getId();
        // Shows the competitor number inside parentheses with a suffix from the layout's language.
        tv_sort.setText("(" + infoBean.getNumber() + "号选手)");
        // Gift and comment page counters are kept on the bean as strings and reset to "1" here;
        // load-more handlers parse, increment and store them back.
        infoBean.setPage("1");
        infoBean.setComment_page("1");
        // Each page gets its own poster dialog; its download callback fetches the image on a new
        // thread because getPic performs a blocking network call.
        VotePosterDialog votePosterDialog = new VotePosterDialog(this);
        votePosterDialog.setDownload(new VotePosterDialog.Download() {
            @Override
            public void download(final String url) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // getPic returns null on an IO failure, in which case onSaveBitmap returns
                        // without saving or toasting.
                        Bitmap pic = getPic(url);
                        votePosterDialogs.get(position).dismiss();
                        onSaveBitmap(pic,NewActivityChoiceDetailActivity.this);
                    }
                }).start();
            }
        });
        votePosterDialogs.add(votePosterDialog);
        // The gift tab is shown only when the intent flag is "1".
        if ("1".equals(is_show_gift)) {
            hot_gift_rela.setVisibility(View.VISIBLE);
        } else {
            hot_gift_rela.setVisibility(View.GONE);
        }
        go_comment_ll.setOnClickListener(this);
        // The video tab starts highlighted, matching startPlay's treatment of an unset choice as
        // video.
        tv_video.setBackgroundResource(R.drawable.vote_video_bg);
        tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
        tv_video.setTextColor(Color.parseColor("#94b0fd"));
        tv_photo.setTextColor(Color.parseColor("#838383"));
        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        hot_comment_rela.setOnClickListener(this);
        hot_gift_rela.setOnClickListener(this);
        // verify "3" pages show the video frame and video/photo toggle; all others show only the
        // image banner.
        if ("3".equals(infoBean.getVerify())) {
            video_fm.setVisibility(View.VISIBLE);
            photo_and_video_ll.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
        } else {
            video_fm.setVisibility(View.GONE);
            photo_and_video_ll.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
        }
        comment_recycle.setLayoutManager(new LinearLayoutManager(this));
        CommentAdepter adepter = new CommentAdepter();
        // Each list gets its own adapter instance; load-more for this list is wired to this page
        // through pageIndex below.
        adepter.setHasStableIds(true);
        comment_recycle.setAdapter(adepter);
        // The listener uses this page's own index, since every page stays attached and any
        // page's list can request more. The page counter is bumped before the request is sent.
        final int pageIndex = commentAdepterList.size();
        adepter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The guard skips loading when there are no competitors or gift adapters yet.
                if ((mCurrentItem != -1) && (mList.size() > 0) && (adepterList.size() > 0)) {
                    VoteHollListBean.InfoBean infoBean = mList.get(pageIndex);
                    // Example: a stored comment_page of "1" becomes 2, is saved back as "2", and
                    // page 2 is requested and appended by getCommentData.
                    int current_page = Integer.parseInt(infoBean.getComment_page()) + 1;
                    infoBean.setComment_page("" + current_page);
                    getCommentData(infoBean.getId(), current_page, commentAdepterList.get(pageIndex));
                }
            }
        }, comment_recycle);
        // Child clicks come from like_ll, registered in CommentAdepter.convert; logged-out users
        // get the login view instead of a like request.
        adepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(NewActivityChoiceDetailActivity.this);
                    return;
                }
                // The adapter is taken from mCurrentItem, which is this page's adapter because
                // only the visible page can receive the click.
                CommentAdepter adepter = commentAdepterList.get(mCurrentItem);
                CommentVoteData.InfoBean.ListBean listBean = adepter.getData().get(position);
                if (view.getId() == R.id.like_ll) {
                    addCanceZan(adepter, listBean, position);
                }
            }
        });
        // Tapping a comment opens the reply dialog as type 1; isMoreRes tells CommentOrRes whether
        // to refetch the expanded reply list or just update the single reply preview.
        adepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(NewActivityChoiceDetailActivity.this);
                    return;
                }
                CommentAdepter adepter = commentAdepterList.get(mCurrentItem);
                CommentVoteData.InfoBean.ListBean listBean = adepter.getData().get(position);
                boolean moreRes = listBean.isMoreRes();
                Log.e("bst_position","点击"+position);
                changeTextContent(1, listBean, moreRes, position, null);
            }
        });
        // Loads the first page of comments; getCommentData sets the data or an empty view and ends
        // load-more when fewer than 10 arrive.
        getCommentData(id, Integer.parseInt(infoBean.getComment_page()), adepter);
        // Added only after pageIndex was captured, so pageIndex equals this adapter's index in
        // commentAdepterList.
        commentAdepterList.add(adepter);
        gift_recycle.setLayoutManager(new LinearLayoutManager(this));
        GiftAdepter giftAdepter = new GiftAdepter();
        // Binding to the RecyclerView here lets the adapter manage its own load-more footer and
        // empty view for this list.
        giftAdepter.bindToRecyclerView(gift_recycle);
        gift_recycle.setAdapter(giftAdepter);
        giftAdepter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if ((mCurrentItem != -1) && (mList.size() > 0) && (adepterList.size() > 0)) {
                    // Example: a stored page of "2" becomes 3, is saved as "3", and page 3 of gift
                    // logs is appended by getContributionGiftData.
                    VoteHollListBean.InfoBean infoBean = mList.get(pageIndex);
                    int current_page = Integer.parseInt(infoBean.getPage()) + 1;
                    infoBean.setPage("" + current_page);
                    getContributionGiftData(adepterList.get(pageIndex), infoBean.getId(), current_page);
                }
            }
        }, gift_recycle);
        // First gift page; with fewer than 10 entries load-more ends immediately.
        getContributionGiftData(giftAdepter, id, Integer.parseInt(infoBean.getPage()));
        adepterList.add(giftAdepter);
        tv_vote_edit.setOnClickListener(this);
        // The edit button appears only when the competitor's mid matches the logged-in user's mid.
        if (infoBean.getMid().equals(HUtils.getUserMid())) {
            tv_vote_edit.setVisibility(View.VISIBLE);
        } else {
            tv_vote_edit.setVisibility(View.GONE);
        }
        ImageUtil.loadCircleImage(this, infoBean.getAvatar(), img_user_head);
        tv_ranking_num.setText("" + infoBean.getOrder());
        tv_ticket_num.setText("" + infoBean.getVote_num());
        tv_views_num.setText("" + infoBean.getViews());
        tv_proclaim.setText("选手宣言 :" + infoBean.getProclaim());
        tv_user_name.setText("" + infoBean.getName());

        // The color field may be the literal text "null" or empty; only other values are parsed,
        // so those two cases keep the layout's background.
        if ((!"null".equals(infoBean.getColor())) && (!TextUtils.isEmpty(infoBean.getColor()))) {
            background_ll.setBackgroundColor(Color.parseColor(infoBean.getColor()));
        }
        // The banner is started only when there is at least one image.
        List<String> images = infoBean.getImages();
        if ((images != null) && (images.size() > 0)) {
            initBanner(mybanner, images);
        }
    }

    /**
     * Starts the page's image banner with a number indicator and the shared delay from Consts;
     * tapping an image opens ImageZoom at that index over the full URL list.
     */
    private void initBanner(Banner mybanner, final List<String> urlList) {
        mybanner
                .setImages(urlList)
                .setBannerStyle(Banner.NUM_INDICATOR)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(NewActivityChoiceDetailActivity.this, position, urlList);
                    }
                })
                .start();
    }

    /**
     * Registers for EventBus and keyboard callbacks, reads the intent flags and wires the header
     * buttons; onDestroy unregisters the EventBus subscription made here.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        SoftKeyBoardListener.setListener(this, this);
        audiostate = getIntent().getBooleanExtra("audiostate", false);

        // Both extras may be null; stratTime is checked with TextUtils.isEmpty before it is
        // parsed, and is_show_gift is only compared to "1".
        stratTime = getIntent().getStringExtra("start_time");
        is_show_gift = getIntent().getStringExtra("is_show_gift");
        vote_detali_viewpager = findViewById(R.id.vote_detali_viewpager);
        ImageView music_iv = findViewById(R.id.music_iv);
        TextView tv_send_gift = findViewById(R.id.tv_send_gift);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_main_index).setOnClickListener(this);
        findViewById(R.id.img_vote).setOnClickListener(this);
        findViewById(R.id.activity_introduce_rela).setOnClickListener(this);
        ImageUtil.loadGif(music_iv, R.drawable.rushgoods_detail_music);
        // INVISIBLE rather than GONE keeps the gift button's space in the header layout.
        if ("1".equals(is_show_gift)) {
            tv_send_gift.setVisibility(View.VISIBLE);
        } else {
            tv_send_gift.setVisibility(View.INVISIBLE);
        }
        tv_send_gift.setOnClickListener(this);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
    }

    /**
     * Single click handler for header buttons and for widgets on every page; page-level actions
     * act on mCurrentItem, the page the user can see.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Share is unavailable until initDialog has created the share view; otherwise the
                // competitor details are fetched and setData opens the share view with their share
                // fields.
                if (shareView == null) {
                    return;
                }
                if ((mCurrentItem != -1) && (mList.size() > 0)) {
                    getData("" + mList.get(mCurrentItem).getId());
                }
                break;
            case R.id.tv_video:
                resetVideoOrPhoto(true);
                break;
            case R.id.tv_photo:
                resetVideoOrPhoto(false);
                break;
            case R.id.img_vote:
                if ((mCurrentItem != -1) && (mList.size() > 0)) {
                    if (!HUtils.isLogin()) {
                        LoginView.showLoginView(this);
                        return;
                    }
                    // Both times are in seconds: getTimestamp divides milliseconds by 1000, so a
                    // start time of 1000 seconds ahead of now blocks the vote with a not-started
                    // toast.
                    if ((!TextUtils.isEmpty(stratTime)) && (Integer.parseInt(getTimestamp()) < (Long.parseLong(stratTime)))) {
                        toast("活动未开始");
                        return;
                    }
                    // CompareTime returns 1 only while the competitor's end time is still in the
                    // future; otherwise the activity-ended dialog is shown instead of voting.
                    if (CompareTime(mList.get(mCurrentItem).getEnd_time()) == 1) {
                        startVate(mList.get(mCurrentItem).getId(), mList.get(mCurrentItem).getAvatar());
                    } else {
                        showActivityEndDialog();
                    }
                }
                break;
            // Opens the comment dialog as type 0, a new top-level comment on the current
            // competitor.
            case R.id.go_comment_ll:// 评论弹出框
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if ((mCurrentItem != -1) && (mList.size() > 0)) {
                    changeTextContent(0, null, false, 0, null);
                }
                break;
            case R.id.hot_comment_rela:
                resetCommentOrGift(false);
                break;
            case R.id.hot_gift_rela:
                resetCommentOrGift(true);
                break;
            case R.id.tv_send_gift:
            // The gift store button in the empty gift view built by returnView shares this branch
            // with the header gift button, so both open the gift screen for the current
            // competitor.
            case R.id.tv_go_gift_store:
                if ((mCurrentItem != -1) && (mList.size() > 0)) {
                    String compete_id = "" + mList.get(mCurrentItem).getId();
                    Intent intent = new Intent(this, VoteGiftActivity.class);
                    intent.putExtra("compete_id", compete_id);
                    intent.putExtra("startTime", stratTime);
                    startActivity(intent);
                }
                break;
            case R.id.tv_vote_edit:
                Intent vote_edit_intent = new Intent(NewActivityChoiceDetailActivity.this, VoteFegistrationActivity.class);
                // Opens the registration screen for the current competitor with the extras it
                // reads.
                vote_edit_intent.putExtra("vote_id",""+mList.get(mCurrentItem).getId());
                vote_edit_intent.putExtra("type","11111");
                startActivity(vote_edit_intent);
                break;
            case R.id.tv_main_index:
                // This activity is subscribed too, so onMoonEvent receives the event and finishes
                // this screen.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.poster_tv:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if ((mCurrentItem != -1) && (mList.size() > 0)) {
                    getPoster(mList.get(mCurrentItem).getId());
                }
                break;
        }
    }

    /**
     * Requests a poster for a competitor and, when the server's code is 0, shows it in a poster
     * dialog; any other code shows the server message.
     */
    private void getPoster(String compeId) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("id",compeId);
            BstRequestClient.getInstance()
                    .postNoFilt(this, "mall/voteGift/createPosters",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        VotePrcDataBean votePrcDataBean = BstRequestClient.getInstance().getGson()
                                                .fromJson(info,VotePrcDataBean.class);
                                        if(votePrcDataBean.getCode() == 0){
                                            // The dialog is picked with position, the page index
                                            // from the intent.
                                            votePosterDialogs.get(position).showDialog(votePrcDataBean.getInfo());
                                        }else{
                                            toast(votePrcDataBean.getMessage());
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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of gift logs into the given adapter: page 1 replaces the data, later pages
     * append, and the load-more footer is ended or completed from the result size.
     */
    private void getContributionGiftData(final GiftAdepter giftAdepter, String compeId, final int page) {
        try {
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("compete_id", compeId);
            reqMap.put("page", "" + page);
            JSONObject jsonObject = new JSONObject(reqMap);
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "/mall/voteGift/giftLogs",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        GiftLogsDataBean giftLogsDataBean = BstRequestClient.getInstance().getGson()
                                                .fromJson(info, GiftLogsDataBean.class);
                                        // Page 1 with a null info list leaves the adapter
                                        // unchanged.
                                        if (page == 1) {
                                            if (giftLogsDataBean.getInfo() != null) {
                                                if (giftLogsDataBean.getInfo().size() > 0) {
                                                    giftAdepter.setNewData(giftLogsDataBean.getInfo());
                                                    // A first page shorter than 10 entries means there
                                                    // is nothing more to load. Example: 7 entries are
                                                    // shown and load-more ends at once.
                                                    if (giftLogsDataBean.getInfo().size() < 10) {
                                                        giftAdepter.loadMoreEnd();
                                                    }
                                                } else {
                                                    // An empty first page clears the list and shows
                                                    // returnView, whose button opens the gift store.
                                                    giftAdepter.setNewData(giftLogsDataBean.getInfo());
                                                    giftAdepter.setEmptyView(returnView());
                                                }
                                            }
                                        } else {
                                            // For later pages a non-empty result is appended and
                                            // the footer reset for the next request; an empty
                                            // result ends load-more without the end view.
                                            if (giftLogsDataBean.getInfo().size() > 0) {
                                                giftAdepter.addData(giftLogsDataBean.getInfo());
                                                giftAdepter.loadMoreComplete();
                                            } else {
                                                giftAdepter.loadMoreEnd(false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(Exception e) {
                                    // A failed request marks load-more as failed so the footer
                                    // offers a retry; the page counter already advanced by the
                                    // load-more handler is not rolled back.
                                    giftAdepter.loadMoreFail();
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
     * Inflates the empty gift view and routes its gift store button to onClick, which opens
     * VoteGiftActivity.
     */
    private View returnView() {
        View view = LayoutInflater.from(this).inflate(R.layout.bst_vote_empty_view, null, false);
        view.findViewById(R.id.tv_go_gift_store).setOnClickListener(this);
        return view;
    }

    /**
     * Music is paused only when the screen was opened with audio on and no video is current; a
     * current video is paused instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audiostate && !hasVideoCur) {
            MediaManager.getIncetance().puasePlayer();
        }
        if (hasVideoCur) {
            Jzvd.goOnPlayOnPause();
        }
    }

    /**
     * Mirrors onPause: resumes the music or the current video under the same conditions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audiostate && !hasVideoCur) {
            MediaManager.getIncetance().startPlayer();
        }
        if (hasVideoCur) {
            Jzvd.goOnPlayOnResume();
        }
    }

    /**
     * Unregisters from EventBus and stops and releases both the music and all video players;
     * failures during release are logged and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
            Jzvd.releaseAllVideos();
            JzvdStdVideo.releaseAllVideos();
            Jzvd.clearSavedProgress(this, null);
            Jzvd.setJzUserAction(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so handlers can touch views and adapters directly.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case VOTE_GOTOHOME:
                finish();
                break;
            // A vote state refresh ends this screen rather than updating it in place.
            case REFRESH_VOTE_STATE:
                finish();
                break;
            // After a gift purchase the current page's gift log is reloaded from page 1, and its
            // page counter reset to match.
            case VOTE_GIFT_BUY_SUC:
                if ((mCurrentItem != -1) && (mList.size() > 0) && (adepterList.size() > 0)) {
                    VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
                    infoBean.setPage("1");
                    getContributionGiftData(adepterList.get(mCurrentItem), infoBean.getId(), 1);
                }
                break;
        }
    }

    /**
     * Parses data as whole seconds and returns 1 when it lies after the current time, otherwise 0.
     * Example: an end of 1000 against a now of 900 gives a difference of 100 and returns 1; an
     * equal or earlier end returns 0.
     */
    private int CompareTime(String data) {
        int temp = 0;
        Long time = Long.valueOf(data);
        Long now = Long.valueOf(getTimestamp());
        Long difference = time - now;
        if (difference > 0l) {
            return 1;
        } else {
            return temp;
        }
    }

    /**
     * Current time in whole seconds, as a decimal string, because the server's start and end times
     * are compared in seconds.
     */
    public String getTimestamp() {
        long time = new Date().getTime();
        return String.valueOf(time / 1000);
    }

    /**
     * Switches the current page between its comment list and its gift list and records the choice
     * on the competitor as "comment" or "gift".
     */
    private void resetCommentOrGift(boolean isGift) {
        View comment_view = mViews.get(mCurrentItem).findViewById(R.id.comment_view);
        View gift_view = mViews.get(mCurrentItem).findViewById(R.id.gift_view);
        LinearLayout comment_ll = mViews.get(mCurrentItem).findViewById(R.id.comment_ll);
        RecyclerView gift_recycle = mViews.get(mCurrentItem).findViewById(R.id.gift_recycle);
        VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
        if (isGift) {
            infoBean.setComment_or_gift("gift");
            gift_view.setVisibility(View.VISIBLE);
            comment_view.setVisibility(View.GONE);
            gift_recycle.setVisibility(View.VISIBLE);
            comment_ll.setVisibility(View.GONE);
        } else {
            infoBean.setComment_or_gift("comment");
            gift_view.setVisibility(View.GONE);
            comment_view.setVisibility(View.VISIBLE);
            gift_recycle.setVisibility(View.GONE);
            comment_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the current page between video and image banner and records the choice on the
     * competitor, which startPlay reads when the page is shown again.
     */
    private void resetVideoOrPhoto(boolean isVideo) {
        TextView tv_video = mViews.get(mCurrentItem).findViewById(R.id.tv_video);
        TextView tv_photo = mViews.get(mCurrentItem).findViewById(R.id.tv_photo);
        Banner mybanner = mViews.get(mCurrentItem).findViewById(R.id.mybanner);
        FrameLayout video_fm = mViews.get(mCurrentItem).findViewById(R.id.video_fm);
        VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
        if (isVideo) {
            tv_video.setBackgroundResource(R.drawable.vote_video_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_photo_bg);
            video_fm.setVisibility(View.VISIBLE);
            mybanner.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#94b0fd"));
            tv_photo.setTextColor(Color.parseColor("#838383"));
            MediaManager.getIncetance().puasePlayer();
            infoBean.setPhotoOrVideo("video");
            // A player already set up for this page is resumed; otherwise playback is started
            // fresh.
            if (smallVideoJzvd.isCurrentPlay()) {
                Jzvd.goOnPlayOnResume();
            } else {
                smallVideoJzvd.startVideo();
            }
        } else {
            infoBean.setPhotoOrVideo("photo");
            tv_video.setBackgroundResource(R.drawable.vote_photo_bg);
            tv_photo.setBackgroundResource(R.drawable.vote_video_bg);
            video_fm.setVisibility(View.GONE);
            mybanner.setVisibility(View.VISIBLE);
            tv_video.setTextColor(Color.parseColor("#838383"));
            tv_photo.setTextColor(Color.parseColor("#94b0fd"));
            // The video is paused only when this player is the current one and actually playing,
            // and the music then resumes.
            if (smallVideoJzvd.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
            MediaManager.getIncetance().startPlayer();
        }
    }

    /**
     * Sends one vote for a competitor; on code "0" the reply's add_num is added to the stored vote
     * count, the page's counter text and bean are updated, and the success dialog shows the
     * avatar.
     */
    private void startVate(String id, final String avatar) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("compete_id",id);
            jsonObject.put("token",HUtils.getToken());
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "mall/shopVote/vote",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        JSONObject result = new JSONObject(info);
                                        if ("0".equals(result.getString("code"))) {
                                            JSONObject resultInfo = new JSONObject(result.getString("info"));
                                            int add_num = resultInfo.getInt("add_num");
                                            // Example: a stored count of "12" and an add_num of 1
                                            // give 13, written both to the page's text and back to
                                            // the bean.
                                            int vote_num = Integer.parseInt(mList.get(mCurrentItem).getVote_num());
                                            TextView tv_ticket_num = mViews.get(mCurrentItem).findViewById(R.id.tv_ticket_num);
                                            tv_ticket_num.setText("" + (add_num + vote_num));
                                            mList.get(mCurrentItem).setVote_num("" + (add_num + vote_num));
                                            showDialog(avatar);
                                        } else {
                                            toast(result.getString("message"));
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Shows the vote success dialog with the competitor's avatar.
     */
    private void showDialog(String avatar) {
        VateSuccessDialog vateSuccessDialog = new VateSuccessDialog(this, avatar);
        vateSuccessDialog.show();
    }

    /**
     * Shows the dialog used when the competitor's end time has passed.
     */
    private void showActivityEndDialog() {
        ActivityEndDialog activityEndDialog = new ActivityEndDialog(this);
        activityEndDialog.show();
    }

    /**
     * Fetches competitor details for sharing; the progress indicator is closed in finish, or in
     * the catch when building the request throws.
     */
    private void getData(String id) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("compete_id",id);
            jsonObject.put("token",HUtils.getToken());
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "mall/shopVote/competitorDetail",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    setData(info);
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
            closeProgress();
        }
    }

    /**
     * Parses the details and passes the share link, title, description and image to the share
     * view; a missing nested field throws and is caught, so nothing is shown.
     */
    private void setData(String info) {
        try {
            VotePlayerDetailBean votePlayerDetailBean = BstRequestClient.getInstance()
                    .getGson().fromJson(info,VotePlayerDetailBean.class);
            if (votePlayerDetailBean == null) {
                return;
            }
            shareView.showUrl_Img(votePlayerDetailBean.getInfo().getShare().getLink(),
                    votePlayerDetailBean.getInfo().getShare().getTitle(),
                    votePlayerDetailBean.getInfo().getShare().getDescription(),
                    votePlayerDetailBean.getInfo().getShare().getImage(),
                    shareView.SHARE_URL_IMG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShareBack shareBack = new ShareBack() {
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
    };

    /**
     * Builds and shows the bottom comment dialog. type 0 is a new comment, type 1 a reply to
     * listBean1, and type 2 a reply to child listBean2 under listBean1; position is the top
     * comment's row in the current comment adapter.
     */
    private void changeTextContent(final int type, final CommentVoteData.InfoBean.ListBean listBean1, final boolean isMoreRes, final int position, final CommentVoteData.InfoBean.ListBean.ListBeanChild listBean2) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.vote_comment_dialog);
        ImageView sendMessageImgOk = (ImageView) dialog.findViewById(R.id.send_message_img_ok);
        EditText edtContent = (EditText) dialog.findViewById(R.id.edit_content);
        // The EditText is stored as the send button's tag so the click handler reads the text from
        // this dialog's field.
        sendMessageImgOk.setTag(edtContent);
        if (type == 1) {
            edtContent.setHint("回复:  " + listBean1.getCommentator());
        } else if (type == 2) {
            if (listBean2.getPid().equals(listBean2.getOrigin_id())) {
                edtContent.setHint("回复:  " + listBean2.getCommentator());
            } else {
                edtContent.setHint("回复:  " + listBean2.getCommentator());
            }
        }
        sendMessageImgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v.getTag();
                String commentCont = editText.getText().toString();
                if (TextUtils.isEmpty(commentCont)) {
                    ToastUtil.showShortToast("请先填写内容!");
                } else {
                    // Only a new comment (type 0) closes the dialog on send; for replies it stays
                    // open until keyBoardHide dismisses it.
                    switch (type) {
                        case 0:
                            dialog.dismiss();
                            CommentOrRes(type, commentCont, listBean1, isMoreRes, position, listBean2);
                            break;
                        case 1:
                            CommentOrRes(type, commentCont, listBean1, isMoreRes, position, listBean2);
                            break;
                        case 2:
                            CommentOrRes(type, commentCont, listBean1, isMoreRes, position, listBean2);
                            break;
                    }
                }
            }
        });
        // The dialog's window attributes are set to the full screen width and bottom gravity so it
        // sits at the bottom.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = dm.widthPixels;
            windowParams.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Asks for the keyboard to be visible and then requests it from the input manager for the
        // text field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) {
            imm.showSoftInput(edtContent, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts a comment or reply for the current competitor and refreshes only what changed. pid is
     * the item replied to and origin_id the top-level comment: type 0 sends "0" for both, type 1
     * sends the top comment's id for both, and type 2 sends the child's id and the top comment's
     * id. Example: replying to child 42 under top comment 7 sends pid 42 and origin_id 7.
     */
    private void CommentOrRes(final int type, String commentCont, final CommentVoteData.InfoBean.ListBean listBean, final boolean isMoreRes, final int position, final CommentVoteData.InfoBean.ListBean.ListBeanChild listBean2) {
        try {
            showProgress();
            String joiner = mList.get(mCurrentItem).getId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("joiner", joiner);
            jsonObject.put("content", commentCont);
            switch (type) {
                case 0:
                    jsonObject.put("pid", "0");
                    jsonObject.put("origin_id", "0");
                    break;
                case 1:
                    jsonObject.put("pid", listBean.getId());
                    jsonObject.put("origin_id", listBean.getId());
                    break;
                case 2:
                    jsonObject.put("pid", listBean2.getId());
                    jsonObject.put("origin_id", listBean.getId());
                    break;
            }
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "/local/comment/insert",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        CommentInsert commentInsert = BstRequestClient.getInstance().getGson()
                                                .fromJson(info, CommentInsert.class);
                                        if (commentInsert.getCode() == 0) {
                                            // The callback uses the adapter of the page visible
                                            // when the response arrives.
                                            CommentAdepter commentAdepter = commentAdepterList.get(mCurrentItem);
                                            switch (type) {
                                                case 0:
                                                    VoteHollListBean.InfoBean infoBean = mList.get(mCurrentItem);
                                                    infoBean.setComment_page("1");
                                                    // A new top-level comment reloads the first comment
                                                    // page so it appears in the list.
                                                    getCommentData(infoBean.getId(), 1, commentAdepter);
                                                    break;
                                                case 1:
                                                    // When the replies are already expanded, the full
                                                    // list is refetched; otherwise the new reply
                                                    // replaces the single preview locally, reply_num
                                                    // goes up by one, and only that row is redrawn.
                                                    if (isMoreRes) {
                                                        getResponseList(listBean.getId(), position);
                                                    } else {
                                                        Log.e("bst_more", "111111111111111111");
                                                        CommentVoteData.InfoBean.ListBean.ReplyBean replyBean = new CommentVoteData.InfoBean.ListBean.ReplyBean();
                                                        int reply_num = listBean.getReply_num();
                                                        listBean.setReply_num(reply_num + 1);
                                                        replyBean.setAvatar(HUtils.getUsetHead());
                                                        replyBean.setContent(commentCont);
                                                        replyBean.setId("" + commentInsert.getInfo().getComment_id());
                                                        replyBean.setMid(HUtils.getUserMid());
                                                        replyBean.setUsername(HUtils.getUserName());
                                                        listBean.setReply(replyBean);
                                                        commentAdepter.notifyItemChanged(position);
                                                    }
                                                    break;
                                                case 2:
                                                    // Replies to a reply always refetch the top
                                                    // comment's replies, which also switches the row to
                                                    // the expanded view.
                                                    getResponseList(listBean.getId(), position);
                                                    break;
                                            }
                                        } else {
                                            ToastUtil.showShortToast(commentInsert.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Binds one top-level comment row. When the row is expanded it shows its full reply list in a
     * nested list; otherwise it shows one reply preview when reply_num is above 0. Taps on a
     * nested reply open a type 2 reply dialog.
     */
    public class CommentAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean, BaseViewHolder> {
        CommentAdepter() {
            super(R.layout.vote_comment_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CommentVoteData.InfoBean.ListBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.vote_comment_head));
            helper.setText(R.id.comment_name_tv, item.getCommentator());
            helper.setText(R.id.comment_content_tv, item.getContent());
            helper.setText(R.id.comment_time_tv, item.getCreate_time());
            helper.setText(R.id.zan_num_tv, item.getPraise_num());
            TextView more_response_tv = helper.getView(R.id.more_response_tv);
            // A new child adapter is created on every bind, so the nested list always reflects the
            // item's current recommendList.
            CommentChilderAdepter commentChilderAdepter = new CommentChilderAdepter();
            RecyclerView response_recycle = helper.getView(R.id.response_recycle);
            response_recycle.setLayoutManager(new LinearLayoutManager(mContext));
            commentChilderAdepter.setHasStableIds(true);
            response_recycle.setAdapter(commentChilderAdepter);
            if (item.isMoreRes()) {
                commentChilderAdepter.setNewData(item.getRecommendList());
                more_response_tv.setVisibility(View.GONE);
                helper.setVisible(R.id.reply_ll, false);
                helper.setVisible(R.id.more_response_tv, false);
                helper.setText(R.id.reply_content_tv, "");
            } else {
                // reply_num above 0 requires a reply object; the preview shows the replier's name
                // and content in two colors.
                if (item.getReply_num() > 0) {
                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getReply().getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                    helper.setText(R.id.reply_content_tv, Html.fromHtml("<font color='#333333' >" +
                            item.getReply().getUsername() + " : </font>" + "<font color='#8B8B8D'>" +
                            item.getReply().getContent() + "</font>"));
                    helper.setVisible(R.id.reply_ll, true);
                    helper.setVisible(R.id.more_response_tv, true);
                } else {
                    helper.setVisible(R.id.reply_ll, false);
                    helper.setVisible(R.id.more_response_tv, false);
                    helper.setText(R.id.reply_content_tv, "");
                }
            }
            commentChilderAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.root) {
                        if (!HUtils.isLogin()) {
                            LoginView.showLoginView(NewActivityChoiceDetailActivity.this);
                            return;
                        }
                        CommentVoteData.InfoBean.ListBean.ListBeanChild childBean = commentChilderAdepter.getItem(position);
                        // The adapter position is read at click time, so it matches the row even
                        // if rows moved after binding.
                        changeTextContent(2, item, false, helper.getAdapterPosition(), childBean);
                    }
                }
            });
            // is_praise 1 shows the liked icon; any other value shows the unliked one.
            if (item.getIs_praise() == 1) {
                helper.setImageResource(R.id.zan_img, R.drawable.topic_detail_collect);
            } else {
                helper.setImageResource(R.id.zan_img, R.drawable.topic_detail_nocollect);
            }
            more_response_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HUtils.isLogin()) {
                        LoginView.showLoginView(NewActivityChoiceDetailActivity.this);
                        return;
                    }
                    // Fetches the full reply list for this comment; getResponseList then marks the
                    // row expanded.
                    getResponseList(item.getId(), helper.getAdapterPosition());
                }
            });
            // Registers like_ll so its taps reach the comment adapter's child click listener and
            // addCanceZan.
            helper.addOnClickListener(R.id.like_ll);
        }
    }

    /**
     * Binds one reply in an expanded list. A reply whose pid differs from origin_id answers
     * another reply, so it shows the parent replier's name and content plus the replier's name; a
     * direct reply to the top comment shows the replier's name and content.
     */
    public class CommentChilderAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean.ListBeanChild, BaseViewHolder> {
        CommentChilderAdepter() {
            super(R.layout.vote_comment_child_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentVoteData.InfoBean.ListBean.ListBeanChild item) {
            // Registers the row root so taps reach the child click listener set in
            // CommentAdepter.convert.
            helper.addOnClickListener(R.id.root);
            if (!item.getPid().equals(item.getOrigin_id())) {
                helper.setVisible(R.id.comment_ll, true);
                helper.setVisible(R.id.response_ll, true);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.comment_content_tv, Html.fromHtml("<font color='#333333' >" +
                        item.getFather_commentator() + " : </font>" + "<font color='#8B8B8D'>" +
                        item.getContent() + "</font>"));
                helper.setText(R.id.reply_content_tv, item.getCommentator());
            } else {
                helper.setVisible(R.id.comment_ll, true);
                helper.setVisible(R.id.response_ll, false);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.reply_content_tv, Html.fromHtml("<font color='#333333' >" +
                        item.getCommentator() + " : </font>" + "<font color='#8B8B8D'>" +
                        item.getContent() + "</font>"));
            }
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    /**
     * Closing the soft keyboard also closes the open comment dialog.
     */
    @Override
    public void keyBoardHide(int height) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Toggles a like on a top-level comment. When the server returns code 0, an already liked item
     * only has its flag cleared, while an unliked one has its count string parsed, raised by one
     * and its flag set; the row is redrawn and the server message is shown either way.
     */
    private void addCanceZan(final CommentAdepter commentAdepter, final CommentVoteData.InfoBean.ListBean listBean, final int position) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("comment_id", listBean.getId());
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "local/comment/praise",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        RequestBean requestBean = BstRequestClient.getInstance().getGson()
                                                .fromJson(info, RequestBean.class);
                                        if (requestBean.getCode() == 0) {
                                            if (listBean.getIs_praise() == 1) {
                                                listBean.setIs_praise(0);
                                            } else {
                                                int praise_num = Integer.parseInt(listBean.getPraise_num());
                                                listBean.setPraise_num("" + (praise_num + 1));
                                                listBean.setIs_praise(1);
                                            }
                                            commentAdepter.notifyItemChanged(position);
                                        }
                                        ToastUtil.showShortToast(requestBean.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Fetches all replies of a top comment and copies each into the comment model's child type,
     * replacing the row's recommendList, marking the row expanded, and redrawing it.
     */
    private void getResponseList(String commentId, final int position) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", commentId);
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "local/comment/detail",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        CommentVoteChildData commentVoteChildData = BstRequestClient.getInstance().getGson()
                                                .fromJson(info, CommentVoteChildData.class);
                                        if (commentVoteChildData.getCode() == 0) {
                                            if (commentVoteChildData.getInfo().getList() != null) {
                                                // The target row is found at position in the adapter
                                                // of the page visible when the response arrives.
                                                CommentAdepter commentAdepter = commentAdepterList.get(mCurrentItem);
                                                // recommendList is cleared in place, which relies on
                                                // catchCommendData having given every fetched
                                                // comment a non-null list.
                                                commentAdepter.getData().get(position).getRecommendList().clear();
                                                List<CommentVoteData.InfoBean.ListBean.ListBeanChild> list = new ArrayList<>();
                                                // Each field is copied one by one because the detail
                                                // response and the list use separate model classes.
                                                for (CommentVoteChildData.InfoBean.ListBean l : commentVoteChildData.getInfo().getList()) {
                                                    CommentVoteData.InfoBean.ListBean.ListBeanChild child = new CommentVoteData.InfoBean.ListBean.ListBeanChild();
                                                    child.setAvatar(l.getAvatar());
                                                    child.setComment_id(l.getComment_id());
                                                    child.setCommentator(l.getCommentator());
                                                    child.setContent(l.getContent());
                                                    child.setCreate_time(l.getCreate_time());
                                                    child.setFather_commentator(l.getFather_commentator());
                                                    child.setId(l.getId());
                                                    child.setIs_praise(l.getIs_praise());
                                                    child.setMid(l.getMid());
                                                    child.setOrigin_id(l.getOrigin_id());
                                                    child.setPid(l.getPid());
                                                    child.setTo_mid(l.getTo_mid());
                                                    child.setPraise_num(l.getPraise_num());
                                                    list.add(child);
                                                }
                                                commentAdepter.getData().get(position).getRecommendList().addAll(list);
                                                commentAdepter.getData().get(position).setMoreRes(true);
                                                commentAdepter.notifyItemChanged(position);
                                            }
                                        } else {
                                            ToastUtil.showShortToast(commentVoteChildData.getMessage());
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Gives every comment in a response a fresh, empty recommendList so later expansion can clear
     * and fill it without a null check.
     */
    private void catchCommendData(CommentVoteData commentVoteData) {
        for (CommentVoteData.InfoBean.ListBean l : commentVoteData.getInfo().getList()) {
            l.setRecommendList(new ArrayList<CommentVoteData.InfoBean.ListBean.ListBeanChild>());
        }
    }

    /**
     * Loads one page of comments for a competitor into the given adapter: page 1 replaces the data
     * or shows an empty view, later pages append; responses with a non-zero code change nothing.
     */
    private void getCommentData(String joiner, final int pageNum, final CommentAdepter commentAdepter) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("joiner", joiner);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", pageNum + "");
            BstRequestClient.getInstance()
                    .postNoFilt(NewActivityChoiceDetailActivity.this, "local/comment/lists",
                            jsonObject.toString(), "", new RequestCallBack() {
                                @Override
                                public void onResponse(String info) {
                                    try {
                                        CommentVoteData commentVoteData = BstRequestClient.getInstance().getGson()
                                                .fromJson(info, CommentVoteData.class);
                                        if (commentVoteData.getCode() == 0) {
                                            catchCommendData(commentVoteData);
                                            if (pageNum == 1) {
                                                if (commentVoteData.getInfo().getList() != null) {
                                                    if (commentVoteData.getInfo().getList().size() > 0) {
                                                        commentAdepter.setNewData(commentVoteData.getInfo().getList());
                                                    } else {
                                                        commentAdepter.setNewData(new ArrayList<CommentVoteData.InfoBean.ListBean>());
                                                        commentAdepter.setEmptyView(R.layout.bst_empty_view);
                                                    }
                                                    // Example: a first page of 4 comments is shown and
                                                    // load-more ends, since a full page holds 10.
                                                    if (commentVoteData.getInfo().getList().size() < 10) {
                                                        commentAdepter.loadMoreEnd();
                                                    }
                                                }
                                            } else {
                                                // An empty later page ends load-more without the end
                                                // view; otherwise the items are appended and the
                                                // footer is reset.
                                                if (commentVoteData.getInfo().getList().size() > 0) {
                                                    commentAdepter.addData(commentVoteData.getInfo().getList());
                                                    commentAdepter.loadMoreComplete();
                                                } else {
                                                    commentAdepter.loadMoreEnd(false);
                                                }
                                            }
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
     * Downloads an image with a blocking OkHttp call and decodes it, so it must run off the main
     * thread; an IOException returns null.
     */
    public Bitmap getPic(String url){
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();

            InputStream inputStream = null;
            if (body != null){
                inputStream = body.byteStream();
            }
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * Saves the bitmap as a JPEG under the "Boohee" folder of the public directory from FileUtils,
     * adds it to the system gallery, and posts message 0 so the main-thread handler shows the
     * saved toast and closes the poster dialog.
     */
    private void onSaveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return;
        }
        // mkdir creates only the last folder, so the parent directory must already exist.
        File appDir = new File(FileUtils.getExternalPublicDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named from the current time in milliseconds, which keeps successive saves
        // from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The toast and dialog dismissal go through the handler because this method runs on the
        // download thread.
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

    /**
     * Created during activity construction on the main thread, so it handles messages on the main
     * looper. Messages 0 and 1 have the same effect, and this class only sends 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(NewActivityChoiceDetailActivity.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    votePosterDialogs.get(position).dismiss();
                    break;
                case 1:
                    Toast.makeText(NewActivityChoiceDetailActivity.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    votePosterDialogs.get(position).dismiss();
                    break;
            }
        }
    };
}
