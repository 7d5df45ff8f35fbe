/*
 * Shows one product evaluation passed in through Intent extras, with its rating, images and a
 * paged thread of comments, and lets a logged-in user comment, reply, praise and delete.
 * beforeSetView reads the extras, binds views and adapters and fills the header; then freshData
 * loads page 1 from /local/comment/lists into CommentAdepter, and load-more raises the shared page
 * counter. Each comment row builds its own CommentChilderAdepter, which gets data only after
 * getResponseList has filled that row's recommendList and set moreRes. Posting runs through
 * changeTextContent, which opens the input dialog, and CommentOrRes, which sends the text and then
 * reloads or patches a row; praise and delete change adapter data only after the server answers
 * with code 0.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.SingleObjectImg;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentInsert;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteChildData;
import com.fenrimex.team.lexbst.ui.activity.vote.model.CommentVoteData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.ratingbar.BaseRatingBar;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.GPreviewBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar and comment button, as the soft keyboard listener
 * that closes the input dialog, and as the load-more listener for the comment list.
 */
public class EvaluateDetailActivity extends BaseActivity implements View.OnClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, BaseQuickAdapter.RequestLoadMoreListener {

    private CircleImageView head_img;
    private TextView name_tv;
    private TextView describle_tv;
    private TextView time_tv;
    private TextView goods_spec_tv;
    private BaseRatingBar scaleRatingBar;
    private RecyclerView store_simgs;
    private RecyclerView comment_recycleview;

    /**
     * Header values copied from Intent extras in getIntentData; star must hold a decimal integer
     * string because setData parses it.
     */
    private String star;
    private String avatar;
    private String commentator;
    private String goods_spec;
    private String content;
    /**
     * Id of the evaluation being shown; it is sent as evaluate_id both when listing comments and
     * when inserting one.
     */
    private String comment_id = "";

    private DisplayMetrics mDisplayMetrics;
    /**
     * Holds only the most recently opened input dialog; each changeTextContent call replaces it,
     * and keyBoardHide dismisses it.
     */
    private Dialog dialog;

    private StoreSimgsAdapter storeSimgsAdapter;
    private String goods_id = "";
    /**
     * Replaced by the "imags" extra in getIntentData; every entry becomes one Imgbean in
     * catchImgData.
     */
    List<String> photoList = new ArrayList<>();
    /**
     * Accumulates the Imgbean entries that back the image list; catchImgData appends to its list
     * and hands that list to storeSimgsAdapter.
     */
    private SingleObjectImg singleObjectImg = new SingleObjectImg();
    private CommentAdepter commentAdepter = null;
    /**
     * One-based page number for the comment list: onLoadMoreRequested raises it, freshData resets
     * it to 1, and a failed later page lowers it again.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_evaluate_detail;
    }

    /**
     * Order matters: inView must find the views before initRv and initAdepter attach adapters to
     * them, initRv must create storeSimgsAdapter before setData feeds it images, and initAdepter
     * must create commentAdepter before freshData's response writes into it.
     */
    @Override
    protected void beforeSetView() {
        initView();
        initRv();
        initAdepter();
        setData();
        freshData();
    }

    /**
     * Reads the extras before registering the keyboard listener and binding views, so later steps
     * see the Intent values.
     */
    private void initView() {
        getIntentData();
        SoftKeyBoardListener.setListener(this, this);
        inView();
    }

    /**
     * Each extra is read by key; "imags" carries the image URLs, "star" the rating as text, and
     * "comment_id" the evaluation id used by every comment request.
     */
    private void getIntentData() {
        comment_id = getIntent().getStringExtra("comment_id");
        goods_id = getIntent().getStringExtra("goods_id");
        content = getIntent().getStringExtra("content");
        photoList = getIntent().getStringArrayListExtra("imags");
        star = getIntent().getStringExtra("star");
        avatar = getIntent().getStringExtra("avatar");
        commentator = getIntent().getStringExtra("commentator");
        goods_spec = getIntent().getStringExtra("goods_spec");
    }

