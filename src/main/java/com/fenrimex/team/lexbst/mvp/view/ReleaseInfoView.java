/*
 * Screen side of the release flow: it receives upload and publish results on the presenter's
 * Handler thread and supplies the Context used for requests and toasts.
 */
package com.fenrimex.team.lexbst.mvp.view;

import android.content.Context;

import com.fenrimex.team.lexbst.ui.bean.OrderPayBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;

/**
 * 针对界面的操作，展示，数据显示，错误显示
 */

public interface ReleaseInfoView {
    void uploadSuccess(String urlAddress);

    void uploadFailure();

    void releaseSuccess(ReleaseInfoBean releaseUseBean);

    void releaseFailure(String errorMessage);

    void releaseTopSuccess(OrderPayBean releaseTopBean, int type);

    Context getContext();
}
