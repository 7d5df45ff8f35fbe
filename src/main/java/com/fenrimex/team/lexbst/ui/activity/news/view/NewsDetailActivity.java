/*
 * Displays one news item. A RecyclerView of comments carries a header and a footer. The header
 * holds a WebView with the article page, plus its time and read count; the footer holds a list of
 * recommended articles. beforeSetView wires the views, then fires three independent requests: the
 * first comment page, the recommendations and the share data. Each response fills its own part of
 * the screen. The shared page counter drives paging, so load-more, the list request and its
 * callbacks must stay in step. Users can also report the item, post a comment that is inserted at
 * the top locally once the server accepts it, and share.
 */
package com.fenrimex.team.lexbst.ui.activity.news.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.news.bean.NewsDetailCommendBean;
import com.fenrimex.team.lexbst.ui.activity.news.bean.NewsInfoShareBean;
import com.fenrimex.team.lexbst.ui.activity.news.bean.NewsItemBean;
import com.fenrimex.team.lexbst.ui.activity.news.bean.NewsRecommendBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

/**
 * 热点详情
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private WebView newsWv;
    private LinearLayout news_pro;
    private TextView read_tv;
    private TextView time_tv;
    private RecyclerView commentRv;
    private CommentAdapter commentAdapter;
    private RecyclerView recommendRv;
    private RecommendAdapter recommendAdapter;
    /** 新闻id */
    private String newsId;
    /**
     * 加载的gif动画
     */
    private ImageView loadView;
    /** 分享 */
    private String shareURL;
    private String shareTitle;
    private String shareDes;
    private String shareImage;
    /** 屏幕宽高 */
    private DisplayMetrics mDisplayMetrics;
    private ShareView shareView;
    /** 评论 */
    private Dialog commentDialog;
    /** 包含所有推荐  view */
    private LinearLayout newsRecommendLl;
    /** 全部评论 */
    private View tv_all_comment;


    @Override
    protected void beforeSetView() {
        // The order matters. initView must set newsId and commentRv before initAdapter runs,
        // because initAdapter binds commentRv, and the header it builds calls initWeb, which puts
        // newsId into the page URL. The three requests come last, once every view they fill
        // exists.
        QMUIStatusBarHelper.translucent(this);
        initView();
        initAdapter();
        initDialog();
        getCommendList();
        getRecommendList();
        initShareData();
    }

    private void initView() {

        // If the extra is missing, newsId is null. It then appears as the text null in the page
        // URL and as null in every request body.
        newsId = getIntent().getStringExtra("newsId");
        mDisplayMetrics = getResources().getDisplayMetrics();
        commentRv = findViewById(R.id.comment_rv);
        findViewById(R.id.jubao).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.comment_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("热点详情");
        // This hidden-by-default item is shown and reused as the share button handled in onClick.
        findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_more).setOnClickListener(this);
    }

    private void initDialog() {
        // Built eagerly; onClick also rebuilds it if it is null before sharing.
        shareView = new ShareView(this, shareBack);
    }

    private void initAdapter() {
        commentAdapter = new CommentAdapter();
        commentRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound before the header and footer are added and before the load-more
        // listener is registered with the same RecyclerView.
        commentAdapter.bindToRecyclerView(commentRv);
        commentAdapter.addHeaderView(getHeadView());
        commentAdapter.addFooterView(getFootView());
        commentAdapter.setOnLoadMoreListener(this, commentRv);
    }

    private View getFootView() {
        View view = LayoutInflater.from(this).inflate(R.layout.foot_newsdetail, null);
        recommendRv = view.findViewById(R.id.recommend_rv);
        newsRecommendLl = view.findViewById(R.id.news_recommend_ll);
        // Building the footer also creates the recommendation adapter, so recommendAdapter exists
        // only after initAdapter has run.
        initRecommendAdapter();
        return view;
    }

    private View getHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.head_newsdetail, null);
        newsWv = headView.findViewById(R.id.news_wv);
        loadView = headView.findViewById(R.id.bst_loading_iv);
        news_pro = headView.findViewById(R.id.news_pro);
        time_tv = headView.findViewById(R.id.time_tv);
        read_tv = headView.findViewById(R.id.read_tv);
        tv_all_comment = headView.findViewById(R.id.tv_all_comment);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The loading panel is stretched to the full screen height, so it covers the page until
        // MyWebChromeClient hides it at 100 percent progress.
        news_pro.getLayoutParams().height = metrics.heightPixels;
        ImageUtil.loadGifRes(loadView, R.drawable.bst_loading);
        initWeb();
        return headView;
    }

    private void initWeb() {
        newsWv.setWebChromeClient(new MyWebChromeClient());
        WebSettings setting = newsWv.getSettings();
        setting.setLoadWithOverviewMode(true); // 设置此属性，可任意比例缩放。
        setting.setAllowFileAccess(true); // 设置可以访问文件
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置运行在低版本Android时会出现页面错位，字间距过大等问题。
        setting.setSupportZoom(true); // 设置支持缩放
        setting.setBuiltInZoomControls(true); // 设置的WebView是否使用内置缩放机制，适用于webview.getSettings().setSupportZoom (true)
        setting.setUseWideViewPort(true);//缩放至屏幕的大小
        setting.setSupportMultipleWindows(false);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        setting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        setting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Network-only cache mode makes the article load fresh from the server each time, even
        // though app cache and DOM storage are enabled above.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The page URL carries the news id, the user's mid and the selected area code, so the web
        // page can tailor its content to the user and area.
        String url = "https://wechat.shop-app.example/PushPage2?id=" + newsId + "&mid=" + HUtils.getUserMid()+"&areaCode="+HUtils.getLocAreacodeSelect();
        newsWv.loadUrl(url);
    }


    private void initRecommendAdapter() {
        recommendAdapter = new RecommendAdapter();
        recommendRv.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter.bindToRecyclerView(recommendRv);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jubao:
                showCommonDialog();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.comment:
            case R.id.comment_tv:
                showCommentDialog();
                break;
            case R.id.ll_more://分享当前资讯
                // Sharing does nothing until initShareData has received a successful response and
                // filled shareURL.
                if (TextUtils.isEmpty(shareURL)) {
                    return;
                }

                if(shareView==null)
                    shareView = new ShareView(this, shareBack);
                shareView.showUrl_Img(shareURL, shareTitle, shareDes, shareImage, shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped recommendation opens in a new instance of this screen, and the current one
        // finishes, so back does not return through a chain of articles.
        NewsItemBean newsItemBean = recommendAdapter.getData().get(position);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("newsId", newsItemBean.getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request and rolled back when the request fails, so a
        // failed load is retried on the next scroll.
        page++;
        getCommendList();
    }

    /**
     * 分享回调
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int status) {
        }

        @Override
        public void shareFailed(int status) {
        }

        @Override
        public void shareCancle(int status) {
        }
    };

    private void initShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The share request sends the token and news id. Its response is handed to
            // setShareData.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", newsId);
            BstRequestClient.getInstance().postNoFilt(this, "push/shareNews", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setShareData(response);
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
     * 设置分享的数据
     */
    private void setShareData(String data) {
        try {
            // The response is parsed twice: first untyped, to read the code, then with the typed
            // bean to reach the share fields. A non-zero code leaves all four share fields null,
            // which keeps the share button inert.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<NewsInfoShareBean>>() {
                }.getType());
                NewsInfoShareBean newsInfoShareBean = (NewsInfoShareBean) baseBean.getInfo();
                shareURL = newsInfoShareBean.getShare_data().getShare_link();
                shareTitle = newsInfoShareBean.getShare_data().getShare_title();
                shareDes = newsInfoShareBean.getShare_data().getShare_desc();
                shareImage = newsInfoShareBean.getShare_data().getShare_cover();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCommendList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The current page value goes into the request. It is 1 for the first load and is
            // already incremented by onLoadMoreRequested for later loads.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("news_id", newsId);
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "newsComment/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCommendData(response);
                }

                @Override
                public void failed(Exception e) {
                    // The rollback is limited to later pages. A failed first load leaves page at 1
                    // and does not touch the load-more footer. For example, if page 3 fails, page
                    // goes back to 2 and the footer shows its failure state.
                    if (page > 1) {
                        page--;
                        commentAdapter.loadMoreFail();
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


    private void setCommendData(String data) {
        try {
            NewsDetailCommendBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, NewsDetailCommendBean.class);
            if (baseBean.getCode() == 0) {
                // On page 1, a non-empty list replaces the adapter data and shows the all-comments
                // header. Fewer than 3 items ends paging at once; with 2 comments, for example,
                // load-more is never triggered again. An empty first page hides the header and
                // leaves the adapter unchanged.
                if (page == 1) {
                    if(baseBean.getInfo().getData().size()>0){
                        tv_all_comment.setVisibility(View.VISIBLE);
                        commentAdapter.setNewData(baseBean.getInfo().getData());
                        if(baseBean.getInfo().getData().size()<3){
                            commentAdapter.loadMoreEnd();
                        }
                    }else{
                        tv_all_comment.setVisibility(View.GONE);
                    }
                } else {
                    // On later pages, items are appended and the footer is reset for the next
                    // scroll. An empty page marks the end, so no further requests are made.
                    if(baseBean.getInfo().getData().size()>0){
                        commentAdapter.addData(baseBean.getInfo().getData());
                        commentAdapter.loadMoreComplete();
                    }else{
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecommendList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", newsId);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "push/recommends", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setRecommendData(response);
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
     * 推荐文章
     */
    private void setRecommendData(String data) {
        try {
            // Unlike setShareData, the code is not checked here. If info or its list is missing,
            // the resulting exception is caught, and the time and read count stay unset.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<NewsRecommendBean>>() {
            }.getType());
            NewsRecommendBean newsRecommendBean = (NewsRecommendBean) baseBean.getInfo();
            if (newsRecommendBean.getList().size() > 0) {
                recommendAdapter.setNewData(newsRecommendBean.getList());
                if (newsRecommendBean.getList().size() > 0) {
                    newsRecommendLl.setVisibility(View.VISIBLE);
                } else {
                    newsRecommendLl.setVisibility(View.GONE);
                }
            }
            // Time and read count come from this response, not from the web page, and are set even
            // when the recommendation list is empty.
            time_tv.setText(newsRecommendBean.getData().getCreate_time());
            read_tv.setText("阅读量: " + newsRecommendBean.getData().getViews());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jubao(String content) {
        try {
            // The progress indicator is shown before the request and closed in the finish
            // callback.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("news_id", newsId);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("reason", content);
            // Reports from this screen always use type 6; the user's text is sent as the reason.
            jsonObject.put("type", "6");

            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The server's message is toasted as-is, whether the report succeeded or
                        // not.
                        toast(object.getString("message"));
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
        }
    }

    private void showCommonDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String edtStr) {
                // Empty input shows a hint instead of sending a report. In both cases the dialog
                // is dismissed, so the user must reopen it to try again.
                if (!TextUtils.isEmpty(edtStr)) {
                    jubao(edtStr);
                } else {
                    toast("请输入举报内容!");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showCommentDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // A fresh dialog is created on every tap, so it always opens with an empty text field.
        commentDialog = new Dialog(this, R.style.Dialog);
        commentDialog.setContentView(R.layout.comment_popupwindow);
        TextView btnDoComment = commentDialog.findViewById(R.id.text_ok);
        final EditText etComment = commentDialog.findViewById(R.id.edit_content);
        // The EditText is stored as the button's tag, and the click listener reads it back from
        // the tag.
        btnDoComment.setTag(etComment);
        btnDoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v.getTag();
                String result = editText.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    toast("请先填写内容!");
                } else {
                    // The dialog is dismissed before the request is sent, which triggers the
                    // dismiss listener below and hides the keyboard.
                    commentDialog.dismiss();
                    comment(result);
                }
            }
        });
        Window window = commentDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The layout params are adjusted before show, so the dialog opens at full screen width
            // anchored to the bottom.
            lp.width = mDisplayMetrics.widthPixels; //窗口宽度
            lp.gravity = Gravity.BOTTOM;//底部出现
        }
        commentDialog.show();
        // The soft input mode is set after show, when the window exists. The two input-method
        // calls that follow ask for the keyboard to appear for the comment field.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//设置显示
        if (imm != null) {
            imm.showSoftInput(etComment, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //dialog消失监听
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard whenever the comment dialog closes, whether after sending or
                // by cancelling.
                KeyboardUtils.hideSoftInput(NewsDetailActivity.this);
            }
        });
    }

    private void comment(final String content) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("news_id", newsId);
            jsonObject.put("content", content);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "newsComment/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The code is read as a string, so a numeric 0 in the response also
                        // matches here.
                        if ("0".equals(object.getString("code"))) {
                            String comment_id = object.getJSONObject("info").getString("comment_id");
                            // The new comment is built locally from the stored user data, the
                            // typed text and the returned comment id. Its time is shown as 刚刚
                            // until the list is reloaded.
                            NewsDetailCommendBean.InfoBean.DataBean dataBean = new NewsDetailCommendBean.InfoBean.DataBean();
                            dataBean.setAvatar(HUtils.getUsetHead());
                            dataBean.setContent(content);
                            dataBean.setId(comment_id);
                            dataBean.setUsername(HUtils.getUserName());
                            dataBean.setNews_id(newsId);
                            dataBean.setMid(HUtils.getUserMid());
                            dataBean.setStatus("1");
                            dataBean.setCreate_time("刚刚");

                            // The first comment on an empty list must reveal the header that
                            // setCommendData hid.
                            if(tv_all_comment.getVisibility()==View.GONE)
                            tv_all_comment.setVisibility(View.VISIBLE);

                            // Inserting at index 0 puts the user's comment at the top without
                            // refetching any page, and the page counter is left unchanged.
                            commentAdapter.addData(0, dataBean);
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


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_detial;
    }


    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress the loading animation is cleared and the covering panel is hidden,
            // revealing the article.
            if (newProgress == 100) {
                ImageUtil.loadGif(loadView, "");
                news_pro.setVisibility(View.GONE);

            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Handles pages that ask for a new window. A new WebView is handed back through the
         * message's transport, and the message is sent; returning true reports that a window was
         * supplied. The new WebView is not added to any layout here.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 创建一个新的WebView
            WebView newWebView = new WebView(view.getContext());
            // 设置新建WebView为主WebView的子WebView的“侦听”，并为新WebView创建一个对应的Transport进行绑定
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Binds one comment row: the circular avatar, user name, content and creation time.
     */
    public static class CommentAdapter extends BaseQuickAdapter<NewsDetailCommendBean.InfoBean.DataBean, BaseViewHolder> {
        CommentAdapter() {
            super(R.layout.item_news_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsDetailCommendBean.InfoBean.DataBean item) {

            ImageUtil.loadCircleImage(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.user_portrait));
            helper.setText(R.id.user_name, item.getUsername());
            helper.setText(R.id.content, item.getContent());
            helper.setText(R.id.time, item.getCreate_time());

        }
    }

    /**
     * Binds one recommended article row: the cover image, title and creation time.
     */
    public static class RecommendAdapter extends BaseQuickAdapter<NewsItemBean, BaseViewHolder> {
        RecommendAdapter() {
            super(R.layout.item_news_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsItemBean item) {

            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (ImageView) helper.getView(R.id.news_icon));
            helper.setText(R.id.content, item.getTitle());
            helper.setText(R.id.time, item.getCreate_time());

        }
    }


    /**
     * The current comment page, starting at 1. onLoadMoreRequested increments it, the failure
     * callback rolls it back on later pages, and setCommendData reads it to choose between
     * replacing and appending data.
     */
    private int page = 1;
}
