/*
 * Shows the result of a successful pairing. On setup it posts the current user's mid and token to
 * "Coupling/getCpInfo" and fills both portraits, the partner's WeChat line, both zodiac badges and
 * the header images from the JSON reply. heWechat is the one piece of state shared between the
 * reply handler and the copy button: it stays empty until a reply carries a usable code, so an
 * earlier tap only shows a toast. Clicks open the detail page, close the screen, or start
 * CPWriteInfoActivity for a result; a RESULT_OK for that request replaces this screen with
 * CPEnterSuccessActivity. initView runs before initData so the views exist when the reply handler
 * writes into them.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.fenrimex.team.lexbst.widge.sharderimageview.RoundedImageView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 匹配页面
 * 步骤 1.数据填充  2.复制微信  3.查看详情   4申请解除
 *
 * */
public class CPPairSucActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the user_portrait_man view, but it always shows the current user's photo, and
     * user_portrait_she always shows the partner's, whatever sex either one has.
     */
    private RoundedImageView user_portrait_me;
    private RoundedImageView user_portrait_she;
    /**
     * Partner's WeChat line; it keeps the layout's text when the reply has no usable code.
     */
    private TextView hewecat;
    /**
     * Zodiac badge for the current user; hexz is the partner's badge, and both are set in setData.
     */
    private ImageView myxz;
    private ImageView hexz;
    /**
     * These three images are switched together by the reply's is_predoom flag.
     */
    private ImageView cp_pair_suc_hg;
    private ImageView cp_pairsuc_topbg;
    private ImageView cp_pairsuc_red_heat;
    /**
     * Starts empty and is set only by setData once a usable code arrives; copyWeChat refuses to
     * copy while it is empty.
     */
    private String heWechat = "";
    /**
     * onActivityResult compares against this code to know the result comes from the
     * CPWriteInfoActivity started in onClick.
     */
    private final int REQESTFORENTERCP = 10010;//重新进CP房的请求码

    @Override
    protected void beforeSetView() {
        // The status bar is made translucent before any view lookup or data request happens.
        QMUIStatusBarHelper.translucent(this);
        initView();
        //请求数据接口
        initData();
    }

    private void initView() {
        user_portrait_me = (RoundedImageView) findViewById(R.id.user_portrait_man);
        user_portrait_she = (RoundedImageView) findViewById(R.id.user_portrait_woman);
        hewecat = (TextView) findViewById(R.id.hewecat);
        myxz = (ImageView) findViewById(R.id.myxz);
        hexz = (ImageView) findViewById(R.id.hexz);
        cp_pair_suc_hg = (ImageView) findViewById(R.id.cp_pair_suc_hg);
        cp_pairsuc_topbg = (ImageView) findViewById(R.id.cp_pairsuc_topbg);
        cp_pairsuc_red_heat = (ImageView) findViewById(R.id.cp_pairsuc_red_heat);
        // Only these ids are routed into onClick; the same listener serves every button.
        findViewById(R.id.wecat_copy).setOnClickListener(this);
        findViewById(R.id.cp_look_allinfo).setOnClickListener(this);
        findViewById(R.id.revoke_enter).setOnClickListener(this);
        findViewById(R.id.cp_look_allinfo).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.cp_look_allinfo://查看详情
                startActivity(new Intent(this, TheCPDetailInfoActivity.class));
                break;
            case R.id.revoke_enter://再次进CP房
                Intent intent = new Intent(this, CPWriteInfoActivity.class);
                // The promote page sends "1" under the same key, so this value tells the target
                // which page opened it.
                intent.putExtra("uprank_uploadinfo", "2");//不是升rank 请求完资料从资料页面过来的 重新进CP房
                // Started for a result so onActivityResult can move on to CPEnterSuccessActivity
                // when the target reports RESULT_OK.
                startActivityForResult(intent, REQESTFORENTERCP);
                break;
            case R.id.wecat_copy://复制微信号
                copyWeChat();
                break;
            case R.id.ll_back://返回
                finish();
                break;
        }
    }

    /*
     * 复制对方微信号
     *
     * */
    private void copyWeChat() {
        // Covers taps before the reply arrives and replies with no usable code.
        if (heWechat == null || heWechat.isEmpty()) {
            toast("数据微信号失败，请稍后再试");
            return;
        }
        // getSystemService can return null, which is why the clip is set only inside the null
        // check below.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("simple text copy", heWechat);//传递复制信息
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            toast("已复制到剪切板，快去分享吧！");
        }
    }

    /*
     * 请求数据接口
     *
     * */
    private void initData() {
        try {
            // The progress shown here is closed either by the callback's finish or by the catch
            // below.
            showProgress();
            // The JSON body sends the user id as m_id, while the signature map uses the key hMid
            // for the same value.
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("m_id", HUtils.getUserMid());
            jsonParam.put("token", HUtils.getToken());

            // TreeMap iterates keys in sorted order, here hMid before token, so the map handed to
            // getMd5Str always has the same order.
            Map<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("hMid", HUtils.getUserMid());
            paramMap.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "Coupling/getCpInfo", jsonParam.toString(), JsonEncryption.getMd5Str(paramMap), new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    // The raw reply string goes straight to setData, which does all the parsing.
                    CPPairSucActivity.this.setData(data);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // Closes the progress shown before the request was built.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            // An exception thrown while the request is built or posted ends up here, so the
            // progress is closed on this path as well.
            e.printStackTrace();
            closeProgress();
        }
    }

    /*
     *数据设置  匹配成功结果 微信号 头像 星座
     * */
    private void setData(String data) {
        try {
            // Every key is read before any view is touched, so a missing key throws JSONException
            // before the first change and leaves the whole screen as laid out.
            JSONObject jb = new JSONObject(data);
            JSONObject job = jb.getJSONObject("info");
            String sex = job.getString("sex");//性别
            String wechatCode = job.getString("wechat_code");//微信号
            String zodiac = job.getString("zodiac");//星座
            String photosUrl = job.getString("photos_url");//头像
            String mySex = job.getString("my_sex");
            String myPhoto = job.getString("my_photo");
            String myZodiac = job.getString("my_zodiac");
            String isPredoom = job.getString("is_predoom");
            //我的
            if ("1".equals(mySex)) {
                ImageUtil.loadImageForCpz(ApplicationUtil.getContext(), myPhoto, user_portrait_me);
            } else {
                ImageUtil.loadImageForCpy(ApplicationUtil.getContext(), myPhoto, user_portrait_me);
            }
            //他的
            if ("1".equals(sex)) {
                ImageUtil.loadImageForCpz(ApplicationUtil.getContext(), photosUrl, user_portrait_she);
            } else {
                ImageUtil.loadImageForCpy(ApplicationUtil.getContext(), photosUrl, user_portrait_she);
            }
            //自己设置 填写了微信号 如果为空 那么没有保存 不让复制
            if (!TextUtils.isEmpty(wechatCode) && !"null".equals(wechatCode)) {
                heWechat = wechatCode;
                // The pronoun in the label follows the partner's sex field, using the same "1"
                // test as the portraits.
                if ("1".equals(sex)) {
                    hewecat.setText("他的微信 : " + wechatCode);
                } else {
                    hewecat.setText("她的微信 : " + wechatCode);
                }
            }
            //设置他的星座
            switch (zodiac) {
                case "1": //水瓶座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.shuipingzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.shuipingzuo_nv);
                    }
                    break;
                case "2": //双鱼座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.shuangyuzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.shuangyuzuo_nv);
                    }
                    break;
                case "3": //白羊座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.baiyangzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.baiyangzuo_nv);
                    }
                    break;
                case "4": //金牛座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.jinniuzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.jinniuzuo_nv);
                    }
                    break;
                case "5": //双子座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.shuangzizuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.shuangzizuo_nv);
                    }
                    break;
                case "6": //巨蟹座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.juxiezuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.juxiezuo_nv);
                    }
                    break;
                case "7": //狮子座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.shizizuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.shizizuo_nv);
                    }
                    break;
                case "8": //处女座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.chunvzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.chunvzuo_nv);
                    }
                    break;
                case "9": //天秤座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.tianchengzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.tianchengzuo_nv);
                    }
                    break;
                case "10": //天蝎座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.tianxiezuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.tianxiezuo_nv);
                    }
                    break;
                case "11": //射手座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.sheshouzuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.sheshouzuo_nv);
                    }
                    break;
                case "12": //摩羯座
                    if ("1".equals(sex)) {
                        hexz.setImageResource(R.drawable.muojiezuo_nan);
                    } else {
                        hexz.setImageResource(R.drawable.muojiezuo_nv);
                    }
                    break;
            }
            //设置自己的星座
            switch (myZodiac) {
                case "1": //水瓶座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.shuipingzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.shuipingzuo_nv);
                    }
                    break;
                case "2": //双鱼座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.shuangyuzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.shuangyuzuo_nv);
                    }
                    break;
                case "3": //白羊座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.baiyangzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.baiyangzuo_nv);
                    }
                    break;
                case "4": //金牛座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.jinniuzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.jinniuzuo_nv);
                    }
                    break;
                case "5": //双子座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.shuangzizuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.shuangzizuo_nv);
                    }
                    break;
                case "6": //巨蟹座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.juxiezuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.juxiezuo_nv);
                    }
                    break;
                case "7": //狮子座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.shizizuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.shizizuo_nv);
                    }
                    break;
                case "8": //处女座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.chunvzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.chunvzuo_nv);
                    }
                    break;
                case "9": //天秤座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.tianchengzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.tianchengzuo_nv);
                    }
                    break;
                case "10": //天蝎座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.tianxiezuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.tianxiezuo_nv);
                    }
                    break;
                case "11": //射手座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.sheshouzuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.sheshouzuo_nv);
                    }
                    break;
                case "12": //摩羯座
                    if ("1".equals(mySex)) {
                        myxz.setImageResource(R.drawable.muojiezuo_nan);
                    } else {
                        myxz.setImageResource(R.drawable.muojiezuo_nv);
                    }
                    break;
            }
            // Only "1" hides cp_pair_suc_hg and uses the _yf top background with the
            // cp_pairsuc_red_bg heart. Any other value shows it again with the default top
            // background and the _mzzd heart.
            if ("1".equals(isPredoom)) {
                cp_pair_suc_hg.setVisibility(View.GONE);
                cp_pairsuc_topbg.setImageResource(R.drawable.cp_pairsuc_topbg_yf);
                cp_pairsuc_red_heat.setImageResource(R.drawable.cp_pairsuc_red_bg);//爱心内容
            } else {
                cp_pair_suc_hg.setVisibility(View.VISIBLE);
                cp_pairsuc_topbg.setImageResource(R.drawable.cp_pairsuc_topbg);
                cp_pairsuc_red_heat.setImageResource(R.drawable.cp_pairsuc_red_bg_mzzd);//爱心内容
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled return keeps this screen as it is.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQESTFORENTERCP) {//重新进房间
                    // finish follows startActivity, so going back from CPEnterSuccessActivity does
                    // not return to this screen.
                    Intent intent = new Intent(this, CPEnterSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // The layout has to contain every id that initView looks up.
        return R.layout.activity_pairsuc;
    }

}
