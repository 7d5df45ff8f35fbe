/*
 * Callbacks through which publishing reports its result: ReleaseInfoBean data on success, a
 * message on failure, or an OrderPayBean with a type.
 */
package com.fenrimex.team.lexbst.mvp;

import com.fenrimex.team.lexbst.ui.bean.OrderPayBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;

/**
 * 是否发布成功
 */

public interface ReleaseStateListener {
    void releaseSuccess(ReleaseInfoBean releaseData);
    void releaseFailure(String msg);
    void releaseTopSuccess(OrderPayBean releaseTopBean,int type);
}
