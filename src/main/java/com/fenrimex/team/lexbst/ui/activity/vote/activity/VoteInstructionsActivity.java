/*
 * Shows the activity instructions for one vote: it posts vote_id and the token, receives a URL and
 * loads it in a web view. The footer either opens the ranking screen for the same vote or posts
 * VOTE_GOTOHOME on the event bus, which this screen also receives and answers by closing. The web
 * view is loaded with an empty URL and destroyed when the screen goes away.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.WebXFProgressView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 活动说明
 */

public class VoteInstructionsActivity extends BaseActivity implements View.OnClickListener {
    private WebXFProgressView baseweb_webview;
    private String vote_id="";
    @Override
    protected void beforeSetView() {
        // Registered before the view is built so the VOTE_GOTOHOME this screen posts from its own
        // footer reaches it; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // vote_id from the Intent is used both by the instruction request and by the ranking
        // screen it opens.
        vote_id=getIntent().getStringExtra("vote_id");
        initView();
        getData();
    }


    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("活动说明");
        baseweb_webview=findViewById(R.id.baseweb_webview);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.index_rela).setOnClickListener(this);
        findViewById(R.id.ranking_rela).setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_instructions;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.index_rela:
                // Every registered subscriber receives this, including onMoonEvent below, which
                // finishes this screen.
                EventBus.getDefault().post(EventConfig.VOTE_GOTOHOME);
                break;
            case R.id.ranking_rela:
                startActivity(new Intent(this, VoteRankingActivity.class).putExtra("vote_id",vote_id));
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        showProgress();
        try{
            Map<String,String> map=new HashMap<>();
            map.put("vote_id",vote_id);
            map.put("token", HUtils.getToken());
            JSONObject jsonObject=new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/instruction", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try{
                        JSONObject jsonObject=new JSONObject(string);
                        // getString turns a numeric code into text, so both 0 and "0" match; on
                        // success the info field is taken as the page URL.
                        if("0".equals(jsonObject.getString("code"))){
                            String url=jsonObject.getString("info");
                            baseweb_webview.loadUrl(url);
                        }else{
                            // Any other code shows the server message; malformed JSON is only
                            // logged.
                            toast(jsonObject.getString("message"));
                        }
                    }catch (Exception e){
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
            e.printStackTrace();
            closeProgress();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The null check guards a field that was never assigned; the web view gets an empty URL
        // before it is destroyed.
        if (baseweb_webview != null){
            baseweb_webview.loadUrl("");
            baseweb_webview.destroy();}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case VOTE_GOTOHOME:
                finish();
                break;

        }
    }
}
