/*
 * Shows the same paged exposure detail list in a bottom-sheet dialog, with its own layout and
 * adapter, plus a line giving the remaining top time. setInfoId stores the id, clears the old
 * rows, converts the topTime string into a remaining-days label and calls autoRefresh. That leads
 * to onRefresh and a page-1 request; reaching the end of the list calls onLoadMoreRequested for
 * later pages. Both paths share mPage with the request callbacks, and setInfoData applies each
 * response. The context must be an Activity because init casts it.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.adapter.ExposurePostInfoAdapter;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.ExposureInfoListBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class ExposurePostInfoView implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page number sent as "page": onRefresh sets it to 1, onLoadMoreRequested raises it, and
     * failures lower it.
     */
    private int mPage = 1;

    private SmartRefreshLayout srf_exposure;

    private ExposurePostInfoAdapter infoAdapter;

    private TextView tv_platform_exposure;
    private TextView tv_top_time;

    private String mInfoId;

    private OnExposureInfoListener mListener;

    public Dialog dialog;
    private View mView;
    private View tv_exposure_title;
    private View ll_platform_exposure;
    private Context mContext;

    public ExposurePostInfoView(Context context){
        this.mContext = context;
        init();
    }

    private void init() {
        // The constructor has already built the dialog and view, so the call from show() usually
        // does nothing.
        if(dialog == null || mView == null){
            dialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            // A non-Activity context throws ClassCastException at this cast.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.layout_exposure_post_info,null);
            dialog.setContentView(mView);
            srf_exposure = mView.findViewById(R.id.srf_exposure);
            srf_exposure.setOnRefreshListener(this);
            tv_platform_exposure = mView.findViewById(R.id.tv_platform_exposure);
            tv_top_time =mView.findViewById(R.id.tv_top_time);
            RecyclerView rv_exposure = mView.findViewById(R.id.rv_exposure);
            rv_exposure.setLayoutManager(new LinearLayoutManager(mContext));
            infoAdapter = new ExposurePostInfoAdapter();
            infoAdapter.bindToRecyclerView(rv_exposure);
            infoAdapter.setOnLoadMoreListener(this, rv_exposure);
            tv_exposure_title = mView.findViewById(R.id.tv_exposure_title);
            ll_platform_exposure = mView.findViewById(R.id.ll_platform_exposure);
        }
    }

    public void show(){
        init();
        // Sizing is reapplied on each show(); for example, a 2000px-high screen gives a 1400px
        // dialog at full width.
        dialog.show();
        Window win = dialog.getWindow();
        if(win != null){
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.DialogOutAndInStyle1);
            WindowManager.LayoutParams lp = win.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (metrics.heightPixels * 0.7); // 高度设置为屏幕的0.7
            win.setAttributes(lp);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 1;
        getInfoData();
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
        getInfoData();
    }

    public void setInfoId(String infoId, String topTime){
        this.mInfoId = infoId;
        // Clears the header and rows left from the previous id before the new load starts.
        tv_platform_exposure.setText("");
        infoAdapter.setNewData(null);


        long cTime = System.currentTimeMillis();
        long tTime = 0;
        // A string longer than 10 characters is taken as milliseconds; otherwise it is seconds and
        // is multiplied by 1000. topTime must be non-null and numeric, or this throws before
        // autoRefresh is reached.
        if (topTime.length() > 10) {
            tTime = Long.parseLong(topTime);
        } else {
            tTime = Long.parseLong(topTime) * 1000L;
        }
        // Days are floored from the time left: 2.5 days shows 2. Anything up to one day, including
        // a time already past, shows 1.
        if (tTime - cTime > 24 * 60 * 60 * 1000) {
            int day =  (int)((tTime - cTime)/(1000 * 60 * 60 * 24)) ;
            tv_top_time.setText("剩余置顶时间：" + day + "天");
        } else {
            tv_top_time.setText("剩余置顶时间：1天");
        }

        // Starts the refresh spinner, which leads to onRefresh and a page-1 request for the new
        // id.
        srf_exposure.autoRefresh();
    }

    private void getInfoData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page",mPage);
            jsonObject.put("info_id", mInfoId);
            // A response goes to setInfoData, an error goes to failed, and finish runs after
            // either.
            BstRequestClient.getInstance().postNoFilt(mContext, "PremiumExposure/exposureDetail", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setInfoData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Every failure lowers mPage by one, so a failed load-more asks for
                            // the same page again next time.
                            mPage--;
                        }

                        @Override
                        public void finish() {
                            // Called on success and failure alike, so both spinners always stop;
                            // a list that setInfoData ended stays ended (the adapter ignores
                            // loadMoreComplete with no load-more under way).
                            srf_exposure.finishRefresh();
                            if(infoAdapter != null){
                                infoAdapter.loadMoreComplete();
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setInfoData(String response){
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            // Uses the client's shared Gson; a null info or list throws and is handled by the
            // catch below.
            BaseBean<ExposureInfoListBean> baseBean = gson.fromJson(response,
                    new TypeToken<BaseBean<ExposureInfoListBean>>(){}.getType());
            // For a non-zero code, nothing is shown and mPage is left unchanged.
            if(baseBean.getCode() == 0){
                if(mPage == 1){
                    tv_platform_exposure.setText(baseBean.getInfo().getPlatform_expousre());
                    // An empty first page leaves the rows as they were: cleared if setInfoId
                    // started the load, or the earlier rows on a pull-to-refresh.
                    if(baseBean.getInfo().getList().size() > 0){
                        infoAdapter.setNewData(baseBean.getInfo().getList());
                        // A first page with fewer than 10 rows ends load-more; 10 or more leaves
                        // it armed.
                        if (baseBean.getInfo().getList().size() < 10) {
                            infoAdapter.loadMoreEnd();
                        }
                    }
                }else{
                    // An empty later page ends load-more, while a non-empty one is appended and
                    // re-arms it.
                    if(baseBean.getInfo().getList().size() <= 0){
                        infoAdapter.loadMoreEnd(false);
                    }else {
                        infoAdapter.addData(baseBean.getInfo().getList());
                        infoAdapter.loadMoreComplete();
                    }
                }
            }
        }catch (Exception e){
            // Any exception while parsing or applying the response lowers mPage by one.
            mPage--;
            e.printStackTrace();
        }
    }

    public void setShowInfo(boolean isTop){
        // With isTop true, the title is hidden and the platform panel shown; with false, the
        // reverse.
        tv_exposure_title.setVisibility(isTop? View.GONE: View.VISIBLE);
        ll_platform_exposure.setVisibility(isTop? View.VISIBLE: View.GONE);
    }
}
