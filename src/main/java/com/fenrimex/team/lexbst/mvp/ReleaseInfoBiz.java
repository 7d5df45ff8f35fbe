/*
 * Turns the listing form's values into one JSON request, and uploads media files to the UpYun
 * storage service. Results reach callers only through listener callbacks. goReleaseInfo copies its
 * arguments into a ReleaseAddDetailInfo and flattens that into a key map. It adds the commission
 * and VIP fields when their switches are on, then posts the JSON to the information endpoint; the
 * reply's code picks releaseSuccess or releaseFailure. goUpload starts one form upload per file
 * path, tagged with the file's MD5, and turns each reply into uploadSuccess with a URL or
 * uploadFailure. The class has no fields, so nothing is kept between calls.
 */
package com.fenrimex.team.lexbst.mvp;

import android.content.Context;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.upload.ReleaseAddDetailInfo;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class ReleaseInfoBiz implements IReleaseInfoBiz{
    @Override
    public void goReleaseInfo(Context mContext,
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
                              final String videoCoverImg,
                              String videoUrl,
                              String yzExposureType,
                              final ReleaseStateListener state) {
        // Any exception thrown while building the request lands in the outer catch, so nothing is
        // posted and the listener gets no callback. An example is a null imgList, cateAttrList or
        // commissionData being dereferenced below.
        try {
            Gson gson = new Gson();
            ReleaseAddDetailInfo releaseAddDetailInfo = new ReleaseAddDetailInfo();
            releaseAddDetailInfo.setAddress(address);
            releaseAddDetailInfo.setToken(token);
            releaseAddDetailInfo.setArea(area);
            releaseAddDetailInfo.setCate_id(cate_id);
            releaseAddDetailInfo.setContacts(contacts);
            releaseAddDetailInfo.setDescription(description);
            releaseAddDetailInfo.setAddress_detail(address_detail);
            // Images travel as a JSON array string, e.g. ["a.jpg","b.jpg"], while an empty list
            // becomes an empty string rather than "[]".
            if (imgList.size() > 0) {
                releaseAddDetailInfo.setImages(gson.toJson(imgList));
            } else {
                releaseAddDetailInfo.setImages("");
            }
            releaseAddDetailInfo.setIs_top(is_top + "");
            releaseAddDetailInfo.setTop_time(top_time + "");
            releaseAddDetailInfo.setAmount(amount + "");
            releaseAddDetailInfo.setLat(lat);
            releaseAddDetailInfo.setLng(lng);
            releaseAddDetailInfo.setMobile(mobile);
            releaseAddDetailInfo.setTitle(title);
            if (cateAttrList.size() > 0) {
                // Several attribute IDs are joined with commas, e.g. ["3","7","12"] gives
                // "3,7,12"; a single ID is used as is, and an empty list yields an empty string.
                String cateAttr = cateAttrList.size() == 1 ? cateAttrList.get(0) : StringUtils.join(cateAttrList, ",");
                releaseAddDetailInfo.setCate_attr(cateAttr);
            } else {
                releaseAddDetailInfo.setCate_attr("");
            }

            // Each value is read back from the bean filled above, so a new field must be set on
            // the bean and put here.
            Map<String, Object> map = new HashMap<>();
            map.put("title", releaseAddDetailInfo.getTitle());
            map.put("is_top", releaseAddDetailInfo.getIs_top());
            map.put("amount", releaseAddDetailInfo.getAmount());
            map.put("top_time", releaseAddDetailInfo.getTop_time());
            map.put("images", releaseAddDetailInfo.getImages());
            map.put("cate_id", releaseAddDetailInfo.getCate_id());
            map.put("area", releaseAddDetailInfo.getArea());
            map.put("description", releaseAddDetailInfo.getDescription());
            map.put("mobile", releaseAddDetailInfo.getMobile());
            map.put("address", releaseAddDetailInfo.getAddress());
            map.put("contacts", releaseAddDetailInfo.getContacts());
            map.put("lat",releaseAddDetailInfo.getLat());//纬度
            map.put("lng",releaseAddDetailInfo.getLng());//经度
            map.put("cate_attr", releaseAddDetailInfo.getCate_attr());//属性值ID，如果有多个，以英文逗号分割
            map.put("token", releaseAddDetailInfo.getToken());
            map.put("address_detail", releaseAddDetailInfo.getAddress_detail());
            map.put("video_cover",videoCoverImg);//视频封面图
            map.put("video",videoUrl);//视频url
            // open_commission is always present as "1" or "0", while the share_* and
            // peer_exposure_fee fields below appear only when it is "1".
            map.put("open_commission",commissionData.isIs_open_commission()?"1":"0");
            map.put("commands", commands);
            if (commissionData.isIs_open_commission()) {
                map.put("share_number", commissionData.getExposure_counts());//推广暴露总数
                map.put("share_prov_code", commissionData.getProvince_code());
                map.put("share_city_code", commissionData.getCity_code());
                map.put("share_area_code", commissionData.getDistrict_code());
                map.put("share_prov_name", commissionData.getShare_prov_name());
                map.put("share_city_name", commissionData.getShare_city_name());
                map.put("share_area_name", commissionData.getShare_area_name());
                map.put("peer_exposure_fee", commissionData.getPeer_exposure_fee());//对等暴露费
            }
            // vip_fee is added only when VIP is switched on; otherwise the key is absent, not
            // zero.
            if (commissionData.isIs_open_vip()) {
                map.put("vip_fee", commissionData.getVip_price());//VIP费用
            }
            map.put("yz_exposure_type", yzExposureType);
            JSONObject jsonObject = new JSONObject(map);
            // The whole map goes as one JSON object body to v1/information/addInformation; the
            // anonymous callback below is the only route by which the caller learns the result.
            BstRequestClient.getInstance().postNoFilt(mContext, "v1/information/addInformation",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply is first read as a raw BaseBean only to get its code.
                                // Only on success is it parsed again with a TypeToken, so that
                                // getInfo returns a ReleaseInfoBean.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson()
                                                        .fromJson(response,BaseBean.class);
                                // Code 0 is success; every other code, including -108, passes the
                                // server's message to releaseFailure.
                                if (baseBean.getCode() == 0) {
                                    BaseBean<ReleaseInfoBean> baseData = BstRequestClient.getInstance().getGson()
                                            .fromJson(response,new TypeToken<BaseBean<ReleaseInfoBean>>(){}.getType());
                                    state.releaseSuccess(baseData.getInfo());
                                } else if (baseBean.getCode( ) == -108) {
                                    state.releaseFailure(baseBean.getMessage());
                                } else {
                                    state.releaseFailure(baseBean.getMessage());
                                }
                            } catch (Exception e) {
                                // A reply that fails to parse is only logged here, so the listener
                                // receives neither success nor failure.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // Transport errors reach the caller as releaseFailure with the
                            // exception's message, which may be null.
                            state.releaseFailure(e.getMessage());
                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one separate UpYun form upload per path in files, and each upload's completion calls
     * the listener once. With three paths it hears three uploadSuccess or uploadFailure calls, and
     * an empty list produces no call at all.
     */
    @Override
    public void goUpload(final Context mContext, List<String> files, Map<String, Object> mapParams,final UploadUrlListener listener) {
        final Gson gson = new Gson();
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            // The file's MD5 hex digest goes into the caller's own mapParams under content-md5, so
            // the map passed in is changed by this call.
            String md5FileHex = UpYunUtils.md5Hex(file);
            mapParams.put("content-md5", md5FileHex);
            // Each upload is authenticated with Consts.OPERATER and the MD5 digest of
            // Consts.PASSWORD, and receives the same mapParams object.
            UploadEngine.getInstance().formUpload(file, mapParams, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result, Exception e) {
                    // On failure a toast is shown and uploadFailure is invoked; a non-200 code
                    // inside a successful result is also reported through uploadFailure.
                    if (!isSuccess) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        listener.uploadFailure();
                    } else {
                        // A successful transfer's result is a JSON string parsed into
                        // YouPaiYunBean; that bean's own code field then decides the outcome.
                        YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                        if (youPaiYunBean.getCode() == 200) {
                            // Only the URL from the reply reaches the listener; the rest of the
                            // reply is discarded.
                            String url =youPaiYunBean.getUrl();//图片的路径
                            listener.uploadSuccess(url);
                        } else {
                            listener.uploadFailure();
                        }
                    }
                }
            }, new UpProgressListener() {
                @Override
                public void onRequestProgress(long bytesWrite, long contentLength) {

                }
            });
        }
    }

}