    /**
     * Sets the title, hides the more button and routes ll_back and comment_tv clicks to onClick.
     */
    private void inView() {
        ((TextView) findViewById(R.id.title_text)).setText("评价详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        head_img = findViewById(R.id.head_img);
        name_tv = findViewById(R.id.name_tv);
        describle_tv = findViewById(R.id.describle_tv);
        time_tv = findViewById(R.id.time_tv);
        goods_spec_tv = findViewById(R.id.goods_spec_tv);
        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        store_simgs = findViewById(R.id.store_simgs);
        comment_recycleview = findViewById(R.id.comment_recycleview);
        findViewById(R.id.comment_tv).setOnClickListener(this);
    }


    /**
     * Fills the header from the extras; the image list is shown only when at least one photo was
     * passed.
     */
    private void setData() {
        if (photoList.size() > 0) {
            store_simgs.setVisibility(View.VISIBLE);
            catchImgData(singleObjectImg);
        } else {
            store_simgs.setVisibility(View.GONE);
        }
        Log.e("bst_star===", star);
        // The rating comes from parsing star, so a value such as "4" gives four stars.
        scaleRatingBar.setRating(Integer.parseInt(star));

        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), avatar, head_img);
        name_tv.setText(commentator);
        goods_spec_tv.setText(goods_spec);

