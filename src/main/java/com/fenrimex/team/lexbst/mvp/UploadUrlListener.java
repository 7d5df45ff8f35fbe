package com.fenrimex.team.lexbst.mvp;

/**
 * 是否上传成功
 */

public interface UploadUrlListener {
    /**
     * Called once per successfully uploaded file with that file's URL.
     */
    void uploadSuccess(String imgUrls);

    /**
     * Called when a file's upload fails, or its reply's code is not 200.
     */
    void uploadFailure();
}
