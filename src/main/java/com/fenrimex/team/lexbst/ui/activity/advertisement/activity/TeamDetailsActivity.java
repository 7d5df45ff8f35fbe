/*
 * Shows one team's members, introduction and service description, and lets the user pick one
 * member to return to the caller. beforeSetView reads the team id, the caller's position and the
 * current service id from the launching Intent, builds the views, then requests the team data. The
 * response fills the member list, preselects the member whose id matches service_id, and loads the
 * two HTML sections into WebViews created on demand. Row taps and the Clear button change the
 * select flag on the beans, with memberBeforePosition pointing at the last touched row. Confirm
 * returns the chosen member or empty strings, and onDestroy tears the WebViews down.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.TeamMembersAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.TeamMembersBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.TeamMembersInfoBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 描述：团队详情
 */
public class TeamDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 团队ID
     */
    private String team_id;
    /**
     * 客服ID
     */
    private String service_id;
    /**
     * 位置
     */
    private int position;

    /**
     * Rows are TeamMembersBean items; at most one is meant to be selected at a time, tracked by
     * memberBeforePosition.
     */
    private TeamMembersAdapter membersAdapter;
    /**
     * 记忆之前的位置
     */
    private int memberBeforePosition = -1;
    /**
     * Each is created only when the response carries non-empty HTML for its section, so either may
     * stay null; onDestroy checks for null before tearing down.
     */
    private WebView introWeb, serviceWeb;
    /**
     * Containers that the WebViews are added to; onDestroy also removes the WebViews from them
     * before destroying them.
     */
    private FrameLayout fl_content, fl_package;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_team_details;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Extras are read before initView and getTeamData because the request sends team_id and
        // the preselection compares against service_id; position defaults to 0 and is only echoed
        // back in the result.
        team_id = getIntent().getStringExtra("team_id");
        position = getIntent().getIntExtra("position", 0);
        service_id = getIntent().getStringExtra("service_id");
        initView();
        // Runs after initView so the adapter and both containers exist when the asynchronous
        // response fills them.
        getTeamData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("团队详情");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rv_team_members = findViewById(R.id.rv_team_members);
        rv_team_members.setLayoutManager(new LinearLayoutManager(this));
        membersAdapter = new TeamMembersAdapter();
        membersAdapter.bindToRecyclerView(rv_team_members);
        membersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Here position is the tapped row and shadows the field of the same name. A new row is
            // selected and the old one cleared; the same row is toggled. Example: with row 2
            // selected, tapping row 5 selects 5, deselects 2 and stores 5; tapping 5 again turns
            // it off while memberBeforePosition stays 5.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (memberBeforePosition != position) {
                    TeamMembersBean teamMembersBean = (TeamMembersBean) adapter.getItem(position);
                    if (teamMembersBean != null) {
                        teamMembersBean.setSelect(true);
                        adapter.notifyItemChanged(position);
                    }
                    // 取消之前的选择
                    TeamMembersBean oldMemberBean = (TeamMembersBean) adapter.getItem(memberBeforePosition);
                    // The null check skips the deselect step whenever getItem returns no bean for
                    // the stored index, as when nothing was selected before.
                    if (oldMemberBean != null) {
                        oldMemberBean.setSelect(false);
                        adapter.notifyItemChanged(memberBeforePosition);
                    }
                    memberBeforePosition = position;
                } else {
                    // For the same row the flag is flipped rather than forced on, so a second tap
                    // deselects and a third selects again.
                    TeamMembersBean memberBean = (TeamMembersBean) adapter.getItem(memberBeforePosition);
                    if (memberBean != null) {
                        memberBean.setSelect(!memberBean.isSelect());
                        adapter.notifyItemChanged(memberBeforePosition);
                    }
                    memberBeforePosition = position;
                }
            }
        });

        fl_content = findViewById(R.id.fl_content);
        fl_package = findViewById(R.id.fl_package);

        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void initWeb(WebView webView) {
        /*******************
         WebView设置部分
         ********************/
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);// 设置WebView是否使用JavaScript脚本，true为使用，默认false
        ws.setAppCacheEnabled(false); // 关闭 Application Caches 功能
        ws.setDatabaseEnabled(false); // 关闭HTML5 DataBase 支持
        ws.setDomStorageEnabled(true); //是否开启本地DOM存储
        ws.setLoadWithOverviewMode(true); // 以概览模式加载页面
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //WebView布局算法
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存选择模式
        ws.setAllowFileAccess(true);// 允许访问文件

        ws.setSupportZoom(false);   //WebView是否支持放大缩小工具
        ws.setBuiltInZoomControls(false);         //WebView是否使用手势缩放功能
        ws.setUseWideViewPort(true);            // 支持html的viewport meta标签

        ws.setSupportMultipleWindows(false); // 是否可以支持多窗口
        ws.setGeolocationEnabled(true); // 启用或禁用地理定位，默认为true
        ws.setAppCacheMaxSize(Long.MAX_VALUE); // 缓存最大限额

        // Storage paths point into app-private directories from getDir, which creates each
        // directory if it does not exist yet.
        ws.setAppCachePath(getDir("appcache", this.MODE_PRIVATE).getPath()); //设置缓存文件路径
        ws.setDatabasePath(getDir("databases", this.MODE_PRIVATE).getPath()); // 数据库路径
        ws.setGeolocationDatabasePath(getDir("geolocation", this.MODE_PRIVATE).getPath());
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 这个属性设置可以让html页面上的js通过window.open()的方式打开一个新的页面，不设置为false是打不开的。
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持http和https
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Both WebViews share this client, so each one calls closeProgress when its page reports
        // 100 percent.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    closeProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setResult, so the caller receives the default canceled result
        // rather than RESULT_OK.
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_clear) {
            // Clearing deselects without resetting memberBeforePosition, so Confirm then returns
            // empty values.
            TeamMembersBean teamMembersBean = membersAdapter.getItem(memberBeforePosition);
            if (teamMembersBean != null && teamMembersBean.isSelect()) {
                teamMembersBean.setSelect(false);
                membersAdapter.notifyItemChanged(memberBeforePosition);
            }
        } else if (v.getId() == R.id.tv_confirm) {
            // Only a row whose flag is still on counts as chosen; after Clear or a toggle-off the
            // else branch sends an empty id and name. Both branches return RESULT_OK with the
            // caller's position echoed back.
            TeamMembersBean teamMembersBean = membersAdapter.getItem(memberBeforePosition);
            if (teamMembersBean != null && teamMembersBean.isSelect()) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("customer_service_id", teamMembersBean.getId());
                intent.putExtra("customer_service_name", teamMembersBean.getUsername());
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("customer_service_id", "");
                intent.putExtra("customer_service_name", "");
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * 获取团队信息
     */
    private void getTeamData() {
        try {
            // The body is a JSON string with the token and the team id; a JSONException from put
            // goes to the outer catch, and then no request is sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", team_id);
            // The failed and finish callbacks do nothing, so on a failed request the member list
            // and both WebView containers keep their initial state.
            BstRequestClient.getInstance().postNoFilt(TeamDetailsActivity.this, "advertisement/teamInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        // The response is parsed twice: first untyped to read code, then with a
                        // TypeToken to get the typed info. Only code 0 continues, and a null info
                        // leaves the screen unchanged.
                        BaseBean codeBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (codeBean.getCode() == 0) {
                            BaseBean<TeamMembersInfoBean> beanBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<TeamMembersInfoBean>>() {
                            }.getType());
                            if (beanBaseBean.getInfo() != null) {
                                TeamMembersInfoBean teamMembersInfoBean = beanBaseBean.getInfo();
                                // An empty customer list skips both the preselection and
                                // setNewData, so the adapter keeps the data it already had.
                                if (teamMembersInfoBean.getCustomer_list().size() > 0) {
                                    List<TeamMembersBean> teamMembersBeanList = teamMembersInfoBean.getCustomer_list();
                                    for (int i = 0; i < teamMembersBeanList.size(); i++) {
                                        TeamMembersBean teamMembersBean = teamMembersBeanList.get(i);
                                        // If service_id matches several members all are marked,
                                        // but memberBeforePosition keeps only the last, so earlier
                                        // marks cannot be cleared by tapping. A null member id
                                        // throws here.
                                        if (teamMembersBean.getId().equals(service_id)) {
                                            teamMembersBean.setSelect(true);
                                            memberBeforePosition = i;
                                            teamMembersBeanList.set(i, teamMembersBean);
                                        }
                                    }
                                    // The list reaches the adapter after the loop, so the
                                    // preselected flags are already set when the rows first bind.
                                    membersAdapter.setNewData(teamMembersBeanList);
                                }
                                // Each HTML section gets its own WebView only when its string is
                                // non-empty; loadDataWithBaseURL with a null base renders the
                                // string directly as utf-8 HTML.
                                if (!TextUtils.isEmpty(teamMembersInfoBean.getIntroduction())) {
                                    introWeb = new WebView(TeamDetailsActivity.this);
                                    initWeb(introWeb);
                                    introWeb.loadDataWithBaseURL(null, teamMembersInfoBean.getIntroduction(), "text/html", "utf-8", null);
                                    fl_content.addView(introWeb);
                                }
                                if (!TextUtils.isEmpty(teamMembersInfoBean.getService())) {
                                    serviceWeb = new WebView(TeamDetailsActivity.this);
                                    initWeb(serviceWeb);
                                    serviceWeb.loadDataWithBaseURL(null, teamMembersInfoBean.getService(), "text/html", "utf-8", null);
                                    fl_package.addView(serviceWeb);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while parsing or building the views is only printed, so a
                        // bad response can leave the screen partly filled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Each WebView has its cache and history cleared, is removed from its container before
        // destroy, and has its field nulled; the null checks cover sections that were never
        // created.
        super.onDestroy();
        if (introWeb != null) {
            introWeb.clearCache(true);
            introWeb.clearHistory();
            fl_content.removeView(introWeb);
            introWeb.removeAllViews();
            introWeb.destroy();
            introWeb = null;
        }
        if (serviceWeb != null) {
            serviceWeb.clearCache(true);
            serviceWeb.clearHistory();
            fl_package.removeView(serviceWeb);
            serviceWeb.removeAllViews();
            serviceWeb.destroy();
            serviceWeb = null;
        }
    }
}
