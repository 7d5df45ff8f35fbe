/*
 * Shows a bottom-sheet dialog with a paged list of exposure detail records for one info id, loaded
 * from the "PremiumExposure/exposureDetail" endpoint. setInfoId clears the old content and calls
 * autoRefresh; through the listener set in init this leads to onRefresh, which asks for page 1.
 * Reaching the end of the list calls onLoadMoreRequested, which asks for the next page.
 * setInfoData applies each response: page 1 fills the header texts and replaces the rows, and
 * later pages append rows. mPage is shared by the refresh path, the load-more path and the
 * callbacks, and it is rolled back when a later page fails.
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
import com.fenrimex.team.lexbst.ui.activity.extension.adapter.ExposureInfoAdapter;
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

import java.util.Locale;

import org.json.JSONObject;

public class ExposureInfoView implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page number sent as "page": set to 1 by onRefresh, raised by onLoadMoreRequested, and
     * lowered again when a load fails.
     */
    private int mPage = 1;

    private SmartRefreshLayout srf_exposure;

    private ExposureInfoAdapter infoAdapter;

    private TextView tv_platform_exposure;
    private TextView tv_forward;

    /**
     * Sent as "info_id" with every request; only setInfoId changes it, so it must be called before
     * any load.
     */
    private String mInfoId;

    private OnExposureInfoListener mListener;

    public Dialog dialog;
    private View mView;
    private View tv_exposure_title;
    private View ll_platform_exposure;
    private Context mContext;

    public ExposureInfoView(Context context){
        this.mContext = context;
        init();
    }

    private void init() {
        // The constructor has already built both objects, so later calls from show() do nothing
        // unless the dialog or view is null.
        if(dialog == null || mView == null){
            dialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            // The cast means the context must be an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.layout_exposure_info,null);
            dialog.setContentView(mView);
            srf_exposure = mView.findViewById(R.id.srf_exposure);
            srf_exposure.setOnRefreshListener(this);
            tv_platform_exposure = mView.findViewById(R.id.tv_platform_exposure);
            RecyclerView rv_exposure = mView.findViewById(R.id.rv_exposure);
            rv_exposure.setLayoutManager(new LinearLayoutManager(mContext));
            infoAdapter = new ExposureInfoAdapter();
            infoAdapter.bindToRecyclerView(rv_exposure);
            // After this, scrolling to the end of rv_exposure calls onLoadMoreRequested on this
            // object.
            infoAdapter.setOnLoadMoreListener(this, rv_exposure);
            tv_exposure_title = mView.findViewById(R.id.tv_exposure_title);
            ll_platform_exposure = mView.findViewById(R.id.ll_platform_exposure);
            tv_forward = mView.findViewById(R.id.tv_forward);
        }
    }

    public void show(){
        init();
        // Window attributes are applied after show() on every call; for example, a 2400px-high
        // screen gives a 1680px dialog pinned to the bottom at full width.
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
        // Raised before the request so getInfoData sends the next page number.
        mPage++;
        getInfoData();
    }

    public void setInfoId(String infoId){
        this.mInfoId = infoId;
        // Clears the previous id's header, count and rows so they are not shown while the new id
        // loads.
        tv_platform_exposure.setText("");
        tv_forward.setText("");
        infoAdapter.setNewData(null);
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
                            // Undo the increment from onLoadMoreRequested; a failed refresh
                            // leaves mPage at 1.
                            if(mPage > 1){
                                mPage--;
                            }
                        }

                        @Override
                        public void finish() {
                            // Runs on success and failure alike, so both the pull-to-refresh and
                            // load-more spinners always stop; a list that setInfoData ended stays
                            // ended (the adapter ignores loadMoreComplete with no load-more under
                            // way).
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
            // Parses the body with the client's shared Gson into BaseBean wrapping
            // ExposureInfoListBean; a null info or list throws inside this try.
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean<ExposureInfoListBean> baseBean = gson.fromJson(response,
                    new TypeToken<BaseBean<ExposureInfoListBean>>(){}.getType());
            // Non-zero codes show nothing; for a later page mPage is rolled back.
            if(baseBean.getCode() == 0){
                if(mPage == 1){
                    tv_platform_exposure.setText(baseBean.getInfo().getPlatform_expousre());
                    // The total is printed as a plain decimal integer, so 42 becomes "42".
                    tv_forward.setText(String.format(Locale.CHINA,"%d",baseBean.getInfo().getTotal_transmit()));
                    infoAdapter.setNewData(baseBean.getInfo().getList());
                    // Fewer than 10 rows on page 1 ends load-more: 7 rows end it, while 10 rows
                    // leave it on. An empty first page never calls loadMoreEnd.
                    if(baseBean.getInfo().getList().size() > 0){
                        if (baseBean.getInfo().getList().size() < 10) {
                            infoAdapter.loadMoreEnd();
                        }
                    }
                }else{
                    // An empty later page ends load-more, and loadMoreEnd(false) passes false to
                    // the adapter; a non-empty page is appended and load-more is re-armed.
                    if(baseBean.getInfo().getList().size() <= 0){
                        infoAdapter.loadMoreEnd(false);
                    }else {
                        infoAdapter.addData(baseBean.getInfo().getList());
                        infoAdapter.loadMoreComplete();
                    }
                }
            }else if(mPage > 1){
                mPage--;
            }
        }catch (Exception e){
            // Any exception from parsing or applying the response lowers mPage by one.
            mPage--;
            e.printStackTrace();
        }
    }

    public void setShowInfo(boolean isTop){
        // With isTop true, both the title and the platform panel are shown; with false, both are
        // hidden.
        tv_exposure_title.setVisibility(isTop? View.VISIBLE: View.GONE);
        ll_platform_exposure.setVisibility(isTop? View.VISIBLE: View.GONE);
    }
}
