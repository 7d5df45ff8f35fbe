/*
 * Lists the child membership cards for the card id passed in as "tid" and opens the details for
 * the card the user taps. getVipDataList posts tid and the selected area code while a progress
 * indicator shows, then parses the reply with the shared Gson. Tapping a card opens
 * PropsIntroduceActivity with that card's id. Any EventToolsBean posted on the bus closes this
 * screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.VipPackageCardAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.VipPackageCardBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
 * 会员套餐
 * */

public class VipComboActivity extends BaseActivity implements View.OnClickListener {
    private VipPackageCardAdapter vipAdapter;
    /**
     * The parent card id from the intent, sent as "tid" in the request.
     */
    private String tid = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vip_combo;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        getVipDataList();

    }

    private void initView() {
        tid = getIntent().getStringExtra("tid");

        findViewById(R.id.ll_back).setOnClickListener(this);

        RecyclerView rv_vip = findViewById(R.id.rv_vip);
        rv_vip.setLayoutManager(new LinearLayoutManager(this));
        vipAdapter = new VipPackageCardAdapter(false);
        // bindToRecyclerView attaches the adapter and ties it to the list.
        vipAdapter.bindToRecyclerView(rv_vip);

        vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem may return null for a position outside the data, so the tap is ignored
                // then.
                VipPackageCardBean adapterItem = (VipPackageCardBean) adapter.getItem(position);
                if (adapterItem != null) {
                    Intent intent = new Intent(VipComboActivity.this, PropsIntroduceActivity.class);
                    // The extras fix the target's mode: type "0", vip "1", and the child card's
                    // own id as "tid".
                    intent.putExtra("type", "0");
                    intent.putExtra("tid", adapterItem.getId());
                    intent.putExtra("vip", "1");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getVipDataList() {
        // The progress indicator is closed in finish after any reply, or in the catch if building
        // or sending the request throws.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("tid", tid);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance().postNoFilt(this, "/tool/childCards",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // The reply is parsed twice: first as a raw BaseBean to check
                                // code, and only on 0 again with a TypeToken, so info becomes a
                                // List of VipPackageCardBean.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<List<VipPackageCardBean>> baseData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<VipPackageCardBean>>>() {
                                    }.getType());

                                    List<VipPackageCardBean> data = baseData.getInfo();
                                    // A null or empty list leaves the adapter as it is, and no
                                    // empty view is set.
                                    if (data != null && data.size() > 0) {
                                        vipAdapter.setNewData(data);
                                    }
                                } else {
                                    // A non-zero code shows the server's message as a toast.
                                    ToastUtil.showShortToast(baseBean.getMessage());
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
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventToolsBean closes this screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventToolsBean eventToolsBean) {
        finish();
    }
}
