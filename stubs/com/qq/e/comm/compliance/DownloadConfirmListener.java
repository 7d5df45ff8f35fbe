// Stand-in for the GDT ad SDK's download-confirm hook (an ad service that can't be had here): the
// app's listener that asks the user before an ad downloads an app. The stand-in ads never download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity context, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