        describle_tv.setText(content);
    }


    /**
     * 初始化RecycleView
     */
    private void initRv() {
        storeSimgsAdapter = new StoreSimgsAdapter();
        // Kept final because the image click listener below uses this manager to find the item
        // views on screen.
        final CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(false);
        store_simgs.setLayoutManager(customLinearLayoutManager);
        storeSimgsAdapter.bindToRecyclerView(store_simgs);
        ((SimpleItemAnimator) Objects.requireNonNull(store_simgs.getItemAnimator())).setSupportsChangeAnimations(false);

        // On a tap, the screen bounds of the thumbnails are written into the beans first, then the
        // preview opens at the tapped index with a number indicator.
        storeSimgsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This is the adapter's own data list, so the bounds set by computeBoundsBackward
                // are on the same beans the preview builder receives.
                List<SingleObjectImg.Imgbean> mImageBeans = storeSimgsAdapter.getData();
                computeBoundsBackward(mImageBeans, customLinearLayoutManager);
                GPreviewBuilder.from(EvaluateDetailActivity.this)
                        .setData(mImageBeans)//设置ImageBean数据源
                        .setCurrentIndex(position)//当前预览图片索引
                        .setDrag(false, 0.1f)
                        .setType(GPreviewBuilder.IndicatorType.Number)//指示器类型
                        .start();//启动
            }
        });

    }

    /**
     * 计算每张图片的view信息
     *
     * @param infos                 数据源
     * @param customLinearLayoutManager 用于获取position对应的view
     */
    private void computeBoundsBackward(List<SingleObjectImg.Imgbean> infos, CustomLinearLayoutManager customLinearLayoutManager) {
        // Starts at the first visible position and runs to the end of the data; entries before it
        // are left unchanged, and entries with no attached view get an empty Rect of all zeros.
        for (int i = customLinearLayoutManager.findFirstVisibleItemPosition(); i < infos.size(); i++) {
            View itemView = customLinearLayoutManager.findViewByPosition(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = itemView.findViewById(R.id.img_icon);
                // Fills bounds with the on-screen rectangle of the visible part of the thumbnail,
                // in window-independent global coordinates.
                thumbView.getGlobalVisibleRect(bounds);
            }
            infos.get(i).setmBounds(bounds);
        }
    }


    /**
     * Turns photoList into Imgbean entries that all share one width and height taken from the
     * bean's widthHeight text.
     */
    private void catchImgData(SingleObjectImg singleObjectImg) {
        String imgW = "0";
        String imgH = "0";
        // The text is split on a comma, so "300,200" gives width "300" and height "200"; any value
        // without a comma leaves both at "0".
        String[] whdata = singleObjectImg.getWidthHeight().split(",");
        if (whdata.length > 1) {
            imgW = whdata[0];//宽
            imgH = whdata[1];//高
        }
        // Every photo gets the same width and height; only the image URL differs per entry.
        for (String img : photoList) {
            SingleObjectImg.Imgbean imgbean = new SingleObjectImg.Imgbean();
            imgbean.setImage(img);
            imgbean.setImgW(imgW);
            imgbean.setImgH(imgH);
            singleObjectImg.getImgbean().add(imgbean);
        }
        // The adapter is given the list only when it holds at least one entry.
        if (singleObjectImg.getImgbean() != null && singleObjectImg.getImgbean().size() > 0) {
            storeSimgsAdapter.setNewData(singleObjectImg.getImgbean());
        }
    }


    @Override
    public void onClick(View v) {
        // The comment button requires login; once logged in it opens the dialog in type 0, a new
        // top-level comment with no target row or reply.
        switch (v.getId()) {
            case R.id.comment_tv:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                changeTextContent(0, null, false, 0, null);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    /**
     * When the soft keyboard closes, the open input dialog is dismissed too, so hiding the
     * keyboard also ends comment entry.
     */
    @Override
    public void keyBoardHide(int height) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The page is raised before the request; if it fails, the failed callback lowers it again so
     * the next attempt asks for the same page.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getCommentData();
    }

    /**
     * android 控件放在androidx.recyclerview.widget.RecyclerView中
     * 实现一个BaseQuickAdapter，创建BaseViewHolder
     */
    private class StoreSimgsAdapter extends BaseQuickAdapter<SingleObjectImg.Imgbean, BaseViewHolder> {

        /**
         * Each row uses item_activities_simgs, whose img_icon view is also the one
         * computeBoundsBackward measures.
         */
        StoreSimgsAdapter() {
            super(R.layout.item_activities_simgs);
        }

        @Override
        protected void convert(BaseViewHolder helper, SingleObjectImg.Imgbean item) {
            ImageView img_icon = helper.getView(R.id.img_icon);
            // Loads the bean's image URL into the row thumbnail through the shared image loader.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImage(), img_icon);
        }
    }


    /**
     * 评论区
     */
    private void initAdepter() {
        // Sets up the comment list with a plain vertical layout and load-more through
        // onLoadMoreRequested.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        comment_recycleview.setLayoutManager(linearLayoutManager);
        commentAdepter = new CommentAdepter();
        commentAdepter.openLoadAnimation();
        commentAdepter.setHasStableIds(true);
        comment_recycleview.setAdapter(commentAdepter);
        // Binding the listener to comment_recycleview makes the adapter call onLoadMoreRequested
        // when the list is scrolled to its end.
        commentAdepter.setOnLoadMoreListener(this, comment_recycleview);
        // Receives clicks on the like_ll and comment_delete_tv views registered in
        // CommentAdepter.convert; both actions require login.
        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                final CommentVoteData.InfoBean.ListBean item = commentAdepter.getData().get(position);
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(EvaluateDetailActivity.this);
                    return;
                }

                switch (view.getId()) {
                    case R.id.like_ll:
                        // Toggles praise for this comment; the row is redrawn at the same position
                        // after the server confirms.
                        addCanceZan(item, position);
                        break;
                    case R.id.comment_delete_tv:
                        // Asks for confirmation, then deletes the top-level comment by its id and
                        // removes the row at this position.
                        showDeleteEvaluateView(item.getId(), position);
                        break;
                }
            }
        });
        // Tapping a row opens the reply dialog in type 1; moreRes is passed along so CommentOrRes
        // knows whether to reload the full reply list after posting.
        commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(EvaluateDetailActivity.this);
                    return;
                }
                CommentVoteData.InfoBean.ListBean commonData = commentAdepter.getData().get(position);
                boolean moreRes = commonData.isMoreRes();
                Log.e("bst_position", "点击" + position);
                changeTextContent(1, commonData, moreRes, position, null);
            }
        });
    }

    /**
     * Posts the page request with every value as a string, for example page "2", and the
     * evaluation as evaluate_id; the response replaces or extends the list depending on page.
     */
    private void getCommentData() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("api_type", "1");
            jo.put("token", HUtils.getToken());
            jo.put("page", "" + page);
            jo.put("goods_id", "" + goods_id);
            jo.put("evaluate_id", "" + comment_id);

            BstRequestClient.getInstance().postNoFilt(this, "/local/comment/lists", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        // The code is read as a string and parsed, so a numeric 0 or the text "0"
                        // both count as success.
                        int code = Integer.parseInt(jsonData.getString("code"));
                        if (code == 0) {
                            CommentVoteData commentVoteData = gson.fromJson(response, CommentVoteData.class);
                            // Gives every returned row an empty recommendList before it reaches
                            // the adapter, so getResponseList can later clear and fill it.
                            catchCommendData(commentVoteData);
                            time_tv.setText(commentVoteData.getInfo().getTime());
                            //统一加载
                            if (page == 1) {
                                // On page 1 the list replaces the adapter data, and an empty list
                                // also shows bst_empty_view; fewer than 10 rows ends load-more, so
                                // 7 rows means no page 2 is requested.
                                if (commentVoteData.getInfo().getList() != null) {
                                    if (commentVoteData.getInfo().getList().size() > 0) {
                                        commentAdepter.setNewData(commentVoteData.getInfo().getList());
                                    } else {
                                        commentAdepter.setNewData(commentVoteData.getInfo().getList());
                                        commentAdepter.setEmptyView(R.layout.bst_empty_view);
                                    }
                                    if (commentVoteData.getInfo().getList().size() < 10) {
                                        commentAdepter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // For later pages an empty result ends load-more, while a
                                // non-empty one is appended and the load-more footer reset for the
                                // next page.
                                if (commentVoteData.getInfo().getList().size() <= 0) {
                                    commentAdepter.loadMoreEnd(false);
                                } else {
                                    commentAdepter.addData(commentVoteData.getInfo().getList());
                                    commentAdepter.loadMoreComplete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {
                    // Only later pages roll back and mark load-more as failed; a failed first page
                    // leaves the current list unchanged.
                    if (page > 1) {
                        page--;
                        commentAdepter.loadMoreFail();
                    }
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
     * One row per top-level comment, showing author, text, time and praise count, plus either a
     * one-reply preview or a nested list of all replies.
     */
    public class CommentAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean, BaseViewHolder> {
        public CommentAdepter() {
            super(R.layout.vote_comment_item);

        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentVoteData.InfoBean.ListBean item) {
            // Registering these views sends their clicks to the onItemChildClick handler set in
            // initAdepter instead of the row click.
            helper.addOnClickListener(R.id.like_ll)
                    .addOnClickListener(R.id.comment_delete_tv);

            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.vote_comment_head));
            helper.setText(R.id.comment_name_tv, item.getCommentator());
            helper.setText(R.id.comment_content_tv, item.getContent());
            helper.setText(R.id.comment_time_tv, item.getCreate_time());
            helper.setText(R.id.zan_num_tv, item.getPraise_num());
            final TextView more_response_tv = helper.getView(R.id.more_response_tv);

            final LinearLayout reply_ll = helper.getView(R.id.reply_ll);

            // A new child adapter is made on every bind; it receives data only in the moreRes
            // branch below, otherwise its list stays empty.
            final CommentChilderAdepter commentChilderAdepter = new CommentChilderAdepter();
            RecyclerView response_recycle = helper.getView(R.id.response_recycle);
            response_recycle.setLayoutManager(new LinearLayoutManager(mContext));
            commentChilderAdepter.setHasStableIds(true);
            response_recycle.setAdapter(commentChilderAdepter);
            // The delete button is shown only when the comment's mid equals the logged-in user's
            // mid.
            if (item.getMid().equals(HUtils.getUserMid())) {
                helper.setVisible(R.id.comment_delete_tv, true);
            } else {
                helper.setVisible(R.id.comment_delete_tv, false);
            }
            // Clicks inside the nested reply list: either delete id opens the delete prompt for
            // that reply in this row's child adapter, and root opens the dialog in type 2 to reply
            // to that reply.
            commentChilderAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.comment_delete_tv:
                        case R.id.comment_response_delete_tv:
                            if (!HUtils.isLogin()) {
                                LoginView.showLoginView(EvaluateDetailActivity.this);
                                return;
                            }
                            CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild = commentChilderAdepter.getItem(position);
                            showDeleteCommentView(commentChilderAdepter, listBeanChild.getComment_id(), position);
                            break;
                        case R.id.root:
                            if (!HUtils.isLogin()) {
                                LoginView.showLoginView(EvaluateDetailActivity.this);
                                return;
                            }
                            CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild1 = commentChilderAdepter.getItem(position);
                            // The row position is read at click time with getAdapterPosition, so
                            // it matches the row even if rows above it were added or removed after
                            // binding.
                            changeTextContent(2, item, false, helper.getAdapterPosition(), listBeanChild1);
                            break;
                    }
                }
            });

            // The praise icon follows is_praise, where 1 means the current user has praised this
            // comment.
            if (item.getIs_praise() == 1) {
                helper.setImageResource(R.id.zan_img, R.drawable.topic_detail_collect);
            } else {
                helper.setImageResource(R.id.zan_img, R.drawable.topic_detail_nocollect);
            }
            // Expanded rows show the full nested reply list and hide the preview and the more
            // link; collapsed rows with at least one reply show the latest reply and the more link
            // instead.
            if (item.isMoreRes()) {
                //设置第二条recycleview对应的adepter,设置数据，刷新问题
                commentChilderAdepter.setNewData(item.getRecommendList());
                more_response_tv.setVisibility(View.GONE);
                helper.setVisible(R.id.reply_ll, false);
                helper.setVisible(R.id.more_response_tv, false);
                helper.setText(R.id.reply_content_tv, "");
            } else {
                if (item.getReply_num() > 0) {
                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getReply().getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                    // Builds a two-colour line of the form "name : content" with Html.fromHtml;
                    // name and content are inserted into the markup as they are.
                    helper.setText(R.id.reply_content_tv, Html.fromHtml("<font color='#333333' >" + item.getReply().getUsername() + " : </font>" + "<font color='#8B8B8D'>" + item.getReply().getContent() + "</font>"));
                    helper.setVisible(R.id.reply_ll, true);
                    helper.setVisible(R.id.more_response_tv, true);
                } else {
                    helper.setVisible(R.id.reply_ll, false);
                    helper.setVisible(R.id.more_response_tv, false);
                    helper.setText(R.id.reply_content_tv, "");
                }
            }

            // The more link requires login and then loads every reply of this comment into the
            // row, switching it to the expanded mode.
            more_response_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HUtils.isLogin()) {
                        LoginView.showLoginView(EvaluateDetailActivity.this);
                        return;
                    }
                    getResponseList(item.getId(), helper.getAdapterPosition());
                }
            });
        }
    }


    /**
     * One row per reply inside an expanded comment, laid out either as a direct reply or as a
     * reply to another reply.
     */
    public class CommentChilderAdepter extends BaseQuickAdapter<CommentVoteData.InfoBean.ListBean.ListBeanChild, BaseViewHolder> {
        public CommentChilderAdepter() {
            super(R.layout.vote_comment_child_layout);

        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentVoteData.InfoBean.ListBean.ListBeanChild item) {
            // Registers root and both delete views so the onItemChildClick handler set in
            // CommentAdepter.convert receives them.
            helper.addOnClickListener(R.id.root)
                    .addOnClickListener(R.id.comment_delete_tv)
                    .addOnClickListener(R.id.comment_response_delete_tv);

            // pid equal to origin_id means the reply answers the top-level comment directly, so
            // one "name : content" line is shown with comment_delete_tv for the author only.
            if (item.getPid().equals(item.getOrigin_id())) {
                Log.e("bst=mid==", item.getMid());
                helper.setVisible(R.id.comment_ll, true);
                helper.setVisible(R.id.response_ll, false);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.reply_content_tv, Html.fromHtml("<font color='#333333' >" + item.getCommentator() + " : </font>" + "<font color='#8B8B8D'>" + item.getContent() + "</font>"));
                if (item.getMid().equals(HUtils.getUserMid())) {
                    helper.setVisible(R.id.comment_delete_tv, true);
                } else {
                    helper.setVisible(R.id.comment_delete_tv, false);
                }
            } else {
                // A reply to another reply shows both parts: comment_content_tv holds the answered
                // author and the text, reply_content_tv the replier's name, and its delete button
                // is comment_response_delete_tv.
                helper.setVisible(R.id.comment_ll, true);
                helper.setVisible(R.id.response_ll, true);

                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.reply_head_img));
                helper.setText(R.id.comment_content_tv, Html.fromHtml("<font color='#333333' >" + item.getFather_commentator() + " : </font>" + "<font color='#8B8B8D'>" + item.getContent() + "</font>"));
                helper.setText(R.id.reply_content_tv, item.getCommentator());

                // The delete button appears only on the logged-in user's own replies, matched by
                // mid.
                if (item.getMid().equals(HUtils.getUserMid())) {
                    Log.e("bst=mid==", "mid:" + item.getMid() + "userId:" + HUtils.getUserMid());
                    helper.setVisible(R.id.comment_response_delete_tv, true);
                } else {
                    helper.setVisible(R.id.comment_response_delete_tv, false);
                }
            }
        }
    }


    /**
     * Opens a bottom input dialog; commentType 0 posts a new comment, 1 replies to commonData, and
     * 2 replies to listBeanChild under commonData, with position naming the comment row to
     * refresh.
     */
    private void changeTextContent(final int commentType, final CommentVoteData.InfoBean.ListBean commonData, final boolean more, final int position, final CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild) {
        mDisplayMetrics = getResources().getDisplayMetrics();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dialog = new Dialog(EvaluateDetailActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.vote_comment_dialog);
        ImageView send_message_ok = (ImageView) dialog.findViewById(R.id.send_message_img_ok);
        final EditText inputServer = (EditText) dialog.findViewById(R.id.edit_content);
        // The EditText is stored as the send button's tag so the click handler can read it from
        // the clicked view.
        send_message_ok.setTag(inputServer);
        switch (commentType) {
            case 0:

                break;
            case 1:
                // For replies the hint shows the author being answered; type 0 keeps the layout's
                // own hint.
                inputServer.setHint("回复:  " + commonData.getCommentator());
                break;
            case 2:
                if (listBeanChild.getPid().equals(listBeanChild.getOrigin_id())) {
                    inputServer.setHint("回复:  " + listBeanChild.getCommentator());
                } else {
                    inputServer.setHint("回复:  " + listBeanChild.getCommentator());
                }
                break;
        }
        send_message_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText edit_content_txtv = (EditText) view.getTag();
                String msg = edit_content_txtv.getText().toString();
                // Empty input only shows a toast and leaves the dialog open for editing.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showShortToast("请先填写内容!");
                    return;
                }
                switch (commentType) {
                    // Only a new top-level comment dismisses the dialog before sending; for types
                    // 1 and 2 it stays open until the keyboard is hidden.
                    case 0:
                        dialog.dismiss();
                        CommentOrRes(commentType, msg, commonData, more, position, listBeanChild);
                        break;
                    case 1:
                        CommentOrRes(commentType, msg, commonData, more, position, listBeanChild);
                        break;
                    case 2:
                        CommentOrRes(commentType, msg, commonData, more, position, listBeanChild);
                        break;
                }

            }
        });
        // The dialog is stretched to the screen width taken from the display metrics and anchored
        // to the bottom edge.
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mDisplayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Asks for the keyboard to be visible when the dialog window gains focus; this runs after
        // show because the window must exist.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//设置输入法显示模式
        if (imm != null) {
            imm.showSoftInput(inputServer, 0);
            //如果输入法在窗口上已经显示，则隐藏，反之则显示
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

    }


    /**
     * 点击回复和评论时使用
     *
     * @param type        0:发表评论  1:回复主评论  2:回复回复
     * @param msg         评论的内容
     * @param commendData 主评论对象
     * @param more        是否查看生多回复
     * @param position    点击的items 索引
     */
    private void CommentOrRes(final int type, final String msg, final CommentVoteData.InfoBean.ListBean commendData, final boolean more, final int position, final CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild) {
        // Sends the comment; the progress view opened here is closed in finish, or in the catch if
        // building the request throws.
        try {
            showProgress();
            final Gson gson = new Gson();
            JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            jo.put("evaluate_id", comment_id);
            jo.put("content", msg);
            // Threading fields: type 0 sends pid and origin_id "0", type 1 sends the comment id
            // for both, and type 2 sends the reply's id as pid and the comment id as origin_id, so
            // answering reply 57 under comment 12 sends pid 57 and origin_id 12.
            switch (type) {
                case 0:
                    jo.put("pid", "0");
                    jo.put("origin_id", "0");
                    break;
                case 1:
                    jo.put("pid", commendData.getId());
                    jo.put("origin_id", commendData.getId());
                    break;
                case 2:
                    jo.put("pid", listBeanChild.getId());
                    jo.put("origin_id", commendData.getId());
                    break;
            }
            BstRequestClient.getInstance().postNoFilt(this, "/market/comment/insert", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response is parsed twice: as RequestBean for code and message, then
                        // as CommentInsert for the new comment's id.
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            //成功
                            CommentInsert commentInsert = gson.fromJson(response, CommentInsert.class);
                            if (type == 0) {
                                // A new top-level comment reloads from page 1 so it appears in the
                                // list.
                                freshData();

                            } else if (type == 1) {
                                //回复主评论
                                if (more) {
                                    // An expanded row reloads its full reply list; a collapsed row
                                    // is patched in memory instead.
                                    getResponseList(commendData.getId(), position);
                                } else {
                                    Log.e("bst_more", "111111111111111111");
                                    CommentVoteData.InfoBean.ListBean.ReplyBean responseBean = new CommentVoteData.InfoBean.ListBean.ReplyBean();
                                    // The reply count goes up by one, for example 0 becomes 1,
                                    // which makes convert show the preview and the more link.
                                    int reply_num = commendData.getReply_num();
                                    commendData.setReply_num(reply_num + 1);
                                    responseBean.setAvatar(HUtils.getUsetHead());
                                    responseBean.setContent(msg);
                                    // The preview reply is built locally from the logged-in user's
                                    // avatar, mid and name and the id returned by the server, then
                                    // only that row is redrawn.
                                    responseBean.setId("" + commentInsert.getInfo().getComment_id());
                                    responseBean.setMid(HUtils.getUserMid());
                                    responseBean.setUsername(HUtils.getUserName());
                                    commendData.setReply(responseBean);
                                    commentAdepter.notifyItemChanged(position);
                                }
                            } else if (type == 2) {
                                //回复回复
                                getResponseList(commendData.getId(), position);
                            }
                        } else {
                            //错误
                            ToastUtil.showShortToast(requestBean.getMessage());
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
     * 点赞取消点赞
     *
     * @param commonData 一个对象
     * @param position   点击的下标值
     */
    private void addCanceZan(final CommentVoteData.InfoBean.ListBean commonData, final int position) {
        // The progress view opens before the try, and the catch closes it if building the request
        // fails.
        showProgress();
        try {
            final Gson gson = new Gson();
            final JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            // The praise target is the top-level comment's id; the server decides whether this
            // praises or unpraises.
            jo.put("comment_id", commonData.getId());
            BstRequestClient.getInstance().postNoFilt(this, "/market/comment/praise", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            //成功
                            ToastUtil.showShortToast(requestBean.getMessage());
                            // The local state is toggled only after the server reports code 0.
                            // praise_num must be an integer string, for example praising turns
                            // "12" into "13" and un-praising turns "13" into "12".
                            if (commonData.getIs_praise() == 1) {
                                //取消点赞
                                int num = Integer.parseInt(commonData.getPraise_num());
                                commonData.setPraise_num("" + (num - 1));
                                commonData.setIs_praise(0);
                            } else {
                                //点赞
                                int num = Integer.parseInt(commonData.getPraise_num());
                                commonData.setPraise_num("" + (++num));
                                commonData.setIs_praise(1);
                            }
                            // Redraws only this row so convert picks up the new count and icon.
                            commentAdepter.notifyItemChanged(position);
                        } else {
                            //错误
                            ToastUtil.showShortToast(requestBean.getMessage());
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
     * 查看评论详情
     *
     * @param commentId 主评论id
     * @param position  主评论的下标值
     */
    private void getResponseList(final String commentId, final int position) {
        // Loads every reply of one top-level comment and stores them in that row's recommendList,
        // switching the row to its expanded mode.
        try {
            showProgress();
            Gson gson = new Gson();
            final JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            // id is the top-level comment's id; api_type matches the value used by the list
            // request.
            jo.put("id", commentId);

            jo.put("api_type", "1");

            BstRequestClient.getInstance().postNoFilt(this, "/local/comment/detail", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            //成功
                            CommentVoteChildData commentVoteData = gson.fromJson(response, CommentVoteChildData.class);
                            List<CommentVoteChildData.InfoBean.ListBean> list = commentVoteData.getInfo().getList();
                            if (commentVoteData.getInfo().getList() != null) {
                                Log.e("bst_position", "详情" + position);
                                // The row's list is cleared and refilled in place, so position
                                // must still point at the same comment when the response arrives;
                                // if the returned list is null the row is left unchanged.
                                commentAdepter.getData().get(position).getRecommendList().clear();
                                List<CommentVoteData.InfoBean.ListBean.ListBeanChild> listBeanChildren = new ArrayList<>();
                                for (CommentVoteChildData.InfoBean.ListBean listBean : list) {
                                    // The detail response uses its own bean type, so each reply is
                                    // copied field by field into the ListBeanChild type that the
                                    // nested adapter shows.
                                    CommentVoteData.InfoBean.ListBean.ListBeanChild listBeanChild = new CommentVoteData.InfoBean.ListBean.ListBeanChild();
                                    listBeanChild.setAvatar(listBean.getAvatar());
                                    listBeanChild.setComment_id(listBean.getComment_id());
                                    listBeanChild.setCommentator(listBean.getCommentator());
                                    listBeanChild.setContent(listBean.getContent());
                                    listBeanChild.setCreate_time(listBean.getCreate_time());
                                    listBeanChild.setFather_commentator(listBean.getFather_commentator());
                                    listBeanChild.setId(listBean.getId());
                                    listBeanChild.setIs_praise(listBean.getIs_praise());
                                    listBeanChild.setMid(listBean.getMid());
                                    listBeanChild.setOrigin_id(listBean.getOrigin_id());
                                    listBeanChild.setPid(listBean.getPid());
                                    listBeanChild.setTo_mid(listBean.getTo_mid());
                                    listBeanChild.setPraise_num(listBean.getPraise_num());
                                    listBeanChildren.add(listBeanChild);
                                }
                                commentAdepter.getData().get(position).getRecommendList().addAll(listBeanChildren);

                                // Setting moreRes makes convert show the nested list, and makes
                                // later type 1 replies on this row reload the list instead of
                                // patching the preview.
                                commentAdepter.getData().get(position).setMoreRes(true);

                                commentAdepter.notifyItemChanged(position);
                            }

                        } else {
                            //错误
                            ToastUtil.showShortToast(requestBean.getMessage());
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
     * Replaces each row's recommendList with a new empty list so reply lists from earlier loads
     * are not carried over.
     */
    private void catchCommendData(CommentVoteData commentVoteData) {
        List<CommentVoteData.InfoBean.ListBean> list = commentVoteData.getInfo().getList();
        //每条主评论准备一个空的回复列表，recommendList 存储数据源
        for (CommentVoteData.InfoBean.ListBean listBean : list) {
            listBean.setRecommendList(new ArrayList<>());
        }
    }

    /**
     * Resets paging and reloads the first page; page 1 handling in getCommentData replaces the
     * adapter data.
     */
    public void freshData() {
        page = 1;
        getCommentData();
    }


    /**
     * Deletes a top-level comment on the server and, on code 0, removes its row locally without
     * reloading.
     */
    private void deleteEvaluate(String commentId, final int position) {
        try {
            showProgress();
            JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            jo.put("comment_id", commentId);

            BstRequestClient.getInstance().postNoFilt(this, "/market/comment/deleteComment", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = new Gson().fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            //成功
                            commentAdepter.remove(position);
                            ToastUtil.showShortToast(requestBean.getMessage());
                        } else {
                            //错误
                            ToastUtil.showShortToast(requestBean.getMessage());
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
     * Shows a confirmation prompt; deletion runs only if the user confirms through the use
     * callback.
     */
    private void showDeleteEvaluateView(final String comment_id, final int position) {
        PromptView promptView = new PromptView(this);
        promptView.setMessage("确定删除?");
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                deleteEvaluate(comment_id, position);
            }
        });
        promptView.show();

    }

    /**
     * Same confirmation flow for a reply, keeping the child adapter that holds it so only that
     * nested list changes.
     */
    private void showDeleteCommentView(final CommentChilderAdepter commentChilderAdepter, final String comment_id, final int position) {
        PromptView promptView = new PromptView(this);
        promptView.setMessage("确定删除?");
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                deleteEvaluateState(comment_id, position, commentChilderAdepter);
            }
        });
        promptView.show();
    }


    /**
     * Uses the same delete endpoint as top-level comments, but on success removes the entry from
     * the given nested reply adapter.
     */
    private void deleteEvaluateState(String commentId, final int position, final CommentChilderAdepter commentChilderAdepter) {
        try {
            showProgress();
            JSONObject jo = new JSONObject();
            jo.put("token", HUtils.getToken());
            jo.put("comment_id", commentId);

            BstRequestClient.getInstance().postNoFilt(this, "/market/comment/deleteComment", jo.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = new Gson().fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            //成功
                            commentChilderAdepter.remove(position);
                            ToastUtil.showShortToast(requestBean.getMessage());
                        } else {
                            //错误
                            ToastUtil.showShortToast(requestBean.getMessage());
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


}
