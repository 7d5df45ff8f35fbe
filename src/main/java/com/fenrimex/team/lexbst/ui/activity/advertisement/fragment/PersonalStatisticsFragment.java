/*
 * Shows one month of personal statistics from "ReportForm/census": a total order count, a total
 * amount and a per-entry list, with pull-to-refresh. The month is kept in tv_select_time as
 * yyyy-MM, and getData sends that text as "time". tv_time only displays the first and last day of
 * the month. On first visibility the month picker is built, the current month is selected and an
 * automatic refresh starts. Choosing a month rewrites both labels and triggers another refresh,
 * which reaches getData through onRefresh.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.PersonalStatisticsAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PersonalStatisticsBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PersonalStatisticsInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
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
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个人统计
 */
public class PersonalStatisticsFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener {

    /**
     * Statistics type read from the arguments and sent as "type"; it is 0 when the fragment has no
     * arguments.
     */
    private int mType;
    private SmartRefreshLayout refreshLayout;
    private PersonalStatisticsAdapter adapter;
    /**
     * tv_select_time holds the month sent to the server, tv_time the matching day range, and the
     * last two fields the totals.
     */
    private TextView tv_select_time, tv_time, tv_total_singular, tv_total_amount;

    /**
     * Stores the type under "type", the key init reads back.
     */
    public static PersonalStatisticsFragment getInstance(int type) {
        PersonalStatisticsFragment fragment = new PersonalStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_statistics;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
        }
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh and autoRefresh both end up in onRefresh.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvReport = view.findViewById(R.id.rv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PersonalStatisticsAdapter();
        adapter.bindToRecyclerView(rvReport);
        tv_select_time = view.findViewById(R.id.tv_select_time);
        tv_select_time.setOnClickListener(this);
        tv_time = view.findViewById(R.id.tv_time);
        tv_total_singular = view.findViewById(R.id.tv_total_singular);
        tv_total_amount = view.findViewById(R.id.tv_total_amount);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // There is no paging, so each refresh reloads the whole month and replaces the list.
        getData();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initTimePicker();

        Date date = new Date();
        // The month has to be written before autoRefresh, because getData reads it from this
        // label.
        tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM"));
        // The range covers the first through the last day of the month. For a 30-day month, start
        // ends in -01 and end ends in -30.
        String start = TimeUtil.getTime(TimeUtil.getFirstDayDateOfMonth(date), "yyyy-MM-dd");
        String end = TimeUtil.getTime(TimeUtil.getLastDayOfMonth(date), "yyyy-MM-dd");
        // The two dates are joined with "-", the same character used inside each date, so the
        // label looks like two yyyy-MM-dd values run together.
        tv_time.setText(String.format("%s-%s", start, end));
        refreshLayout.autoRefresh();
    }

    private com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView pvTime;

    /**
     * Builds a picker with only year and month columns, a range ending at the current time and no
     * start bound.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        selectedDate.setTime(new Date());
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM"));
                String start = TimeUtil.getTime(TimeUtil.getFirstDayDateOfMonth(date), "yyyy-MM-dd");
                String end = TimeUtil.getTime(TimeUtil.getLastDayOfMonth(date), "yyyy-MM-dd");
                tv_time.setText(String.format("%s-%s", start, end));
                // autoRefresh is used instead of calling getData directly, so the refresh
                // indicator shows and finishRefresh later clears it.
                refreshLayout.autoRefresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleText("选择时间")
                .setRangDate(null, selectedDate)
                .build();
        // In dialog mode the container spans the full width at the bottom with a slide animation;
        // the dialog and its window are null-checked first.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Posts token, type and the yyyy-MM month to "ReportForm/census", the same endpoint the day
     * view uses but with a month value.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", mType);
            jsonObject.put("time", tv_select_time.getText().toString());
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    // Stops the refresh indicator once the request finishes.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse reads only the code; the second uses the full generic
                        // type so that info is typed.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<PersonalStatisticsInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PersonalStatisticsInfoBean>>() {
                            }.getType());
                            PersonalStatisticsInfoBean info = bean.getInfo();
                            int count = info.getCount();
                            // amount arrives as a String and is shown with %s, while count is an
                            // int shown with %d.
                            String amount = info.getAmount();
                            List<PersonalStatisticsBean> list = info.getList();
                            if (list != null && list.size() > 0) {
                                adapter.setNewData(list);
                            } else {
                                // A null or empty list is still passed to the adapter, clearing
                                // the old rows, and then the empty layout is shown.
                                adapter.setNewData(list);
                                adapter.setEmptyView(R.layout.layout_empty_view);
                            }

                            tv_total_amount.setText(String.format(Locale.CHINA, "合计金额：%s元", amount));
                            tv_total_singular.setText(String.format(Locale.CHINA, "合计单数：%d", count));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the previous list and totals unchanged.
                @Override
                public void failed(Exception exception) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the month picker; its selection handler starts a refresh.
        if (v.getId() == R.id.tv_select_time) {
            pvTime.show();
        }
    }
}
