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
     * The shown upload code never calls this.
     */
    void uploadFailure();
}
