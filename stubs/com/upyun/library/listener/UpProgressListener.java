// Stand-in for UPYun's upload SDK (com.upyun.library): the progress callback of an upload.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
