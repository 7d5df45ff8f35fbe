/*
 * Lets the user pick the regions where a card-type item is used, then sends that use request to
 * the server. Regions come back one at a time from SelectCityActivity and are shown as tags in a
 * flow layout, while a separate toggle switches to the single fixed code 000000 and hides the tag
 * list. The confirm button opens a PromptView, whose use action calls begin, which builds the area
 * code string and posts it with the item id, count and product from the launching intent. On a
 * zero response code a success dialog posts an event, opens MyPropsActivity and closes this
 * screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AddressBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.InterruptCardBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.DeleteTagCallBack;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.baidumap.MapPositioning;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.UseCardView;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class ChoiceAreaActivity extends BaseActivity{
    private LinearLayout ll_back;
    private TextView tv_all_default_city;
    private TagFlowLayout fl_near;
    private LinearLayout add_area;
    /**
     * Mode switch shared by every handler: 0 means the tag list is in use, 1 means the fixed
     * 000000 code is chosen and tag taps are ignored.
     */
    private int flag = 0;
    /**
     * Holds 000000 in mode 1 and is overwritten by begin with the comma-joined tag codes in mode
     * 0.
     */
    private String areaCode = "";
    /**
     * Backing list of the tag adapter, so any change here must be followed by
     * areaAdapter.notifyDataChanged to show on screen.
     */
    private List<AddressBean> addressBeans = new ArrayList<>();
    private AreaAdapter areaAdapter = null;
    private TextView tv_sure;
    private String tid = "";
    private String number = "";
    private TextView tv_default;
    private String sku = "";
    private MapPositioning mMapPositioning;

    @Override
    protected void beforeSetView() {
        // init must run first because click and adepterInit attach listeners to the views that it
        // looks up.
        init();
        click();
        adepterInit();
    }

    private void init(){
        tid = getIntent().getStringExtra("tid");//id
        sku = getIntent().getStringExtra("add");//选择的商品
        number = getIntent().getStringExtra("count");//选择次数
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        add_area = (LinearLayout)findViewById(R.id.add_area);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        TextView titleText  = (TextView)findViewById(R.id.title_text);
        tv_all_default_city = (TextView)findViewById(R.id.tv_all_default_city);
        fl_near = (TagFlowLayout)findViewById(R.id.fl_near);
        ImageView rightButton = (ImageView) findViewById(R.id.btn_right);
        titleText.setText("区域选择");
        rightButton.setVisibility(View.GONE);
        tv_default = (TextView)findViewById(R.id.tv_default);
        // Location lookup only starts from the grant callback of this request, not from onCreate
        // directly.
        requestPermissions();//开启权限
    }
    private void click(){
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_all_default_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, so two taps return to the tag list.
                if(flag == 0){
                    areaCode = "000000";
                    tv_all_default_city.setBackgroundResource(R.drawable.tag_bg);
                    tv_default.setText("全国");
                    tv_all_default_city.setTextColor(Color.parseColor("#416de3"));
                    tv_default.setVisibility(View.VISIBLE);
                    fl_near.setVisibility(View.GONE);
                    // Entering mode 1 deselects every tag, so their delete buttons are hidden when
                    // the list is shown again.
                    if(addressBeans.size() >0){
                        for(int i = 0; i < addressBeans.size(); i++){
                            addressBeans.get(i).setFlag("0");
                            addressBeans.get(i).setClick("0");
                        }
                        areaAdapter.notifyDataChanged();
                    }
                    flag = 1;
                }else if(flag == 1){
                    tv_all_default_city.setTextColor(Color.parseColor("#333333"));
                    tv_all_default_city.setBackgroundResource(R.drawable.address_bg);
                    tv_default.setVisibility(View.GONE);
                    fl_near.setVisibility(View.VISIBLE);
                    // Leaving mode 1 empties the code but does not restore any tag selection.
                    areaCode = "";
                    flag =0;
                }
            }
        });

        add_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChoiceAreaActivity.this,SelectCityActivity.class);
                intent.putExtra("usepro","0");
                startActivityForResult(intent,0);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop id is read before the mode check, so a value of "0" blocks the request
                // in both modes.
                String shop_id =  SharedPrefHelper.getString(ApplicationUtil.getContext(),"shop_id_user");
                if (shop_id.equals("0")){
                    ToastUtil.showLongToast("当前还未有入驻商户");
                    return;
                }
                if(flag == 1){
                    showPrompt();
                }else {
                    // In tag mode at least one region must be present, while mode 1 needs none.
                    if(addressBeans.size() <= 0){
                        toast("区域不能为空");
                    }else {
                        showPrompt();
                    }
                }
            }
        });
    }

    private void adepterInit(){
        areaAdapter = new AreaAdapter(addressBeans);
        fl_near.setAdapter(areaAdapter);
        fl_near.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Taps only toggle a tag's selected state in mode 0; flag and click are always set
                // together, so "1" shows the delete button in getView and "0" hides it.
                if(flag !=1){
                    if(addressBeans.get(position).getClick().equals("0")){
                        addressBeans.get(position).setFlag("1");
                        addressBeans.get(position).setClick("1");
                    }else if(addressBeans.get(position).getClick().equals("1")){
                        addressBeans.get(position).setFlag("0");
                        addressBeans.get(position).setClick("0");
                    }
                    areaAdapter.notifyDataChanged();
                }
                // Returning false leaves the tap to the layout's own handling.
                return false;
            }
        });
        areaAdapter.setDeleteTagCallBack(new DeleteTagCallBack() {
            @Override
            public void delete(int i) {
                // Index comes from the position captured when the tag view was built.
                addressBeans.remove(i);
                areaAdapter.notifyDataChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used when SelectCityActivity is started from add_area.
        if(requestCode==0&&resultCode==RESULT_OK){
            if(null==data)return;
            String area_code=data.getStringExtra("area_code");
            String address = data.getStringExtra("address");

            if(addressBeans.size() >0){
                for (int i = 0; i < addressBeans.size(); i++){
                    // The check is a substring match, so a new code is rejected when any stored
                    // code contains it, not only when the two are equal.
                    if(addressBeans.get(i).getArea_code().contains(area_code)){
                        toast("不能选择相同区域");
                        return;
                    }
                }
            }
            // New regions start unselected, with flag and click both "0", so their delete button
            // is hidden.
            AddressBean addressBean = new AddressBean(area_code,address,"0","0");
            addressBeans.add(addressBean);
            areaAdapter.notifyDataChanged();
        }
    }

    /**
     * Builds one view per AddressBean and passes delete taps back to the activity through the
     * callback, which stays null until adepterInit sets it.
     */
    private class AreaAdapter extends TagAdapter<AddressBean> {
        private DeleteTagCallBack deleteTagCallBack = null;
        AreaAdapter(List<AddressBean> datas) {
            super(datas);
        }

        void setDeleteTagCallBack(DeleteTagCallBack deleteTagCallBack) {
            this.deleteTagCallBack = deleteTagCallBack;
        }

        @Override
        public View getView(FlowLayout parent, final int position, AddressBean bean) {
            View v = LayoutInflater.from(ChoiceAreaActivity.this).inflate(R.layout.tag_icon, parent,false);
            TextView          item    = (TextView) v.findViewById(R.id.item_chose);
            FrameLayout delete = (FrameLayout) v.findViewById(R.id.llDelete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteTagCallBack != null) {
                        deleteTagCallBack.delete(position);
                    }
                }
            });

            // Only tags tapped into the selected state show their delete frame.
            if(bean.getFlag().equals("0")){
                delete.setVisibility(View.GONE);
            }else {
                delete.setVisibility(View.VISIBLE);
            }
            item.setTextColor(Color.parseColor("#416de3"));
            item.setText(bean.getAddress());

            return v;
        }
    }

    /** *
     * 使用当地道具接口
     * *tid           String	道具id
     *  token         String	token
     *  num           String	道具选择次数
     *  area_code     String	区域编码
     *  sku           String	选择的商品
     */

    private void useInterruptCard(String tid,String areaCode) {
        showProgress();
        final Gson gson = new Gson();
        InterruptCardBean interruptCardBean = new InterruptCardBean();
        // number is concatenated with an empty string, so a missing count extra is sent as the
        // text null.
        interruptCardBean.setNum(number+"");
        interruptCardBean.setTid(tid);
        interruptCardBean.setSku(sku);
        interruptCardBean.setArea_code(areaCode);
        interruptCardBean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

        // A TreeMap keeps the five fields ordered by key (area_code, num, sku, tid, token), so the
        // signature input does not depend on insertion order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("tid", interruptCardBean.getTid());
        treeMap.put("token", interruptCardBean.getToken());
        treeMap.put("num", interruptCardBean.getNum());
        treeMap.put("area_code", interruptCardBean.getArea_code());
        treeMap.put("sku", interruptCardBean.getSku());

        // The signature is sent alongside the JSON body built from the same bean, so both carry
        // the same values.
        String sign = JsonEncryption.getMd5Str(treeMap);
        BstRequestClient.getInstance().postNoFilt( this,       "/tool/useInterruptCard"
                ,gson.toJson(interruptCardBean),sign, new RequestCallBack() {
            @Override
            public void onResponse(String responseString) {
                closeProgress();
                RequestBean requestBean = gson.fromJson(responseString, RequestBean.class);
                // Only code 0 counts as success; any other code shows the server's message and
                // keeps the screen open.
                if (requestBean.getCode() == 0) {
                    showUseSuccess();
                } else {
                    toast(requestBean.getMessage());
                }
            }

            @Override
            public void failed(Exception e) {
                closeProgress();
            }

            @Override
            public void finish() {
                closeProgress();
            }
        });
    }

    /**
     * 使用成功
     */
    private void showUseSuccess(){
        UseCardView useCardView = new UseCardView(ChoiceAreaActivity.this);
        useCardView.setSuccessCallBack(new UseCardView.SuccessCallBack() {
            @Override
            public void wakeSuccess() {
                // The event with value 0 is posted before MyPropsActivity is started and this
                // screen is finished.
                EventBus.getDefault().post(new EventToolsBean(0));
                Intent intent = new Intent(ChoiceAreaActivity.this,MyPropsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        useCardView.show();
    }

    private void showPrompt(){
        PromptView promptView = new PromptView(ChoiceAreaActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // The request is only sent after the user confirms in the prompt.
                begin();
            }
        });
        promptView.show();
    }

    //拼接区域编码并使用道具
    private void begin(){
        // Mode 1 sends the fixed code without reading the tag list.
        if(flag == 1){
            useInterruptCard(tid,areaCode);
        }else {
            // Codes are joined in list order with commas and no trailing comma; for stored codes a
            // and b the result is "a,b", and a single code is sent as is.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i< addressBeans.size(); i++){
                if(i ==addressBeans.size() - 1){
                    builder.append(addressBeans.get(i).getArea_code());
                }else {
                    builder.append(addressBeans.get(i).getArea_code()+",");
                }
            }
            areaCode = String.valueOf(builder);
            useInterruptCard(tid,areaCode);

        }
    }
    /*****************位置权限*********************/
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one result per permission, so accept can run twice and start location
        // once for each granted permission.
        rxPermissions
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {

                            requestLocation();
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            ToastUtil.showShortToast("位置权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }
    private void requestLocation() {
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locFailure(int loctionType, String msg) {
                // Failure messages are shown through the map package's own ToastUtil, not the one
                // imported above.
                com.fenrimex.team.lexbst.utils.baidumap.ToastUtil.showToast(msg);
            }
        });
        mMapPositioning.start();
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_call_waiting_chioce_address;
    }
}
