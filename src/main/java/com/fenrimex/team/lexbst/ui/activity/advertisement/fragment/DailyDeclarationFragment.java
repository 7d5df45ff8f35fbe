/*
 * Shows a one-day report: a list of declaration rows plus update time, total amount and order
 * count, loaded for a single "yyyy-MM-dd" date. The date label is both input and display. It is
 * set to yesterday on first visibility, and a year-month-day picker overwrites it and triggers a
 * refresh. Every load goes from autoRefresh or a pull to onRefresh and then getData, which posts
 * the label text and fills the list and summary labels from the response. onFragmentFirstVisible
 * must run before the label is tapped, because it builds the picker.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DailyDeclarationAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DailyDeclarationBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DailyDeclarationInfoBean;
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
import java.util.Locale;

import org.json.JSONObject;

public class DailyDeclarationFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener {
    /**
     * Puts the report type in the arguments under "type"; init reads it back into mType, which
     * stays 0 without arguments.
     */
    public static DailyDeclarationFragment getInstance(int type){
        DailyDeclarationFragment dailyDeclarationFragment = new DailyDeclarationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        dailyDeclarationFragment.setArguments(bundle);
        return dailyDeclarationFragment;
    }

    private int mType;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_daily_declaration;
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
    private DailyDeclarationAdapter adapter;

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_report = view.findViewById(R.id.rv_report);
        rv_report.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DailyDeclarationAdapter();
        adapter.bindToRecyclerView(rv_report);
        // The header is inflated without a parent, so its root layout_ attributes are not applied.
        adapter.setHeaderView(getHeadView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Flips the tapped row's isOpen flag and redraws every row to expand or collapse
                // it.
                DailyDeclarationBean data = (DailyDeclarationBean) baseQuickAdapter.getItem(position);
                data.setOpen(!data.isOpen());
                baseQuickAdapter.notifyDataSetChanged();
            }
        });

        // The summary labels are looked up in the fragment's own layout, not in the inflated
        // header.
        tv_time = view.findViewById(R.id.tv_time);
        tv_select_time = view.findViewById(R.id.tv_select_time);
        tv_total_amount = view.findViewById(R.id.tv_total_amount);
        tv_total_singular = view.findViewById(R.id.tv_total_singular);

        // Only the date label is clickable; onClick opens the picker from it.
        tv_select_time.setOnClickListener(this);

    }

    private TextView tv_time,tv_select_time,tv_total_amount,tv_total_singular;
    private View getHeadView(){
        return LayoutInflater.from(mContext).inflate(R.layout.layout_daily_declaration,null);
    }



    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Built before the date is set and loaded, so the picker exists by the time the label can
        // be tapped.
        initTimePicker();
        Calendar calendar = Calendar.getInstance();
        // The default date is yesterday; Calendar.add rolls across month and year ends, so on the
        // 1st of a month this gives the previous month's last day.
        calendar.add(Calendar.DATE,-1);
        tv_select_time.setText(TimeUtil.getTime(calendar.getTime(),"yyyy-MM-dd"));
        // Starts the first load through onRefresh with the date just written.
        refreshLayout.autoRefresh();
    }

    private TimePickerView pvTime;

    /**
     * 初始化选择时间控件
     */
    private void initTimePicker() {
        // The upper bound is now, so future days cannot be picked; the lower bound is null.
        Calendar endCalendar = Calendar.getInstance();
//        只能显示今天以及以前
        endCalendar.setTime(new Date());
        // setType enables the year, month and day wheels, matching the "yyyy-MM-dd" text; the
        // title is fixed because only one label uses this picker.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                tv_select_time.setText(TimeUtil.getTime(date,"yyyy-MM-dd"));

                // Reloads through onRefresh for the newly picked day.
                refreshLayout.autoRefresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }) //滚动时回调
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleText("选择时间")
                .setRangDate(null, endCalendar)
                .build();

        // When the picker has a dialog, it is made full width with no side margins, pinned to the
        // bottom and given a slide animation.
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
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }


    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type",mType);
            // The label text is sent unchanged as "time"; both places that write this label use
            // "yyyy-MM-dd".
            jsonObject.put("time",tv_select_time.getText().toString());

            // Same "ReportForm/census" endpoint as the branch summary; here the body carries a
            // single time instead of a start and an end.
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // The untyped parse only reads the code; the typed parse into
                                // DailyDeclarationInfoBean runs only for code 0, and otherwise
                                // nothing on screen changes.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                                // 请求成功
                                if (baseBean.getCode() == 0) {
                                    BaseBean<DailyDeclarationInfoBean> mData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<DailyDeclarationInfoBean>>() {
                                    }.getType());
                                    DailyDeclarationInfoBean infoBean = mData.getInfo();
                                    // If info is null, getList throws, the catch logs it, and
                                    // neither the list nor the totals change.
                                    List<DailyDeclarationBean> list = infoBean.getList();
                                    // Both branches replace the rows with the new list; an empty
                                    // or null list also sets the empty view.
                                    if (list != null && list.size() > 0) {
                                        adapter.setNewData(list);
                                    }else {
                                        adapter.setNewData(list);
                                        adapter.setEmptyView(R.layout.layout_empty_view);

                                    }
                                    String now = infoBean.getNow();
                                    int num = infoBean.getNum();
                                    String total_amount = infoBean.getTotal_amount();
                                    // For example, num 12 and total_amount "350.50" produce
                                    // "合计金额：350.50元" and "合计单数：12"; the amount is shown as the
                                    // server's string, unformatted.
                                    tv_time.setText(String.format("更新时间：%s",now));
                                    tv_total_amount.setText(String.format(Locale.CHINA,"合计金额：%s元",total_amount));
                                    tv_total_singular.setText(String.format(Locale.CHINA,"合计单数：%d",num));


                                }
                            } catch (Exception e) {
                                // Logs with the tag "printStackTrace" and prints the trace;
                                // failures here leave the screen as it was.
                                Log.e("printStackTrace",e.toString());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Stops the refresh indicator started by autoRefresh or a pull.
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
        // The picker title was set once at build time, so showing the picker is all that is
        // needed.
        if (v.getId() == R.id.tv_select_time){

            pvTime.show();
        }
    }
}
