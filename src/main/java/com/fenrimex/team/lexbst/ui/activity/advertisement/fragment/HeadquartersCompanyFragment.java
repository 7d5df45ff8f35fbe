/*
 * Shows monthly totals and a list of report records for one type, with a month picker choosing
 * which month to load. The type comes from the fragment arguments set by getInstance, and the
 * chosen month lives as "yyyy-MM" text in tv_select_time, which getData sends as the time
 * parameter. First visibility builds the picker, fills in the current month and its
 * first-to-last-day range, and starts a refresh; picking a month repeats those label updates and
 * refreshes again. Each refresh goes through onRefresh to getData, whose code-0 reply replaces the
 * list and both totals.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.HeadquartersCompanyAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.HeadquartersCompanyBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.HeadquartersCompanyInfoBean;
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

public class HeadquartersCompanyFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private HeadquartersCompanyAdapter adapter;
    private TextView tv_total_amount, tv_time, tv_total_singular, tv_select_time;
    /**
     * Report type sent with every request; it stays 0 when the arguments or the "type" key are
     * absent.
     */
    private int mType;
    /**
     * Built in onFragmentFirstVisible and shown from onClick, so it exists only once the fragment
     * has first been visible.
     */
    private TimePickerView pvTime;

    public static HeadquartersCompanyFragment getInstance(int type) {
        HeadquartersCompanyFragment fragment = new HeadquartersCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }

        initView(rootView);
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_report = rootView.findViewById(R.id.rv_report);
        rv_report.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HeadquartersCompanyAdapter();
        adapter.bindToRecyclerView(rv_report);
        // The header layout is inflated with no parent and handed to the adapter as its header
        // row.
        adapter.setHeaderView(getHeadView());
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_select_time = rootView.findViewById(R.id.tv_select_time);
        tv_select_time.setOnClickListener(this);
        tv_total_amount = rootView.findViewById(R.id.tv_total_amount);
        tv_total_singular = rootView.findViewById(R.id.tv_total_singular);
    }

    private View getHeadView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_headquarters_company, null);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initTimePicker();

        Date now = new Date();
        // The label text doubles as the request's time parameter, so it has to be set before
        // autoRefresh below leads to getData.
        tv_select_time.setText(TimeUtil.getTime(now, "yyyy-MM"));

        Date startTime = TimeUtil.getFirstDayDateOfMonth(now);
        Date endTime = TimeUtil.getLastDayOfMonth(now);
        // The range label joins the month's first and last days, each as yyyy-MM-dd, with a
        // hyphen.
        tv_time.setText(String.format("%s-%s", TimeUtil.getTime(startTime, "yyyy-MM-dd"), TimeUtil.getTime(endTime, "yyyy-MM-dd")));

        refreshLayout.autoRefresh();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // Today's date is passed as the end of the picker's range, with no start given.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());

        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Selecting a month rewrites both labels as first visibility does, then refreshes
                // with the new month text.
                tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM"));

                Date startTime = TimeUtil.getFirstDayDateOfMonth(date);
                Date endTime = TimeUtil.getLastDayOfMonth(date);
                tv_time.setText(String.format("%s-%s", TimeUtil.getTime(startTime, "yyyy-MM-dd"), TimeUtil.getTime(endTime, "yyyy-MM-dd")));
                refreshLayout.autoRefresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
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
        // In dialog mode the picker's container is stretched full width and pinned to the bottom,
        // and its window slides in with the picker animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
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


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("type", mType);
            // Reads the month straight from the label, so the request always follows what the user
            // last saw selected.
            object.put("time", tv_select_time.getText().toString());
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<HeadquartersCompanyInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HeadquartersCompanyInfoBean>>() {
                            }.getType());
                            HeadquartersCompanyInfoBean infoBean = bean.getInfo();
                            // A null info throws here and is caught below, which leaves the list
                            // and both totals as they were.
                            int num = infoBean.getNum();
                            String total_amount = infoBean.getTotal_amount();
                            List<HeadquartersCompanyBean> list = infoBean.getList();
                            // Both branches replace the data; an empty or missing list also
                            // installs the empty view.
                            if (list != null && list.size() > 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.setNewData(list);
                                adapter.setEmptyView(R.layout.layout_empty_view);
                            }

                            // total_amount is shown as the server's string, with no number
                            // formatting.
                            tv_total_amount.setText(String.format(Locale.CHINA, "合计金额：%s元", total_amount));
                            // %d requires an int, which getNum returns.
                            tv_total_singular.setText(String.format(Locale.CHINA, "合计单数：%d", num));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Ends the refresh animation started by autoRefresh or by a pull.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_time) {
            pvTime.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_headquarters_company;
    }
}
