/*
 * Shows the current user's standing in a ranking from a JSON string that the launching screen
 * passes in the "curres" extra, and offers buttons to upload more info or to share. beforeSetView
 * reads the extra, binds the views, builds the share dialog and then parses, because parsing needs
 * both the string and the views. The share fields stay empty unless the reply's code is "1" and
 * parsing reaches its last steps; the share button checks them first. A RESULT_OK from
 * CPWriteInfoActivity is handed back to this activity's caller, and the page closes.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

/**
 * 本文件描述：CP排名提升结果页面
 */
public class CPPromoteSucActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four rank views all get the same text; initData makes exactly one of them visible,
     * chosen by the rate quarter.
     */
    private TextView currank;
    private TextView currank1;
    private TextView currank2;
    private TextView currank3;
    private TextView perfect_info_bottom_cnter;
    /**
     * Shows totalRank minus userRank, and only when both are present.
     */
    private TextView curuprank;
    private ShareView shareView;//分享
    /**
     * Raw JSON text from the intent extra; initData parses it.
     */
    private String curres;
    /**
     * The four share fields default to empty, so the share button refuses to open the dialog until
     * initData fills all of them.
     */
    private String share_title = "";
    private String share_content = "";
    private String share_image = "";
    private String share_link = "";
    private final int REQESTFORENTERCP = 10010;//重新进CP房的请求码

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initIntent();
        initView();
        initDialog();
        initData();
    }

    /*
     * 获取请求结果
     * */
    private void initIntent() {
        curres = getIntent().getStringExtra("curres");
    }

    //控件
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        curuprank = (TextView) findViewById(R.id.curuprank);
        currank = (TextView) findViewById(R.id.currank);
        currank1 = (TextView) findViewById(R.id.currank1);
        currank2 = (TextView) findViewById(R.id.currank2);
        currank3 = (TextView) findViewById(R.id.currank3);
        perfect_info_bottom_cnter = (TextView) findViewById(R.id.perfect_info_bottom_cnter);
        findViewById(R.id.uploadinfo_uprank).setOnClickListener(this);
        findViewById(R.id.share_uprank).setOnClickListener(this);
        findViewById(R.id.support_uprank).setOnClickListener(this);
    }

    //dialog
    private void initDialog() {
        // Created once, before any click can reach the share button.
        shareView = new ShareView(CPPromoteSucActivity.this, shareBack);//分享弹窗
    }

    //分享监听
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int sharewhere) {
        }

        @Override
        public void shareFailed(int sharewhere) {
        }

        @Override
        public void shareCancle(int sharewhere) {
        }
    };

    /*
     * 设置data
     * */
    private void initData() {
        try {
            JSONObject jsondata = new JSONObject(curres);
            String code = jsondata.getString("code");
            // For any code other than "1", no view or share field is changed.
            if ("1".equals(code)) {
                JSONObject info = jsondata.getJSONObject("info");
                String totalRank = info.getString("totalRank");//总排名
                String top_mission = info.getString("top_mission");
                String userRank = info.getString("userRank");//当前用户
                String rate = info.getString("rate");//排名百分比
                JSONObject share = info.getJSONObject("share");//分享信息
                String title = share.getString("title");
                String content = share.getString("content");
                String image = share.getString("image");
                String link = share.getString("link");
                // An empty or literal "null" rank is shown as 0 in all four views.
                if (TextUtils.isEmpty(userRank) || "null".equals(userRank)) {
                    currank.setText("目前排名" + "0");
                    currank1.setText("目前排名" + "0");
                    currank2.setText("目前排名" + "0");
                    currank3.setText("目前排名" + "0");
                } else {
                    currank.setText("目前排名" + userRank);
                    currank1.setText("目前排名" + userRank);
                    currank2.setText("目前排名" + userRank);
                    currank3.setText("目前排名" + userRank);
                }
                if (TextUtils.isEmpty(top_mission) || "null".equals(top_mission)) {
                    perfect_info_bottom_cnter.setText("0" + "%");
                } else {
                    perfect_info_bottom_cnter.setText(top_mission + "%");
                }

                // Ranges are tested in order, so a boundary goes to the lower range: rate 25 shows
                // currank and 50 shows currank1, while 30 also shows currank1. Anything above 75,
                // or below 0, shows currank3. Non-numeric text throws here, so the rest, including
                // the share fields, is skipped.
                float rank = Float.parseFloat(rate);
                if (rank >= 00f && rank <= 25f) {
                    currank.setVisibility(View.VISIBLE);
                    currank1.setVisibility(View.GONE);
                    currank2.setVisibility(View.GONE);
                    currank3.setVisibility(View.GONE);
                } else if (rank >= 25f && rank <= 50f) {
                    currank.setVisibility(View.GONE);
                    currank1.setVisibility(View.VISIBLE);
                    currank2.setVisibility(View.GONE);
                    currank3.setVisibility(View.GONE);
                } else if (rank >= 50f && rank <= 75f) {
                    currank.setVisibility(View.GONE);
                    currank1.setVisibility(View.GONE);
                    currank2.setVisibility(View.VISIBLE);
                    currank3.setVisibility(View.GONE);
                } else {
                    currank.setVisibility(View.GONE);
                    currank1.setVisibility(View.GONE);
                    currank2.setVisibility(View.GONE);
                    currank3.setVisibility(View.VISIBLE);
                }
                // Example: totalRank "120" and userRank "45" give 75. A value that is not an
                // integer throws before the share fields are set.
                if (TextUtils.isEmpty(totalRank) || "null".equals(totalRank) || TextUtils.isEmpty(userRank) || "null".equals(userRank)) {
                } else {
                    int totalRk = Integer.parseInt(totalRank);
                    int currk = Integer.parseInt(userRank);
                    int refen = totalRk - currk;
                    curuprank.setText(String.valueOf(refen));
                }
                share_title = title;
                share_content = content;
                share_image = image;
                // The current user's mid is added to the link as the share_mid query parameter.
                share_link = link + "?share_mid=" + HUtils.getUserMid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //上传资料去标签页
            case R.id.uploadinfo_uprank://上传资料
                Intent intent = new Intent(this, CPWriteInfoActivity.class);
                // The pairing page sends "2" under the same key for its own re-entry request.
                intent.putExtra("uprank_uploadinfo", "1");//是升rank 请求完资料从资料页面过来的 重新进CP房
                startActivityForResult(intent, REQESTFORENTERCP);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.share_uprank://弹出分享
                // One empty field is enough to show the toast, and the dialog does not open.
                if (TextUtils.isEmpty(share_link) || TextUtils.isEmpty(share_title) || TextUtils.isEmpty(share_content) || TextUtils.isEmpty(share_image)) {
                    toast("数据获取失败,请稍后再试!");
                    return;
                }
                shareView.showUrl_Img(share_link, share_title, share_content, share_image, shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQESTFORENTERCP){
                    // The OK result is passed on to whoever started this page, and the page
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cppromotesuc;
    }
}
