/*
 * Base for portrait-only screens: onCreate locks the orientation, inflates the subclass's layout,
 * builds the loading widgets and then calls the beforeSetView hook. Two loading indicators
 * coexist: a BstLoadingView reused across calls and a KProgressHUD that the _Net methods rebuild
 * on each show. onResume and onPause report page start and end to Umeng analytics under the
 * subclass's simple class name.
 */
package com.fenrimex.team.lexbst.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.loading.BstLoadingView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getContentViewLayoutID();
    public KProgressHUD hudProgress;
    private BstLoadingView bstLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the portrait request is in place before the window is
        // built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Subclasses must return a nonzero resource id; zero throws before any view or progress
        // widget exists.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        initProgress();
        // Runs after setContentView, so subclasses can look up views here.
        beforeSetView();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    protected void beforeSetView() {}

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void initProgress() {
        bstLoadingView = BstLoadingView.create(this);
        hudProgress = KProgressHUD.create(this);
    }

    /**
     * Recreates the view if it is missing and skips show when it is already visible, so repeated
     * calls give one indicator.
     */
    public void showProgress() {
        if (null == bstLoadingView) {
            bstLoadingView = BstLoadingView.create(this);
        }
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel("正在加载...").show();
        }
    }

    public void showProgress(String Label) {
        if (null == bstLoadingView) {
            bstLoadingView = BstLoadingView.create(this);
        }
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel(Label).show();
        }
    }

    public void closeProgress() {
        bstLoadingView.dismiss();
    }

    public void showProgress_Net() {
        // A new HUD replaces the field on every call, and closeProgress_Net then dismisses only
        // the most recent one.
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(true)
                .show();
    }

    public void showProgress_Net(String Label) {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(Label)
                .setCancellable(true)
                .show();
    }

    /**
     * The null and visibility checks make this a no-op when nothing is showing.
     */
    public void closeProgress_Net() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token; otherwise the keyboard is left as it is.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading view so it is not left attached to a finished activity.
        closeProgress();
    }
}
