/*
 * Collects a profile: portrait, nickname, sex, birth date, job, and an address with area code and
 * coordinates. When the next row is tapped, it checks the fields and passes them as string extras
 * to the second create-profile activity. init builds the views, time picker, city picker and sex
 * view, preloads the occupation tags and seeds the location from HUtils, so it must run before any
 * click arrives. The fields address, area_code, lat and lng are shared state: the start-up seed,
 * the city picker with its coordinate request, the current-location choice and the map result each
 * overwrite them. Whichever of these ran last wins.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.MapActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_CreatePersonPage_SecondActivty;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CreateF_OcTagBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.LatLngDataBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.PopUtil;
import com.fenrimex.team.lexbst.utils.SelectLocDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CpHopeSexView;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own listener for row clicks, for the sex chooser's result and for the two
 * choices of the location dialog.
 */
public class CityF_CreatePersonPageFragment extends BaseFragment implements View.OnClickListener, CpHopeSexView.SelectHopeSexListner, SelectLocDialog.MapChoiceListener{

    private ImageView user_portrait;
    private EditText et_user_name;
    private TextView sex_tv,birth_tv,job_tv,address_tv;

    private CityPickerView mCityPickerView;
    /**
     * headUrl is the local path of the picked portrait and stays null until onActivityResult sets
     * it, which keeps the next step blocked; area_code is sent along with the visible address
     * text.
     */
    private String address,area_code,headUrl;
    /**
     * These are written only by the birth picker callback, with month already turned into 1–12,
     * and are sent as separate extras next to the formatted birth text.
     */
    private int year,month,day;
    private SelectLocDialog selectLocDialog;
    /**
     * The last gallery result; it is handed back to the selector as the pre-selected media, so
     * reopening the gallery shows the current pick.
     */
    private List<LocalMedia> dataList = new ArrayList<>();
    private double lat,lng;

   private CpHopeSexView cpHopeSexView;

    private TimePickerView pvTime;
    private CreateF_OcTagBean createF_ocTagBean;
    /**
     * The raw occupation response text, forwarded whole to the next screen; it stays empty until a
     * response arrives.
     */
    private String ocTagData = "";

    public static CityF_CreatePersonPageFragment getInstance(){
        return new CityF_CreatePersonPageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cityf_createpersonpage;
    }

    @Override
    public void init(View view) {
        // initView comes first because setAreaData writes into address_tv; getOcTagData(false) is
        // a silent preload with no progress and no popup.
        initView(view);
        initTimePicker();
        initDialog();
        getOcTagData(false);
        setAreaData();
    }

    private void setAreaData(){
         //是否定位城市跟当前选择城市一致
        if(!HUtils.getCurAreaCode().equals(HUtils.getLocAreacodeSelect())){
            address = HUtils.getLocCitySelect(); //剩余的当前选择城市，无任何定位数据
        }else{
            address = HUtils.getCurrentAddress(); //定位城市数据
        }
        // parseDouble throws if the stored text is null or not a number, and init has no catch
        // around this call.
        lat = Double.parseDouble(HUtils.getLatSelect());
        lng = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        address_tv.setText(address);
    }

    private void initView(View view) {
        user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
        et_user_name = (EditText) view.findViewById(R.id.tv_user_name);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        birth_tv = (TextView) view.findViewById(R.id.birth_tv);
        job_tv = (TextView) view.findViewById(R.id.job_tv);
        sex_tv = (TextView) view.findViewById(R.id.sex_tv);
        TextView tv_next = view.findViewById(R.id.next_tv);
        view.findViewById(R.id.address_fl).setOnClickListener(this);
        view.findViewById(R.id.birth_fl).setOnClickListener(this);
        view.findViewById(R.id.job_fl).setOnClickListener(this);
        view.findViewById(R.id.sex_fl).setOnClickListener(this);
        view.findViewById(R.id.user_portrait).setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // Starts the portrait with an empty URL; onActivityResult later loads the picked file into
        // the same view as a circle.
        ImageUtil.loadHeadImage(ApplicationUtil.getContext(),"", user_portrait);
    }

