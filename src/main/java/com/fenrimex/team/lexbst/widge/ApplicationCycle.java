/*
 * Counts started activities to tell when the app comes to the foreground, then inspects the
 * clipboard. This happens on a foreground start, and also when MainActivity is created while the
 * app is already in the foreground. There copyCode reads the first clip's text for a logged-in
 * user. A numeric text is sent to partner/bindCode_v5 when HUtils reports no bound code. A text
 * containing the checked link prefix opens CommissionAutoSearchView unless the current activity is
 * one of the excluded screens. A successful bind posts an EventBus event, and the bind request's
 * finish callback clears the clipboard.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.EditStroreDataActivity;
import com.fenrimex.team.lexbst.ui.activity.MerchantsInActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseInfolEditActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionShareActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.widge.CommissionAutoSearchView;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobEditActivity;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseActivity;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseEditActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishArticalActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.jpush.MyReceiver;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApplicationCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; 0 means none is visible.
     */
    private int appCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // MainActivity is also checked on creation while the app is already in the foreground; a
        // cold start is handled in onActivityStarted.
        if (activity instanceof MainActivity && appCount > 0) {
            copyCode(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            ++appCount;
            // Only the step from 0 to 1 counts as entering the foreground. Opening B from A raises
            // the count to 2 before A's stop brings it back to 1, so no check runs. Pressing Home
            // drops it to 0, and returning raises it to 1, which runs copyCode.
            if (appCount == 1) {
                copyCode(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (MyReceiver.index!=0){
            MyReceiver.index=0;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --appCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    private void copyCode(Activity activity) {
        try {

            ClipboardManager clipboard = (ClipboardManager) ApplicationUtil.getContext().getSystemService
                    (Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    // Only the first clip item is read. A non-text item makes getText return null,
                    // and the resulting NullPointerException is caught below, so the check ends
                    // quietly.
                    String content = clipData.getItemAt(0).getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    if (HUtils.isLogin()) {
                        // A value of "0" from getIsBindCode is what allows binding, and
                        // CTools.isNumeric decides which clips count as codes.
                        if ("0".equals(HUtils.getIsBindCode()) && CTools.isNumeric(content)) {
                            bindVipCode(content);
                        }
                            // This check is independent of the bind branch above and runs for
                            // every logged-in user.
                            if (content.contains("https://m.tb.cn")){
                                // On the listed screens the popup is skipped and the clipboard is
                                // left as it is.
                                if (isContainActivity(activity)) {
                                    return;
                                }
                                new CommissionAutoSearchView(activity,null).show(content);
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isContainActivity(Activity activity) {
        // Adding a screen to this list keeps the link popup from appearing when the app returns to
        // the foreground on that screen.
        return activity instanceof CommissionNetShopBuyActivity || activity instanceof CommissionShareActivity || activity instanceof AlbumPublishArticalActivity || activity instanceof ReleaseInfoActivity || activity instanceof MerchantsInActivity || activity instanceof ReleaseInfolEditActivity || activity instanceof ReleaseJobActivity || activity instanceof ReleaseJobEditActivity || activity instanceof EditStroreDataActivity || activity instanceof HouseReleaseEditActivity || activity instanceof HouseReleaseActivity;
    }

    private void bindVipCode(String code) {
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("token", HUtils.getToken());
            mJson.put("code", code);
            BstRequestClient.getInstance().postNoFilt_N("partner/bindCode_v5", mJson.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // Only a "code" of "0" counts as success and posts
                        // APPLICATION_BINDCODE_SUC; the server message is toasted either way.
                        if ("0".equals(jsonObject.getString("code"))) {
                            EventBus.getDefault().post(EventConfig.APPLICATION_BINDCODE_SUC);
                        }
                        ToastUtil.showShortToast(jsonObject.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Clearing here means the next foreground start finds an empty clip and
                    // returns early instead of sending the same code again.
                    clearClipboard();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) ApplicationUtil.getContext().getSystemService
                    (Context.CLIPBOARD_SERVICE);
            // An empty plain-text clip trims to "", which copyCode treats as nothing to do.
            ClipData clipData = ClipData.newPlainText("simple text copy", "");
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
