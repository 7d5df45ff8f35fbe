/*
 * Declares the business-layer contract for publishing a listing and uploading its files. Neither
 * method returns a result; both report back only through the listener passed in, so callers must
 * wait for that callback.
 */
package com.fenrimex.team.lexbst.mvp;

import android.content.Context;

import com.fenrimex.team.lexbst.ui.bean.CommissionData;

import java.util.List;
import java.util.Map;

public interface IReleaseInfoBiz {
    void goReleaseInfo(Context mContext,
                       int amount,
                       int is_top,
                       int top_time,
                       int isArea,
                       List<String> imgList,
                       List<String> cateAttrList,
                       String title,
                       String cate_id,
                       String area,
                       String description,
                       String mobile,
                       String address,
                       String contacts,
                       String lng,
                       String lat,
                       String token,
                       String address_detail,
                       Map<String, Object> configMap,
                       String commands,
                       CommissionData commissionData,
                       String videoCoverImg,
                       String videoUrl,
                       String yzExposureType,
                       ReleaseStateListener state);

    /**
     * Uploads the files at the given local paths with mapParams as form fields; the outcome
     * arrives through listener rather than a return value.
     */
    void goUpload(Context context, List<String> files, Map<String, Object> mapParams, UploadUrlListener listener);
}
