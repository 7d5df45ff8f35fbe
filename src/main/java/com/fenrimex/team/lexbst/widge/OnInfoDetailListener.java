/*
 * Four-method callback; only setShareUrl carries data, a share URL string.
 */
package com.fenrimex.team.lexbst.widge;

public interface OnInfoDetailListener {
    void onInfo();

    void onCommission();

    void onCloseProgress();

    void setShareUrl(String shareUrl);
}
