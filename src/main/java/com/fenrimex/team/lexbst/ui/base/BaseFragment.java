/*
 * Base fragment that inflates a subclass layout, hands the view to init and manages one
 * KProgressHUD tied to the host activity. Every show also schedules a forced dismiss on a Handler
 * 15 seconds later.
 */
package com.fenrimex.team.lexbst.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Stored here so that initProgress, called later from onViewCreated, has a context to
        // build the HUD with.
        mContext = getActivity();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void init(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before the HUD is created; progress calls made from init still work because
        // showProgress creates the HUD lazily.
        init(view);
        initProgress();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, which is where the delayed
     * dismiss runs.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private KProgressHUD hud;

    public Context mContext;

    private void initProgress() {
        if (null == hud) {
            hud = KProgressHUD.create(mContext);
        }
    }

    public void showProgress() {
        //设置网络超时时长
        if (null == hud) {
            hud = KProgressHUD.create(mContext);
        }
        // A HUD that is already visible is left alone, and no extra timeout is posted.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...")
                    .show();
            scheduleDismiss();
        }
    }

    public void showProgress(String Label) {
        //设置网络超时时长
        if (null == hud) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel(Label)
                    .show();
            scheduleDismiss();
        }
    }

    public void closeProgress() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    private void scheduleDismiss() {
        // Fires 15000 ms after each show even if closeProgress ran earlier; runnables posted
        // before are not removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }
}
