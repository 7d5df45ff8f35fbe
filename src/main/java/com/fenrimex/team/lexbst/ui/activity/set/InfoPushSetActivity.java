/*
 * Screen with four on/off switches for notice settings. On setup it posts the token to
 * UserNoticeSettings/settings, turns four 0/1 flags into booleans and switch images, and saves the
 * sound flag under "open_voice" in shared preferences. Tapping a switch posts its type number with
 * the opposite status to UserNoticeSettings/setStatus. The matching boolean and image flip only
 * when the server answers code 0. Each request shows progress before it is sent and closes it in
 * the finish callback.
 */
package com.fenrimex.team.lexbst.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.set.bean.InfoPushBean;
import com.fenrimex.team.lexbst.ui.activity.set.bean.PushSetBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * @ClassName: InfoPushSetActivity
 * @Description: 信息推送设置
 */
public class InfoPushSetActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_comment;
    private ImageView iv_praise_letter;
    private ImageView iv_info_push;
    private ImageView iv_voice;
    /**
     * These four mirror the server's state and stay false until the first load succeeds, so a tap
     * before then asks for status 1, turning that setting on.
     */
    private boolean isComment;
    private boolean isPraise;
    private boolean isPush;
    private boolean isVoice;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, InfoPushSetActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_push_set;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                init();
        // initView must run first so the four ImageViews are assigned before the load response
        // calls setSwitch on them.
        initView();
        getPushData();
    }

    private void initView() {
        TextView title_tex = findViewById(R.id.title_text);
        title_tex.setText("推送消息");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        iv_comment = findViewById(R.id.iv_comment);
        iv_comment.setOnClickListener(this);
        iv_praise_letter = findViewById(R.id.iv_praise_letter);
        iv_praise_letter.setOnClickListener(this);
        iv_info_push = findViewById(R.id.iv_info_push);
        iv_info_push.setOnClickListener(this);
        iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_comment:
                // Type codes 1 to 4 map to the comment, message, news and sound flags read in
                // getPushData; the current value is passed and setPushData sends its opposite.
                setPushData(1, isComment);
                break;
            case R.id.iv_praise_letter:
                setPushData(2, isPraise);
                break;
            case R.id.iv_info_push:
                setPushData(3, isPush);
                break;
            case R.id.iv_voice:
                setPushData(4, isVoice);
                break;
        }
    }

    private void setSwitch(ImageView iv, boolean isSwitch) {
        // A light icon means on and a gray icon means off.
        if (isSwitch) {
            iv.setImageResource(R.drawable.icon_set_switch_light);
        } else {
            iv.setImageResource(R.drawable.icon_set_switch_gray);
        }
    }

    /**
     * 获取推送消息接口
     */
    private void getPushData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "UserNoticeSettings/settings", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        // Parsed first as a raw BaseBean only to read code and message; the second
                        // parse with a TypeToken is what makes getInfo return an InfoPushBean.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseString, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean baseBeans = BstRequestClient.getInstance().getGson().fromJson(responseString, new TypeToken<BaseBean<InfoPushBean>>() {
                            }.getType());
                            PushSetBean pushSetBean = ((InfoPushBean) baseBeans.getInfo()).getSettings();
                            // The server marks a setting on with 1; any other value counts as off.
                            isComment = pushSetBean.getComment() == 1;
                            isPraise = pushSetBean.getMessage() == 1;
                            isPush = pushSetBean.getNews() == 1;
                            isVoice = pushSetBean.getSound() == 1;
                            // The sound flag is also stored app-wide, and setPushData rewrites it
                            // whenever the sound switch changes.
                            SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "open_voice", isVoice);
                            setSwitch(iv_comment, isComment);
                            setSwitch(iv_praise_letter, isPraise);
                            setSwitch(iv_info_push, isPush);
                            setSwitch(iv_voice, isVoice);
                        } else {
                            // On a non-zero code the server's message is toasted and the switches
                            // keep their defaults.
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 推送消息设置
     */
    private void setPushData(int type, boolean isOpen) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", type);
            // Status is the requested new state: a setting that is now on (true) sends 0 and one
            // that is off sends 1, matching the 1 = on reading in getPushData.
            jsonObject.put("status", isOpen ? 0 : 1);
            BstRequestClient.getInstance().postNoFilt(this, "UserNoticeSettings/setStatus", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseString, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The flag flips only after the server confirms, so a rejected or
                            // failed request leaves the icon showing the old state. Each tap
                            // toggles from the current value, so two successful taps return to the
                            // start.
                            switch (type) {
                                case 1:
                                    isComment = !isComment;
                                    setSwitch(iv_comment, isComment);
                                    break;
                                case 2:
                                    isPraise = !isPraise;
                                    setSwitch(iv_praise_letter, isPraise);

                                    break;
                                case 3:
                                    isPush = !isPush;
                                    setSwitch(iv_info_push, isPush);

                                    break;
                                case 4:
                                    isVoice = !isVoice;
                                    setSwitch(iv_voice, isVoice);
                                    // Keeps the stored "open_voice" flag in step with the switch
                                    // the user just changed.
                                    SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "open_voice", isVoice);
                                    break;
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
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
