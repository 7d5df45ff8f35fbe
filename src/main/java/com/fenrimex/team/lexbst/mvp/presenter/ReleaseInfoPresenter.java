/*
 * Connects the release screen to ReleaseInfoBiz. Each public method takes the Context from the
 * view, hands the work to the business layer and wraps the view in an anonymous listener. Every
 * listener callback is reposted through one Handler, so the view is updated on the thread that
 * built the presenter, whichever thread the network or upload library answers on. The presenter
 * keeps the view and the business object for its lifetime and holds no other state.
 */
package com.fenrimex.team.lexbst.mvp.presenter;

import android.os.Handler;

import com.fenrimex.team.lexbst.mvp.ReleaseInfoBiz;
import com.fenrimex.team.lexbst.mvp.ReleaseStateListener;
import com.fenrimex.team.lexbst.mvp.UploadUrlListener;
import com.fenrimex.team.lexbst.mvp.view.ReleaseInfoView;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.ui.bean.OrderPayBean;
import com.fenrimex.team.lexbst.ui.bean.ReleaseInfoBean;

import java.util.List;
import java.util.Map;

/**
 * Presenter层，用来获取Model的值，然后改变View中的值
 */

public class ReleaseInfoPresenter {
    private ReleaseInfoView releaseInfoView;
    private ReleaseInfoBiz releaseInfoBiz;
    /**
     * new Handler() binds to the Looper of the constructing thread. The presenter must therefore
     * be created on a thread that has one, normally the main thread, or construction throws.
     */
    private Handler mHandler = new Handler();

    public ReleaseInfoPresenter(ReleaseInfoView releaseInfoView) {
        this.releaseInfoView = releaseInfoView;
        releaseInfoBiz = new ReleaseInfoBiz();
    }

    public void getReleaseInfo(int amount,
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
                               String yzExposureType) {
        // All form values pass through unchanged; only the Context is added, taken from the view
        // at call time.
        releaseInfoBiz.goReleaseInfo(releaseInfoView.getContext(), amount, is_top, top_time, isArea, imgList, cateAttrList,
                                    title, cate_id, area, description, mobile, address, contacts, lng, lat,
                                    token, address_detail, configMap, commands, commissionData, videoCoverImg, videoUrl, yzExposureType, new ReleaseStateListener() {
            @Override
            public void releaseTopSuccess(final OrderPayBean releaseTopBean,final int type) {
                // Each callback copies its arguments into a Runnable and posts it, so view updates
                // run later on the Handler's thread, in posting order.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseInfoView.releaseTopSuccess(releaseTopBean,type);
                    }
                });
            }

            @Override
            public void releaseSuccess(final ReleaseInfoBean releaseUseBean) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseInfoView.releaseSuccess(releaseUseBean);
                    }
                });
            }

            @Override
            public void releaseFailure(final String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseInfoView.releaseFailure(errorMessage);
                    }
                });
            }
        });
    }

    public void uploadPic(List<String> files, Map<String, Object> mapParams) {
        // One listener serves the whole file list, so the view gets uploadSuccess once per
        // uploaded file and must gather the URLs itself.
        releaseInfoBiz.goUpload(releaseInfoView.getContext(), files, mapParams, new UploadUrlListener() {
            @Override
            public void uploadSuccess(final String urlAddress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseInfoView.uploadSuccess(urlAddress);
                    }
                });
            }

            @Override
            public void uploadFailure() {
                // Failure carries no detail; the view learns only that one of the files did not
                // upload.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseInfoView.uploadFailure();
                    }
                });
            }
        });
    }
}
