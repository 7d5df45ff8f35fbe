/*
 * Wraps a full-screen Dialog that lets the user pick a region through a city picker and hands the
 * chosen address text and area code to a SendAreaDataCallBack on confirm. initView builds the
 * dialog and its views once, but on every call it also rebuilds the time picker, reinitialises the
 * city picker and reloads the starting location from SharedPrefHelper. Because show and dismiss
 * both call it, each open or close resets address and areaCode to the stored location. The address
 * and areaCode fields are shared between setStarLocation, the city picker callback and the confirm
 * button.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citylist.Toast.ToastUtils;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import java.util.Date;

public class SelectToolPopup  implements View.OnClickListener {

    private Context mContext;
    public Dialog dialog;

    private View mView;
    private TextView tv_city_choice;

    /**
     * Starts empty; the confirm button refuses to send while address is empty.
     */
    private  String address="";
    private String areaCode="";
    /**
     * Optional; when null, confirm does nothing beyond the empty check.
     */
    public SendAreaDataCallBack sendAreaDataCallBack = null;
    CityPickerView mCityPickerView = new CityPickerView();
    public interface SendAreaDataCallBack {
        void sendArea(String address, String areaCode);//回调函数
    }
    public void setSendAreaDataCallBack(SendAreaDataCallBack k) {
        this.sendAreaDataCallBack = k;
    }
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY_DIS;

    public SelectToolPopup(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // The guard builds the dialog only once, but the calls after this block run on every
        // invocation, including from show and dismiss.
        if (dialog == null||mView==null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context is cast to Activity to inflate, so constructing with a non-Activity
            // context throws ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_use_tool, null);
            dialog.setContentView(mView);
            LinearLayout choice_city_line = mView.findViewById(R.id.choice_address_line);
            choice_city_line.setOnClickListener(this);

            View imageCance = mView.findViewById(R.id.imag_cance);
            tv_city_choice= mView.findViewById(R.id.tv_city_choice);
            imageCance.setOnClickListener(this);
            mView.findViewById(R.id.img_ok).setOnClickListener(this);
        }
        initTimePicker();
        mCityPickerView.init(mContext);
        // Must run after tv_city_choice is found, because setStarLocation writes to it.
        this.setStarLocation(SharedPrefHelper.getString(ApplicationUtil.getContext(), "area_code_loc_current"),
                SharedPrefHelper.getString(ApplicationUtil.getContext(), "city_loc_current"),
                SharedPrefHelper.getString(ApplicationUtil.getContext(), "district_loc_current")
        );
    }

    public void show() {
        initView();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // 动画
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            // Zero padding plus MATCH_PARENT in both directions makes the centered window cover
            // the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_address_line:
                showAddress();
                break;
            case R.id.imag_cance:
                dismiss();
                break;
            case R.id.img_ok:
                // Blocks the callback while no region is set, for example when setStarLocation
                // joined an empty city and an empty district.
                if(TextUtils.isEmpty(address)){
                    ToastUtil.showShortToast("区域不能为空!");
                    return;
                }
                if(sendAreaDataCallBack!=null){
                    // The dialog stays open after sending; the callback owner decides whether to
                    // call dismiss.
                    sendAreaDataCallBack.sendArea(address,areaCode);
                }
                break;
        }
    }


    public void dismiss() {
        initView();
        dialog.dismiss();
    }

    //选择时间日期

    private TimePickerView pvTime;


    /**
     * Builds a dialog-mode time picker docked at the bottom with a slide animation; both listeners
     * are empty, so picked times are not stored anywhere.
     */
    private void initTimePicker(){//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Full width and height with bottom gravity place the picker content at the bottom of
            // its dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.fenrimex.team.lexbst.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }


    //选择地区
    public void showAddress(){
        // A new config is applied on every call, and the listener below is replaced each time, so
        // only the latest one receives selections.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .build();
        mCityPickerView.setConfig(cityConfig);

        //监听选择点击事件及返回结果
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Any missing level leaves the previous address and areaCode untouched.
                if (province == null || city == null || district == null) {
                    return;
                }
                //返回结果
                address = "" + province + city + district;
                // address was built from the beans' toString text, joined as province, city,
                // district; the district id becomes areaCode, so the code matches the most
                // specific level.
                tv_city_choice.setText(address);
                areaCode = district.getId();
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(mContext, "已取消");
            }
        });
        //显示控件
        mCityPickerView.showCityPicker(dialog.getWindow().getDecorView());
    }




    /**
     * code is the area code; address is city + district, for example city "X" and district "Y" give "XY".
     */
    private void setStarLocation(String code, String city, String district ){
        // Overwrites any earlier picker choice with the stored location.
        areaCode = code;
        address = city+district;
        tv_city_choice.setText(address);
    }
}
