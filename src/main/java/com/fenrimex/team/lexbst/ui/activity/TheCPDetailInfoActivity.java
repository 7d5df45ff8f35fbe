/*
 * Loads the signed-in user's CP partner profile once, when the screen is set up, and fills the
 * views with it. beforeSetView binds every view and then calls initData. initData posts the
 * request with a progress indicator and passes the reply string to setData, which reads the info
 * object and writes each text view. The views must be bound before the request goes out because
 * setData writes straight into these fields.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The matched CP partner's full profile, from the same Coupling/getCpInfo request as the match
 * page: photo, nickname, sex, birthday, zodiac, home, school and education, strengths, skills
 * and WeChat.
 */
public class TheCPDetailInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_photo;
    private TextView tv_nickname, tv_sex, tv_birthday, tv_zodiac, tv_home, tv_school, tv_record, tv_merit, tv_skill, tv_wechat;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_the_cp_detail_info;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        iv_photo = findViewById(R.id.iv_photo);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_zodiac = findViewById(R.id.tv_zodiac);
        tv_home = findViewById(R.id.tv_home);
        tv_school = findViewById(R.id.tv_school);
        tv_record = findViewById(R.id.tv_record);
        tv_merit = findViewById(R.id.tv_merit);
        tv_skill = findViewById(R.id.tv_skill);
        tv_wechat = findViewById(R.id.tv_wechat);
        initData();
    }

    private void initData() {
        try {
            showProgress();
            // The request body carries m_id and token, while the signature is computed over a
            // separate map keyed hMid and token.
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("m_id", HUtils.getUserMid());
            jsonParam.put("token", HUtils.getToken());
            // A TreeMap keeps its keys sorted, so getMd5Str receives hMid before token whatever
            // the insertion order.
            TreeMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("hMid", HUtils.getUserMid());
            paramMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "Coupling/getCpInfo", jsonParam.toString(), JsonEncryption.getMd5Str(paramMap), new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setData(data);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // The progress indicator is closed from the callback's finish hook rather than
                    // from onResponse.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON or sending throws before the callback is handed over, no finish
            // hook runs for this attempt, so the progress indicator is closed here.
            closeProgress();
        }
    }

    /**
     * Fields the answer leaves out are shown empty.
     */
    private void setData(String data) {
        try {
            // Any parse error, including a reply without an info object, is caught below and
            // leaves the views as they were.
            JSONObject info = new JSONObject(data).getJSONObject("info");
            String sex = info.optString("sex");
            // A sex of "1" picks the loadImageForCpz loader and the 男 label. Anything else,
            // including a missing value that optString reads as an empty string, picks
            // loadImageForCpy and 女.
            if ("1".equals(sex)) {
                ImageUtil.loadImageForCpz(ApplicationUtil.getContext(), info.optString("photos_url"), iv_photo);
            } else {
                ImageUtil.loadImageForCpy(ApplicationUtil.getContext(), info.optString("photos_url"), iv_photo);
            }
            tv_nickname.setText(info.optString("nickname"));
            tv_sex.setText("1".equals(sex) ? "男" : "女");
            tv_birthday.setText(info.optString("birthday"));
            tv_zodiac.setText(info.optString("zodiac"));
            // Province and city are joined with no separator: 广东 and 深圳 give 广东深圳, and if both are
            // missing the text is empty.
            tv_home.setText(info.optString("province") + info.optString("city"));
            tv_school.setText(info.optString("school"));
            tv_record.setText(recordName(info.optString("record")));
            tv_merit.setText(info.optString("merit"));
            tv_skill.setText(info.optString("skill"));
            tv_wechat.setText(info.optString("wechat_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Education codes as chosen in the CP form: 1 to 5, anything else is master and above.
     */
    private String recordName(String record) {
        // optString returns an empty string rather than null for a missing key, so the switch
        // cannot throw. A missing record falls to the default, so "" gives 硕士及以上.
        switch (record) {
            case "1":
                return "小学";
            case "2":
                return "初中";
            case "3":
                return "高中";
            case "4":
                return "大专";
            case "5":
                return "本科";
            default:
                return "硕士及以上";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
