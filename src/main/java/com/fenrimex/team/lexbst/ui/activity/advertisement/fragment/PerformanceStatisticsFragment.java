/*
 * Shows a one-day performance summary from "ReportForm/census": company and team names, an order
 * count, a total amount, an update time and a per-team list. The chosen date is kept only as the
 * text of tv_select_time in yyyy-MM-dd form, and getData reads it from there, so the label has to
 * be set before each request. On first visibility the date picker is built, the date defaults to
 * the day before today and the data is loaded. Picking a date in the dialog rewrites the label and
 * reloads. There is no refresh gesture and no paging.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.PerformanceStatisticsTeamAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PerformanceStatisticsBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PerformanceStatisticsInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 绩效统计
 */
public class PerformanceStatisticsFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Statistics type read from the arguments and sent as "type"; it is 0 when the fragment has no
     * arguments.
     */
    private int mType;
    private TextView tv_time, tv_select_time, tv_company_name, tv_singular_number, tv_team, tv_total_amount;
    private PerformanceStatisticsTeamAdapter adapter;

    /**
     * Stores the type under "type", the key init reads back.
     */
    public static PerformanceStatisticsFragment getInstance(int type) {
        PerformanceStatisticsFragment fragment = new PerformanceStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_performance_statistics;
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
        RecyclerView rvReport = view.findViewById(R.id.rv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PerformanceStatisticsTeamAdapter();
        adapter.bindToRecyclerView(rvReport);
        tv_time = view.findViewById(R.id.tv_time);
        tv_select_time = view.findViewById(R.id.tv_select_time);
        tv_company_name = view.findViewById(R.id.tv_company_name);
        tv_singular_number = view.findViewById(R.id.tv_singular_number);
        tv_team = view.findViewById(R.id.tv_team);
        tv_total_amount = view.findViewById(R.id.tv_total_amount);
        // Only the date label reacts to clicks; it opens the picker that onFragmentFirstVisible
        // builds.
        tv_select_time.setOnClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initTimePicker();
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves back one day and rolls over month and year boundaries, so on the
        // first of a month the default becomes the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        tv_select_time.setText(TimeUtil.getTime(calendar.getTime(), "yyyy-MM-dd"));
        // getData runs after the label is set because the request takes its date from the label
        // text.
        getData();
    }

    /**
     * Created in initTimePicker during onFragmentFirstVisible; onClick relies on it already
     * existing.
     */
    private com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView pvTime;

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        selectedDate.setTime(new Date());
        // The picker range ends at the current time with no start bound. The first three column
        // flags are on, matching the year-month-day text written on selection, and each selection
        // triggers a new request.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM-dd"));
                getData();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleText("选择时间")
                .setRangDate(null, selectedDate)
                .build();
        // In dialog mode the container is stretched to full width with zero side margins, and the
        // window is pinned to the bottom with a slide animation. Both the dialog and its window
        // are null-checked before use.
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
     * Sends token, type and the label's date to "ReportForm/census". Failures and non-zero codes
     * leave the previous figures on screen.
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

                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse checks only the code; the second uses the full generic
                        // type so that info is typed.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<PerformanceStatisticsInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PerformanceStatisticsInfoBean>>() {
                            }.getType());
                            PerformanceStatisticsInfoBean info = bean.getInfo();
                            List<PerformanceStatisticsBean> list = info.getList();
                            if (list != null && list.size() > 0) {
                                adapter.setNewData(list);
                            } else {
                                // An empty or null list clears the adapter with null and then
                                // shows the empty layout.
                                adapter.setNewData(null);
                                adapter.setEmptyView(R.layout.layout_empty_view);
                            }
                            String show_str = info.getNow();
                            int num = info.getNum();
                            int total_amount = info.getTotal_amount();

                            // The update time text comes straight from the server's now field.
                            tv_time.setText(String.format("更新时间：%s", show_str));
                            // Amount and count are ints, printed with %d in Locale.CHINA.
                            tv_total_amount.setText(String.format(Locale.CHINA, "%d", total_amount));
                            tv_singular_number.setText(String.format(Locale.CHINA, "%d", num));
                            tv_company_name.setText(info.getCompany_name());
                            tv_team.setText(info.getChild_name());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
        // Opens the date picker; its selection handler calls getData.
        if (v.getId() == R.id.tv_select_time) {
            pvTime.show();
        }
    }
}
