/*
 * Shows the user's saved addresses and is the entry point for adding or editing one. Setup binds a
 * RecyclerView to an AddressAdapter and loads the list from the address list endpoint. The add
 * button and a tapped row both open AddressAddActivity for a result. A row tap passes the tapped
 * AddressBean so that screen opens in edit mode. When that screen reports RESULT_OK, this activity
 * reloads the list and passes RESULT_OK back to its own caller.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.AddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AddressBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private AddressAdapter addressAdapter;
    /**
     * A single request code covers both adding and editing, since both need the same reaction:
     * reload the list.
     */
    private static final int REQUEST_ADD_ADDRESS = 1002;


    public static void getInstance(Context context) {
        Intent intent = new Intent(context, AddressListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_adress_list;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // initView must run first, because the response handler writes into addressAdapter.
        getAddressData();
    }

    private void initView() {
        TextView title = findViewById(R.id.title_text);
        title.setText("地址列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rvAdress = findViewById(R.id.rv_address);
        rvAdress.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        addressAdapter.bindToRecyclerView(rvAdress);

        findViewById(R.id.tv_address_add).setOnClickListener(this);
        addressAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_address_add:
                // No extra is attached, so AddressAddActivity opens in create mode.
                startActivityForResult(new Intent(this, AddressAddActivity.class), REQUEST_ADD_ADDRESS);
                break;
        }
    }


    private void getAddressData() {
        try {
            // The true argument makes the fastjson object keep keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/addressList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<List<AddressBean>>>() {
                            }.getType();
                            BaseBean<List<AddressBean>> result = BstRequestClient.getInstance().getGson().fromJson(response, type);
                            List<AddressBean> addressBeans = result.getInfo();
                            // A non-empty list replaces the adapter's data; a null or empty list
                            // installs the empty placeholder layout instead.
                            if (addressBeans != null && addressBeans.size() > 0) {
                                addressAdapter.setNewData(addressBeans);
                            } else {
                                addressAdapter.setEmptyView(R.layout.layout_empty_view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Runs as the request's finish hook and closes the progress display.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed edits leave the list untouched, so the network is hit only after a
        // confirmed save.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS://刷新列表
                // Passes success back up so a screen that opened this list for a result can
                // refresh too.
                setResult(RESULT_OK);
                getAddressData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row's bean from the adapter, and the null check keeps a null bean from being
        // sent to the edit screen.
        AddressBean address = (AddressBean) adapter.getItem(position);
        if (address != null) {
            Intent intent = new Intent(this, AddressAddActivity.class);
            intent.putExtra("address", address);
            startActivityForResult(intent, REQUEST_ADD_ADDRESS);
        }
    }
}
