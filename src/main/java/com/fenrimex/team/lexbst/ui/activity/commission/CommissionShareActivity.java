/*
 * Builds a shareable product message for one item and offers ways to copy it. initView reads
 * item_url, tao_key and item_title from the launching Intent and wires the buttons. getData then
 * posts those values with the user token to taoke/index/openTklCreate. When the reply's code is 0,
 * setData fills the text views and replaces tao_key and copyLink with the server's values. The
 * copy, WeChat and QQ actions put copyLink on the clipboard, and the key button copies only
 * tao_key. When a chat app started with REQCODE_J returns, onActivityResult empties the clipboard.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionShareBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CommissionShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used for both chat-app launches; onActivityResult clears the clipboard only
     * when this code comes back.
     */
    private final int REQCODE_J = 100;
    /**
     * Starts as the Intent extra sent to the server, and setData overwrites it with the server's
     * value after a successful reply.
     */
    private String tao_key;
    private String item_url;
    private String item_title;
    /**
     * Stays null until setData gets a reply with code 0, which is why the copy action checks it
     * first.
     */
    private String copyLink;
    private TextView title, province_price, real_price, link, key, commission_title;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_share;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        initView();
        getData();
    }

    private void initView() {
        item_url = getIntent().getStringExtra("item_url");
        tao_key = getIntent().getStringExtra("tao_key");
        item_title = getIntent().getStringExtra("item_title");
        title = findViewById(R.id.title);
        province_price = findViewById(R.id.province_price);
        real_price = findViewById(R.id.real_price);
        link = findViewById(R.id.link);
        key = findViewById(R.id.key);
        commission_title = findViewById(R.id.commission_title);
        TextView openleague = findViewById(R.id.openleague);
        openleague.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.circle).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.tkl).setOnClickListener(this);
        openleague.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("复制文案");
        // The join link is hidden only when HUtils.getIs_league returns "1". Any other value, null
        // included, shows it, because the comparison is written as "1".equals(...).
        if("1".equals(HUtils.getIs_league())){
            openleague.setVisibility(View.GONE);
        }else {
            openleague.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy: //复制全部文案
                // Guards against copying before a successful reply has set copyLink.
                if(TextUtils.isEmpty(copyLink)){
                    toast("数据异常");
                    return;
                }
               copy(copyLink);
                break;
            case R.id.wechat: //复制全部文案并弹出微信
                shareWechat();
                break;
            case R.id.qq: //复制全部文案并弹出QQ
                shareQQ();
                break;
            case R.id.tkl: //单纯复制口令
                if(TextUtils.isEmpty(tao_key)){
                    toast("数据异常");
                    return;
                }
                copy(tao_key);
                break;
            case R.id.openleague: //开通联盟
                startActivity(new Intent(this, LeagueVipHomeActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getData() {
        try {
            // The progress indicator opened here is closed in the request's finish callback.
            showProgress_Net();
            JSONObject jobj = new JSONObject();
            jobj.put("token", HUtils.getToken());
            jobj.put("url", item_url);
            jobj.put("key", tao_key);
            jobj.put("title", item_title);
            // The raw reply string goes to setData, which decides from its code field whether
            // anything is shown.
            BstRequestClient.getInstance().postNoFilt(this, "taoke/index/openTklCreate", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                @Override
                public void failed(final Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String s) {
        try {
            // The first parse reads only the code. The second parse uses a TypeToken so the
            // generic info field is read as CommissionShareBean.
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (base.getCode() == 0) {
                BaseBean<CommissionShareBean> bean = BstRequestClient.getInstance()
                        .getGson().fromJson(s, new TypeToken<BaseBean<CommissionShareBean>>() {
                        }.getType());
                CommissionShareBean info = bean.getInfo();
                title.setText(info.getData().getItem_title());
                province_price.setText("【在售价】"+info.getData().getZk_final_price()+"元");
                real_price.setText("【券后价】"+info.getData().getReal_pay()+"元");
                link.setText("【下单链接】"+info.getData().getTao_url());
                // From here on, the key button copies the server's key instead of the Intent
                // extra.
                tao_key = info.getData().getTao_key();
                copyLink = info.getData().getText();
                key.setText("注意，请完整复制这条信息，"+tao_key+",到【手机淘宝】即可查看");
                // Percent and earn_commission are placed in the text exactly as the server
                // returned them.
                commission_title.setText("您的佣金预计为'" + info.getData().getPercent() + "%（预计" + info.getData().getEarn_commission() + ")");

            }


        } catch (Exception e) {
            // Any parse failure, or a missing info or data object, ends up here and leaves the
            // views as they were.
            e.printStackTrace();
        }
    }

    /**
     * @param content 被复制的内容
     */
    private void copy(String content) {
        // If no clipboard service is returned, nothing is copied and no toast is shown.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("simple text copy", content);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            toast("已复制到剪切板，快去分享吧！");
        }
    }

    /**
     * 分享到微信好友
     */
    private void shareWechat() {
        try {
            // Copies before checking whether WeChat is installed, so the text is on the clipboard
            // even when the app is missing.
            copy(copyLink);
            if (checkApkExist("com.tencent.mm")) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launches WeChat's launcher activity by explicit component, with no share
                // payload; the user pastes the copied text.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setComponent(cmp);
                // Started for a result so that returning to this screen triggers onActivityResult,
                // which clears the clipboard.
                startActivityForResult(intent, REQCODE_J);
            } else {
                toast("您没有安装微信，请先安装");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到QQ
     */
    private void shareQQ() {
        copy(copyLink);
        try {
            // getLaunchIntentForPackage returns null when QQ is not installed. The addCategory
            // call then throws, and the catch block shows the not-installed toast.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, REQCODE_J);
        } catch (Exception e) {
            e.printStackTrace();
            toast("您没有安装QQ，请先安装");
        }
    }

    private boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // A NameNotFoundException from this lookup is the only case reported as not installed;
            // a returned result means true.
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 清空剪切板
     */
    private void clearClipboard() {
        try {
            // Uses the application context's clipboard service instead of this activity's.
            ClipboardManager cm = (ClipboardManager) ApplicationUtil.getContext().getSystemService(CLIPBOARD_SERVICE);
            // Replaces the primary clip with empty text rather than removing it, so the copied
            // message is no longer pasteable.
            ClipData mClipData = ClipData.newPlainText("simple text copy", "");
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the WeChat or QQ launches clear the clipboard; other results pass
        // through to the superclass alone.
        if (requestCode == REQCODE_J) {
            clearClipboard();
        }
    }
}
