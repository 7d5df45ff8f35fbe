// Stand-in for the GDT ad SDK's answer to a download-confirm question (an ad service that can't be
// had here): the app tells it whether the user confirmed.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
