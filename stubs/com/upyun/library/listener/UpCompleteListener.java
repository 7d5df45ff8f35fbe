// Stand-in for UPYun's upload SDK (com.upyun.library): the completion callback of an upload.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result, Exception error);
}