    private void initTimePicker() {
        // Today is used as the upper end of the range, so no future birth date can be chosen.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1993, 0, 1) means 1 January 1993, the wheel's
        // starting position.
        startDate.set(1993, 0, 1);
        //时间选择器，最晚可选到今天
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Turns the chosen Date into numbers. For example, 8 March 1995 gives MONTH 2,
                // stored as month 3, with year 1995 and day 8, and birth_tv shows "1995-03-08".
                Calendar cl = Calendar.getInstance();
                cl.setTime(date);
                year = cl.get(Calendar.YEAR);
                month = cl.get(Calendar.MONTH) + 1;
                day = cl.get(Calendar.DAY_OF_MONTH);
                birth_tv.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", getTime(date) + "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("选择生日")
                .setCancelColor(0xfff88dc2)
                .setSubmitColor(0xfff88dc2)
                .setTitleColor(0xfff88dc2)
                .setDate(startDate)
                .setRangDate(null, selectedDate)
                .build();


        Dialog mDialog = pvTime.getDialog();
        // When the picker has a dialog, its container is stretched to full width at the bottom
        // edge, and the window slides in from the bottom.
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


    private void initDialog() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(getContext(),true);
         // Created here; onClick creates it again if it is ever null.
         cpHopeSexView = new CpHopeSexView(mContext);
        cpHopeSexView.setSelectHopeSexListner(this);
        cpHopeSexView.setNormalTv();

    }

    @Override
    public void selectHopeSex(int typeSex) {
        // Only 1 and 2 change the text; any other value leaves sex_tv as it was, possibly empty,
        // so the next step would still reject it.
        if (1==typeSex){
            sex_tv.setText("男");
        }else if (2==typeSex){
            sex_tv.setText("女");
        }
    }

