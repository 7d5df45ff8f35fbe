/*
 * Lists the member's saved addresses, deletes one after a confirm prompt, and either opens an
 * address for editing or returns a chosen address to the caller. The "type" extra picks the mode:
 * when it is present a tap starts AddAddressActivity in edit mode, and when it is absent a tap
 * checks the address type against the "self" extra and finishes with RESULT_OK and the chosen
 * fields. addressList is shared with AddressAdepter, and each load, delete and in-place edit
 * changes this list and then asks the adapter to redraw. A successful delete also posts
 * DELIVERY_DELETE_SUC on the default EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.AddressAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GdAddressActivity extends BaseActivity implements View.OnClickListener {

    private ListView address_recycle;
    private RelativeLayout empty_rell;
    private AddressAdepter addressAdepter = null;
    /**
     * This same list object is given to AddressAdepter in initAdepter. setData clears and refills
     * it instead of replacing it, so positions reported by the adapter's callbacks index into it.
     */
    private List<GdAddressBean> addressList = new ArrayList<>();
    private final int REQUEST_RESULTC0DE = 100;
    /**
     * Overwritten in initView from the "type" extra, which is null when the caller passed none.
     * Only whether it is null is used here.
     */
    private String type = "";
    /**
     * Read from the "self" extra and defaults to false. Decides which address type a pick accepts
     * and which fields are returned.
     */
    private boolean isSelf;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gd_address;
    }

    @Override
    protected void beforeSetView() {
        // initView must come first because initAdepter uses address_recycle, and the list request
        // goes last so the adapter exists when the reply arrives.
        initView();
        initAdepter();
        getAddressList();

    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        type = getIntent().getStringExtra("type");
        isSelf = getIntent().getBooleanExtra("self", false);
        TextView title = findViewById(R.id.title_text);
        title.setText("我的地址");
        findViewById(R.id.ll_back).setOnClickListener(this);
        //地址管理
        address_recycle = findViewById(R.id.address_recycle);
        empty_rell = findViewById(R.id.empty_rell);
        findViewById(R.id.tv_add_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_address:// 添加地址
                Intent intent = new Intent(this, AddAddressActivity.class);
                // "edit" set to "1" opens the editor for a new address. The row tap in edit mode
                // passes "2" together with the row's fields and position.
                intent.putExtra("edit", "1");
                startActivityForResult(intent, REQUEST_RESULTC0DE);
                break;
        }

    }

    private void initAdepter() {
        addressAdepter = new AddressAdepter(this, addressList);
        address_recycle.setAdapter(addressAdepter);
        addressAdepter.setDeleteClickListner(new AddressAdepter.DeleteClickListner() {
            @Override
            public void delete(int position) {
                deleDialog(position);
            }
        });
        address_recycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While any adapter items are open, a tap only closes them and is otherwise
                // ignored.
                if (addressAdepter.getOpenSize() > 0) {
                    addressAdepter.closeAllItems();
                    return;
                }
                // The position travels as a string so onActivityResult can patch the same row in
                // place when the editor returns result code 1.
                if (type != null) {
                    GdAddressBean bean = addressList.get(position);

                    Intent intent = new Intent(GdAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("mobile", bean.getMobile());
                    intent.putExtra("address", bean.getAddress());
                    intent.putExtra("province_id", bean.getProvince_id());
                    intent.putExtra("city_id", bean.getCity_id());
                    intent.putExtra("area_id", bean.getArea_id());
                    intent.putExtra("place", bean.getPlace());
                    intent.putExtra("edit", "2");
                    intent.putExtra("position", "" + position);
                    intent.putExtra("type", bean.getType());
                    startActivityForResult(intent, REQUEST_RESULTC0DE);

                } else {

                    GdAddressBean bean = addressList.get(position);
                    // With self set, type 1 addresses are rejected, and without it type 2
                    // addresses are rejected, each with a toast. Any other type value passes; for
                    // example, self true with type 2 is accepted.
                    if (isSelf&&bean.getType()==1){
                        ToastUtil.showShortToast("请选择自提地址");
                        return;
                    }
                    if (!isSelf&&bean.getType()==2){
                        ToastUtil.showShortToast("请选择非自提地址");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("mobile", bean.getMobile());
                    // Non-self picks also return the place joined directly in front of the street
                    // address, plus area_id. Self picks return only the id, name and mobile.
                    if (!isSelf){
                        intent.putExtra("address", bean.getPlace() + bean.getAddress());
                        intent.putExtra("area_id", bean.getArea_id());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        try {


            // The body and the signature map carry only the token.
            JSONObject object = new JSONObject();
            TreeMap<String, String> map = new TreeMap<>();
            object.put("token", HUtils.getToken());
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/address/memberAddressList", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            // Parses the reply twice: first as a raw BaseBean for the code and message, then, when
            // the code is 0, through a TypeToken to get List<GdAddressBean>. The list is cleared
            // before refilling, so a null or empty info leaves it empty and shows the empty layout
            // instead of the list.
            BaseBean basebean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (basebean.getCode() == 0) {

                addressList.clear();
                BaseBean<List<GdAddressBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<GdAddressBean>>>() {
                }.getType());
                List<GdAddressBean> info = baseBean.getInfo();
                if (info != null && !info.isEmpty()) {
                    empty_rell.setVisibility(View.GONE);
                    addressList.addAll(info);
                    address_recycle.setVisibility(View.VISIBLE);
                    addressAdepter.setNewData(addressList);
                } else {
                    empty_rell.setVisibility(View.VISIBLE);
                    address_recycle.setVisibility(View.GONE);
                }
            } else {
                toast(basebean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position is captured at tap time and used again both when building the request and after
     * the response arrives.
     */
    private void deleDialog(int postion) {
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                deleteAddress(postion);
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    private void deleteAddress(int postion) {
        JSONObject object = null;
        try {
            // The row at the captured position supplies the id, which is sent as a_id in both the
            // body and the signature map.
            GdAddressBean bean = addressList.get(postion);
            object = new JSONObject();
            TreeMap<String, String> map = new TreeMap<>();
            object.put("a_id", bean.getId());
            object.put("token", HUtils.getToken());
            map.put("a_id", bean.getId());
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/address/deleteAddress", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setDeleteData(result, postion);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * On code 0, removes the row at the position captured when the delete was tapped, closes any
     * open items and redraws. When no rows remain, the empty layout replaces the list.
     */
    private void setDeleteData(String result, int position) {
        try {
            JSONObject obj = new JSONObject(result);
            int code = Integer.parseInt(obj.getString("code"));
            if (code == 0) {

                addressList.remove(position);
                addressAdepter.closeAllItems();
                addressAdepter.notifyDataSetChanged();
                if (addressList.size() <= 0) {
                    empty_rell.setVisibility(View.VISIBLE);
                    address_recycle.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(EventConfig.DELIVERY_DELETE_SUC);
            } else {
                String message = obj.getString("message");

                toast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 with a non-null Intent reloads the whole list from the server.
        if (requestCode == REQUEST_RESULTC0DE && resultCode == 0) {

            if (data == null) {
                return;
            }
            getAddressList();

        } else if (requestCode == REQUEST_RESULTC0DE && resultCode == 1) {

            if (data == null) {
                return;
            }
            if (addressList.size() > 0) {
                String name = data.getStringExtra("name");
                String mobile = data.getStringExtra("mobile");
                String address = data.getStringExtra("address");
                String province_id = data.getStringExtra("province_id");
                String city_id = data.getStringExtra("city_id");
                String area_id = data.getStringExtra("area_id");
                String place = data.getStringExtra("place");
                String position = data.getStringExtra("position");
                int posi = Integer.parseInt(position);
                addressList.get(posi).setName(name);
                addressList.get(posi).setMobile(mobile);
                addressList.get(posi).setAddress(address);
                addressList.get(posi).setProvince_id(province_id);
                addressList.get(posi).setCity_id(city_id);
                addressList.get(posi).setArea_id(area_id);
                addressList.get(posi).setPlace(place);
                addressAdepter.notifyDataSetChanged();
            }


        }
    }

}
