/*
 * Shows a picker screen that lists four fixed delivery place names and closes when a row or the
 * back button is tapped. beforeSetView styles the status bar, then initView creates and binds the
 * adapter, and only after that does getData fill it, so getData must not run before initView. A
 * tap records the choice only on the tapped bean, by setting its select flag just before the
 * screen finishes.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DeliveryAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryAddressBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

//配送地址
public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {
    private DeliveryAddressAdapter addressAdapter;

    /**
     * Starts this screen with an explicit intent that carries no extras, because the list does not
     * depend on the caller.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, DeliveryAddressActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_delivery_address;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("选择配送地址");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView rv_address = findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new DeliveryAddressAdapter();
        addressAdapter.bindToRecyclerView(rv_address);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is an index into the adapter data, so 2 gives the third name. A
                // null bean makes the tap do nothing.
                DeliveryAddressBean bean = addressAdapter.getItem(position);
                if (bean != null) {
                    bean.setSelect(true);
                    // The row is refreshed before finish so that its selected state is drawn,
                    // although the screen closes right after.
                    adapter.notifyItemChanged(position);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }


    /**
     * The list is built locally with a new bean for each name, so each row has its own select
     * flag. setNewData then replaces whatever the adapter held before.
     */
    private void getData() {
        List<DeliveryAddressBean> datas = new ArrayList<>();
        DeliveryAddressBean bean;
        bean = new DeliveryAddressBean();
        bean.setName("凤巢园");
        datas.add(bean);
        bean = new DeliveryAddressBean();
        bean.setName("树袋熊网咖");
        datas.add(bean);
        bean = new DeliveryAddressBean();
        bean.setName("绿地写字楼");
        datas.add(bean);
        bean = new DeliveryAddressBean();
        bean.setName("徽乡园食府");
        datas.add(bean);
        addressAdapter.setNewData(datas);
    }
}
