/*
 * Shows a monthly ranking list fetched from the ReportForm/census endpoint, with a month picker
 * that chooses which month is requested. The report type comes from the arguments bundle written
 * in getInstance and is sent with every request. The selected month lives only in tv_select_time's
 * text: onFragmentFirstVisible fills it with the current month, the picker overwrites it, and
 * getData reads it back as the time parameter. Every refresh, pulled or started by autoRefresh,
 * goes through onRefresh to getData, whose response replaces the adapter's data.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationFormBranchRankingAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormTotalRankingInfoBean;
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

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DeclarationFormBranchRankingFragment extends LazyLoadFragment implements OnRefreshListener, View.OnClickListener {

    /**
     * Writes the type under the key "type"; init reads it back with the same key, so the two must
     * stay in step.
     */
    public static DeclarationFormBranchRankingFragment getInstance(int type) {
        DeclarationFormBranchRankingFragment fragment = new DeclarationFormBranchRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout refreshLayout;
    private DeclarationFormBranchRankingAdapter adapter;
    /**
     * Report type sent as the type parameter; it stays 0 when the fragment was created without
     * arguments.
     */
    private int mType;
    /**
     * Built in initTimePicker on first visibility, so it is null until then and onClick depends on
     * that order.
     */
    private TimePickerView pvTime;
    /**
     * Holds the selected month as yyyy-MM text and is also the source of the time parameter in
     * getData.
     */
    private TextView tv_select_time;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_declaration_form_branch_ranking;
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
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_rank = view.findViewById(R.id.rv_rank);
        rv_rank.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeclarationFormBranchRankingAdapter();
        adapter.setHeaderView(getHeadView());
        adapter.bindToRecyclerView(rv_rank);
        tv_select_time = (TextView) view.findViewById(R.id.tv_select_time);
        tv_select_time.setOnClickListener(this);
    }

    private View getHeadView() {
        // Inflated with a null parent, so layout params on the header's root element are not
        // applied from XML; the adapter attaches the view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_declaration_form_branch_ranking_head, null);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initTimePicker();
        // The current month must be written before autoRefresh, because getData reads this text
        // and the first request would otherwise carry whatever the layout holds.
        tv_select_time.setText(TimeUtil.getTime(new Date(), "yyyy-MM"));
        // Triggers onRefresh through the listener set in initView, which loads the data.
        refreshLayout.autoRefresh();
    }


    /**
     * Builds a month picker shown as a bottom dialog; a picked date is written as yyyy-MM into
     * tv_select_time and the list reloads.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // c is the latest selectable moment, so months after the current one cannot be chosen.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Only the first two of the six picker columns are enabled, matching the yyyy-MM text, and
        // setRangDate gives no lower bound but caps the range at c.
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_select_time.setText(TimeUtil.getTime(date, "yyyy-MM"));
                // The reload comes after the text update so the request carries the newly chosen
                // month.
                refreshLayout.autoRefresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            // Scroll changes are ignored; only onTimeSelect updates the text and reloads.
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleText("选择时间")
                .setRangDate(null, c)
                .build();

        // When a dialog exists, its content container is stretched to full width at the bottom and
        // its window slides in from the bottom.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Posts token, type and the month text as a JSON body; the callback first parses only the
     * envelope to check code, then reparses the same string with a TypeToken to reach the typed
     * info bean.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("type", mType);
            object.put("time", tv_select_time.getText().toString());
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/census", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(string, BaseBean.class);
                        // Any non-zero code leaves the current list unchanged.
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<DeclarationFormTotalRankingInfoBean>>() {
                            }.getType();
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(string, type);
                            DeclarationFormTotalRankingInfoBean bean = (DeclarationFormTotalRankingInfoBean) baseBean.getInfo();
                            // The empty view is only shown when the adapter holds no items. A
                            // null list throws here, and the catch below swallows it.
                            if (bean.getList().size() <= 0) {
                                adapter.setEmptyView(R.layout.layout_empty_view);
                            }
                            // setNewData replaces the whole list, so switching month shows only
                            // that month's rows.
                            adapter.setNewData(bean.getList());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Stops the refresh indicator started by autoRefresh or by a pull.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_time:
                // Opens the picker built in initTimePicker, which exists only after the fragment
                // first became visible.
                pvTime.show();
                break;
            default:
                break;
        }
    }
}
