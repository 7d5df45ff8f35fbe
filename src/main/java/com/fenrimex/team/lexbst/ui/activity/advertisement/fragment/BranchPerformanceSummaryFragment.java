/*
 * Shows a branch performance summary for a month range in a pull-to-refresh list. The start and
 * end month labels are both the input and the display. A shared month picker writes "yyyy-MM" into
 * whichever label was tapped and triggers a refresh, and getData reads the labels' text back into
 * the request. onFragmentFirstVisible must run before any label is tapped, because it builds the
 * picker and starts the first load. Tapping a row toggles its expanded flag and the whole adapter
 * is redrawn.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.BranchPerformanceSummaryAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.BranchPerformanceSummaryBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BranchPerformanceSummaryFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener {

    /**
     * Stores the report type in the arguments bundle so it survives fragment re-creation; init
     * reads it back under the same "type" key.
     */
    public static BranchPerformanceSummaryFragment getInstance(int type){
        BranchPerformanceSummaryFragment branchPerformanceSummaryFragment = new BranchPerformanceSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        branchPerformanceSummaryFragment.setArguments(bundle);
        return branchPerformanceSummaryFragment;
    }

    /**
     * Report type sent as "type" with every request; stays 0 when no arguments were set.
     */
    private int mType;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_branch_performance_summary;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if (arguments!=null){
            mType = arguments.getInt("type");
        }

        initView(view);
    }

    private SmartRefreshLayout refreshLayout;
    private BranchPerformanceSummaryAdapter adapter;

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Both a pull-down and autoRefresh end up in onRefresh, which calls getData, so this is
        // the single load path.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_report = view.findViewById(R.id.rv_report);
        rv_report.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BranchPerformanceSummaryAdapter();
        adapter.bindToRecyclerView(rv_report);
        // The header is inflated without a parent, so its root layout_ attributes are not applied.
        adapter.setHeaderView(getHeadView());
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // The null check skips a tap that finds no item; otherwise flipping isOpen and
                // redrawing all rows expands or collapses that row.
                BranchPerformanceSummaryBean data = (BranchPerformanceSummaryBean) baseQuickAdapter.getItem(position);
                if (data!=null){
                    data.setOpen(!data.isOpen());
                    baseQuickAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private View getHeadView(){
        return LayoutInflater.from(mContext).inflate(R.layout.layout_branchper_formance_summary,null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }



    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The picker must exist before autoRefresh and before any label tap, since onClick calls
        // pvTime.show() directly.
        initTimePicker();
        // Triggers onRefresh, so the first load happens only once the fragment is first visible,
        // using whatever text the labels hold at that point.
        refreshLayout.autoRefresh();
    }

    private TimePickerView pvTime;
    /**
     * Set by onClick before the picker is shown; tells the shared select callback which label to
     * write.
     */
    private boolean isStart;

    /**
     * 初始化选择时间控件
     */
    private void initTimePicker() {
        // Upper bound of the picker range is the current moment, so no future month can be chosen;
        // the lower bound is left null.
        Calendar endCalendar = Calendar.getInstance();
//        只能显示今天以及以前
        endCalendar.setTime(new Date());
        // setType below enables only the year and month wheels, matching the "yyyy-MM" text
        // written on select.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // One picker serves both labels; for example, choosing a month after tapping the
                // end label writes it as "yyyy-MM" into tv_end_time only.
                if (isStart){
                    tv_start_time.setText(TimeUtil.getTime(date,"yyyy-MM"));
                }else {
                    tv_end_time.setText(TimeUtil.getTime(date,"yyyy-MM"));
                }
                // Reloads with the new range through onRefresh.
                refreshLayout.autoRefresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }) //滚动时回调
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .setCancelColor(Color.parseColor("#333333"))
                .setRangDate(null, endCalendar)
                .build();

        // The dialog is null-checked; when present, its container is stretched to full width with
        // no side margins, pinned to the bottom and given a slide animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.fenrimex.team.lexbst.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }


    }

    /**
     * These labels hold the request dates; their text is sent as-is, so a label that was never
     * picked sends whatever the layout put there.
     */
    private TextView tv_start_time,tv_end_time;
    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type",mType);
            jsonObject.put("start_time",tv_start_time.getText().toString());
            jsonObject.put("end_time",tv_end_time.getText().toString());

            // Posts the JSON body to "ReportForm/census"; DailyDeclarationFragment uses the same
            // endpoint, and the two are told apart by the fields sent.
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // The first parse as a raw BaseBean only reads the code; the typed
                                // parse below runs only when the code is 0, so any other code
                                // leaves the current rows unchanged.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                                // 请求成功
                                if (baseBean.getCode() == 0) {

                                    BaseBean<List<BranchPerformanceSummaryBean>> mData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<BranchPerformanceSummaryBean>>>() {
                                    }.getType());
                                    List<BranchPerformanceSummaryBean> list = mData.getInfo();
                                    // An empty or null list also sets the empty view; setNewData
                                    // runs in both cases, replacing the old rows with this result.
                                    if (list != null && list.size() > 0) {
                                    }else {
                                        adapter.setEmptyView(R.layout.layout_empty_view);
                                    }
                                    adapter.setNewData(list);

                                }
                            } catch (Exception e) {
                                // Parse errors, including a missing info field, are only printed,
                                // and the list keeps its previous rows.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Ends the refresh indicator that autoRefresh or a pull started.
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void failed(Exception e) {
                            //请求失败
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // isStart and the picker title are set before show, because the select callback reads
        // isStart when the user confirms.
        if (v.getId() == R.id.tv_start_time){

            isStart = true;
            pvTime.setTitleText("选择开始时间");
            pvTime.show();
        }else if (v.getId() == R.id.tv_end_time){
            isStart = false;
            pvTime.setTitleText("选择结束时间");
            pvTime.show();
        }
    }
}
