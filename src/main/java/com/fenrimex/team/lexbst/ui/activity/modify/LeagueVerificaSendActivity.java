/*
 * Loads and shows one record, found by the "id" extra in the starting Intent: an avatar, an image,
 * a user name, a title, a total amount and a time range. The user can then confirm issuing it.
 * beforeSetView runs initView, click and getDetail in that order; getDetail posts the id and
 * passes the reply to setData, which fills the views. The confirm button calls sureSend, which
 * posts the id with the user token and closes the screen when the server returns code 0. Both
 * requests open a progress indicator before posting and close it in the callback's finish method.
 */
package com.fenrimex.team.lexbst.ui.activity.modify;

import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.LeagueVertifDetailBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LeagueVerificaSendActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ_avatar;
    private TextView tv_user_name, tv_coupon_title, tv_coupon_money, tv_coupon_time, tv_confirm;
    private RoundAngleImageView riv_coupon;
    /**
     * Overwritten in initView by the Intent extra; getStringExtra yields null when the extra is
     * absent, and org.json's put drops a key whose value is null, so the request would then carry
     * no id.
     */
    private String id = "";

    @Override
    protected void beforeSetView() {
        // initView must come first: it reads the id that getDetail sends and assigns tv_confirm,
        // which click attaches its listener to.
        initView();
        click();
        getDetail();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        id = getIntent().getStringExtra("id");
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("核销发放");
        civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
        tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
        tv_coupon_time = (TextView) findViewById(R.id.tv_coupon_time);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        riv_coupon = (RoundAngleImageView) findViewById(R.id.riv_coupon);
    }

    private void click() {
        tv_confirm.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_back) {
            finish();
        } else if (i == R.id.tv_confirm) {
            sureSend();
        }
    }

    /*
     * 获取详情信息
     */
    private void getDetail() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("id", id);
            // The request body is the JSON text, for example {"id":"12"} for id "12"; setData
            // parses the response.
            BstRequestClient.getInstance().postNoFilt(this, "/league/materialLog/details", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // Closes the progress indicator opened before the request.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(String result) {
        try {
            // The first parse reads only the code, without knowing the type of info.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // Any code other than 0 leaves the views as they are and shows no message.
            if (baseBean.getCode() == 0) {
                // The second parse uses a TypeToken so that Gson builds info as a
                // LeagueVertifDetailBean; parsed through the raw BaseBean, the generic info would
                // come back as a map, and the cast below would throw.
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LeagueVertifDetailBean>>() {
                }.getType());
                LeagueVertifDetailBean info = (LeagueVertifDetailBean) baseBean.getInfo();
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), info.getAvatar(), civ_avatar);
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), info.getImage(), riv_coupon);
                tv_user_name.setText(info.getUsername());
                tv_coupon_title.setText(info.getTitle());
                // The amount is inserted as text, so an amount of 50 shows as "总价值:50元".
                tv_coupon_money.setText(String.format("总价值:%s元", info.getAmount()));
                // Start A and end B are shown as "A - B".
                tv_coupon_time.setText(String.format("%s - %s", info.getStart_time(), info.getEnd_time()));
            }
        } catch (Exception e) {
            // Parse errors, and a null info or field, land here; the error is only printed and the
            // screen stays unfilled.
            e.printStackTrace();
        }
    }

    /**
     * 确认发放
     */
    private void sureSend() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("id", id);
            // This request also carries the user token from HUtils, which the detail request does
            // not send.
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/league/materialLog/updatestatus", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            // The activity is qualified because a bare finish() here would call
                            // the callback's own finish method, which only closes the progress
                            // indicator.
                            LeagueVerificaSendActivity.this.finish();
                        }
                        // The server message is shown both on success and on failure; on success
                        // the toast appears as the screen closes.
                        toast(requestBean.getMessage());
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


    @Override
    protected int getContentViewLayoutID() {
        // This layout must hold every id that initView looks up.
        return R.layout.activity_league_verifica;
    }
}