    @Override
    public void onClick(View view) {
        // Runs first on every click so the keyboard from the nickname field does not stay over the
        // pickers and dialogs.
        hideSoftInput();
        switch (view.getId()){
            case R.id.address_fl:  // 选择位置
                showAddress_city();
                break;
            case R.id.birth_fl:
                pvTime.show();
                break;
            case R.id.sex_fl:
                if (null==cpHopeSexView){
                    cpHopeSexView = new CpHopeSexView(mContext);
                    cpHopeSexView.setSelectHopeSexListner(this);
                }
                cpHopeSexView.show();
                break;
            case R.id.user_portrait:
                addMessPic();
                break;
            case R.id.job_fl:
                // Uses the cached tags when the last response had code 0. Otherwise it fetches
                // again with a progress indicator, and setOcData opens the wheel when that
                // response succeeds.
                if (null!=createF_ocTagBean && 0==createF_ocTagBean.getCode()) {
                    showOccupationPop(createF_ocTagBean.getInfo().getOccupation());
                }else{
                    getOcTagData(true);
                }
                break;

            case R.id.next_tv:
                // The checks run in this order: portrait, nickname, sex, birth, job, address. The
                // first empty one shows a toast and stops. For the text rows, the toast reuses the
                // view's own hint as the message.
                if (TextUtils.isEmpty(headUrl)){
                    ToastUtil.showShortToast("请上传头像");
                    return;
                }
                if (TextUtils.isEmpty(et_user_name.getText().toString())){
                    ToastUtil.showShortToast(et_user_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(sex_tv.getText().toString())){
                    ToastUtil.showShortToast(sex_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(birth_tv.getText().toString())){
                    ToastUtil.showShortToast(birth_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(job_tv.getText().toString())){
                    ToastUtil.showShortToast(job_tv.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(address_tv.getText().toString())){
                    ToastUtil.showShortToast(address_tv.getHint().toString());
                    return;
                }
            // Any exception while building or starting the intent, including the cast of mContext
            // to Activity, is caught and shown as the generic "fill everything in" toast.
            try {
                Intent intent = new Intent(mContext, CityF_CreatePersonPage_SecondActivty.class);
                intent.putExtra("avatar", headUrl);//头像
                intent.putExtra("username", et_user_name.getText().toString().trim());//用户昵称
                intent.putExtra("address", address_tv.getText().toString().trim());//地址
                intent.putExtra("birth", birth_tv.getText().toString().trim());//年月日
                intent.putExtra("job", job_tv.getText().toString().trim());//工作
                intent.putExtra("sex", sex_tv.getText().toString().trim());//性别
                intent.putExtra("area_code", area_code);//地址编码
                // Numbers travel as strings built by concatenation; for example, lat 30.5 becomes
                // "30.5", and a birth year never picked goes out as "0".
                intent.putExtra("lat", lat + "");
                intent.putExtra("lng", lng + "");
                intent.putExtra("year", year + ""); //年月日
                intent.putExtra("month", month + "");
                intent.putExtra("day", day + "");
                intent.putExtra("ocTagData", ocTagData); //全部工作标签
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
            }catch (Exception e){
                ToastUtil.showShortToast("请把资料填写完整");
                e.printStackTrace();
            }

                break;
        }
    }

    /**
     * 工作列表数据
     * @param isAfter 是否在点击后执行
     */
    private void getOcTagData(boolean isAfter) {
        try {
            // Only a user-triggered fetch shows progress, and finish closes it only in that case,
            // so the preload never flashes a spinner.
            if(isAfter){
                showProgress();
            }
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // Failures are ignored: a failed preload leaves createF_ocTagBean null, and the next
            // job click simply fetches again.
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/question", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // Stored before parsing, so the raw text is forwarded even when the server
                    // code is not 0.
                    ocTagData = response;
                    setOcData(response,isAfter);
                }

                @Override
                public void finish() {
                    if(isAfter){
                        closeProgress();
                    }
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setOcData(String response, boolean isAfter){
        try {
            // If parsing throws, the assignment does not happen and the previously cached bean
            // stays in place.
            createF_ocTagBean = BstRequestClient.getInstance().getGson().fromJson(response, CreateF_OcTagBean.class);
            // The occupation wheel opens only when the user asked for it (isAfter) and the server
            // code is 0; a preload just caches the bean. A bean is kept even when the code is not
            // 0, and then the job row fetches the tags again instead of reading it.
            if(0==createF_ocTagBean.getCode() && isAfter) {
                showOccupationPop(createF_ocTagBean.getInfo().getOccupation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择职业
     */
    private void showOccupationPop(final ArrayList list) {
        // Each chosen item is written with + "", so it becomes text whatever its element type is.
        PopUtil.alertBottomWheelOption(mContext, list, "取消", new PopUtil.OnWheelViewClick() {

            @Override
            public void onClick(View view, int postion) {
                job_tv.setText(list.get(postion)+"");
            }
        });
    }

    /**
     * 选择地址
     */
    private void showAddress_city() {

        // Uses three linked wheels (province, city, district), none of which wraps around at its
        // ends.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择地址")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // Tests whether the fixed text contains the district name, so any district whose
                // name is that text or a piece of it is rejected and nothing is changed.
                if("市辖区".contains(district.getName())){
                    ToastUtil.showShortToast("该地区不支持选择");
                    return;
                }
                // The area code and text change at once, but lat and lng change only later, when
                // getLatLng's response arrives with code 0.
                area_code = district.getId();
                address = province.getName()+city.getName()+district.getName();
                address_tv.setText(address);
                getLatLng(area_code);
            }
            @Override
            public void onCancel() {
            }
        });

        mCityPickerView.showCityPicker();
    }


    //地址编码获取经纬度
    private void getLatLng(String area_code) {
        // Sends the token and area code. The reply is parsed first as an untyped BaseBean just to
        // read the code, and then again with a TypeToken to get the typed latitude and longitude.
        try {
            Map<String,Object> map = new HashMap<>();
            map.put("token",HUtils.getToken());
            map.put("area_code",area_code);
            JSONObject json = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(getContext(), "employment/employ/lngLat", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean mBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (0 == (mBaseBean.getCode())) {
                            BaseBean<LatLngDataBean> latLngBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LatLngDataBean>>(){}.getType());
                            // Going through + "" lets parseDouble accept the value whether the
                            // bean holds it as a number or as text.
                            lat = Double.parseDouble(latLngBaseBean.getInfo().getLat()+"");
                            lng = Double.parseDouble(latLngBaseBean.getInfo().getLng()+"");
                        } else {
                            // A non-zero code shows the server's message and keeps the earlier
                            // coordinates.
                            ToastUtil.showShortToast(mBaseBean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showLocMap() {

        // The dialog is created once and then reused. If the new dialog has no window, the method
        // returns without showing it, but the dialog is kept, so the next call goes to the else
        // branch.
        if (null==selectLocDialog){
            selectLocDialog = new SelectLocDialog(mContext, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);
            Window window = selectLocDialog.getWindow();

            if (window == null) {
                return;
            }
            window.setGravity(Gravity.CENTER);
            selectLocDialog.show();

        }else{
            selectLocDialog.show();
        }

        //根据屏幕大小设定窗口大小
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = selectLocDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        selectLocDialog.getWindow().setAttributes(lp);
    }


    @Override
    public void current_location_rela() {
        // Same values as the located branch of setAreaData, but always uses the current located
        // address whatever city is selected.
        address = HUtils.getCurrentAddress();
        lat = Double.parseDouble(HUtils.getLatSelect());
        lng = Double.parseDouble(HUtils.getLngSelect());
        area_code = HUtils.getLocAreacodeSelect();
        address_tv.setText(address);
        selectLocDialog.dismiss();
    }

    @Override
    public void select_map_rela() {
        // Request code 1005 is matched in onActivityResult, which reads the picked point from the
        // returned intent.
        Intent intent = new Intent(mContext, MapActivity.class);
        startActivityForResult(intent, 1005);
        selectLocDialog.dismiss();
    }


    /**
     * Opens the image gallery for exactly one picture, with compression. The result comes back to
     * onActivityResult under request code 188.
     */
    public void addMessPic() {
        //相册模式
        PictureSelector.create((Activity) mContext)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)// 多选
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(true)// 是否显示gif图片
                .selectionMedia(dataList)// 传入已选图片
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(600)// 小于600k的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    private String getTime(Date date) {
        // A new formatter is made on each call; the yyyy-MM-dd text is what goes out as the birth
        // extra.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first item of the result is used, and the compressed file is preferred when
        // there is one. headUrl therefore holds a local path, which is later sent as the avatar
        // extra.
        if(requestCode ==  188 && resultCode == Activity.RESULT_OK){

            dataList = PictureSelector.obtainMultipleResult(data);
            if(dataList.size() > 0){
                LocalMedia localMedia = dataList.get(0);

                if(localMedia.isCompressed()){
                    headUrl = localMedia.getCompressPath();
                }else{
                    headUrl = localMedia.getPath();
                }

                ImageUtil.loadCircleImage(mContext,headUrl, user_portrait);
            }

        }
        // 地图选点返回的结果码为0
        else if(requestCode == 1005 && resultCode == 0){
            // Missing "lat" or "lon" extras become 0; with a null intent, the previous location is
            // kept.
            if(null != data){
                lat = data.getDoubleExtra("lat",0);
                lng = data.getDoubleExtra("lon",0);
                area_code = data.getStringExtra("area_code");
                address = data.getStringExtra("addr");
                address_tv.setText(address);
            }
        }
    }


    /**
     * Hides the keyboard only when there is a focused view with a window token and the input
     * service could be obtained; otherwise it does nothing.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((Activity) mContext).getCurrentFocus() != null && ((Activity) mContext).getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



}
