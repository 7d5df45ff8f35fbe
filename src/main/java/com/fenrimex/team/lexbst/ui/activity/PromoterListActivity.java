/*
 * Lists the user's promoters in one request when the screen opens and lets each one be turned on
 * or off with a switch on its row. getData parses the response twice: first as a plain BaseBean to
 * check the code, then with a generic type to get the list. A switch change calls onOrOffPromoter,
 * which posts the id and the wanted status with a sign, then updates the row's item if the server
 * returns code 0. Each request shows the progress view first, and its finish callback closes it.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.PromoterBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SwitchButton;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广员列表
 */
public class PromoterListActivity extends BaseActivity implements View.OnClickListener {
    private PromoterAdapter promoterAdapter;
    private RecyclerView promoter_rv;

    @Override
    protected void beforeSetView() {
        // The progress view is closed by getData's finish callback, after success or failure.
        showProgress();
        initView();
        getData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("推广员列表");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        promoter_rv = (RecyclerView) findViewById(R.id.promoter_rv);
        initRecycle();
    }

    private void initRecycle() {
        promoter_rv.setLayoutManager(new LinearLayoutManager(this));
        promoterAdapter = new PromoterAdapter();
        promoterAdapter.bindToRecyclerView(promoter_rv);
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "partner/spreadList",
                    object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String responce) {
                            // This first parse only reads the code, and the second parse with a
                            // TypeToken turns info into a typed list of PromoterBean.
                            BaseBean mBeans = BstRequestClient.getInstance()
                                    .getGson().fromJson(responce, BaseBean.class);
                            if (mBeans.getCode() == 0) {
                                mBeans = BstRequestClient.getInstance().getGson().fromJson(responce,
                                        new TypeToken<BaseBean<List<PromoterBean>>>() {
                                        }.getType());
                                List<PromoterBean> beans = (List<PromoterBean>) mBeans.getInfo();
                                if (beans != null && beans.size() > 0) {
                                    promoterAdapter.setNewData(beans);
                                } else {
                                    // A null or empty list clears the rows before the empty layout
                                    // is shown.
                                    promoterAdapter.setNewData(null);
                                    promoterAdapter.setEmptyView(R.layout.layout_empty_view);
                                }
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
            e.printStackTrace();
        }
    }

    /**
     * 启用或者禁用推广员
     */
    private void onOrOffPromoter(PromoterBean promoterBean, String id, String status, int position) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            // TreeMap keeps the keys sorted, so the sign input always has "id" before "type". The
            // token goes in the body but not into the signed map.
            TreeMap<String, String> paramList = new TreeMap<>();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            object.put("type", String.valueOf(status));
            paramList.put("id", id);
            paramList.put("type", String.valueOf(status));
            String sign = JsonEncryption.getMd5Str(paramList);
            BstRequestClient.getInstance().postNoFilt(this, "/partner/forbiden",
                    object.toString(), sign, new RequestCallBack() {
                        @Override
                        public void onResponse(String responce) {
                            try {
                                JSONObject object = new JSONObject(responce);
                                // The code is read as text, so a response with code 0 passes this
                                // check.
                                if ("0".equals(object.getString("code"))) {
                                    // "2" stores the disabled status, and any other value stores
                                    // "1", which matches what the switch showed.
                                    if ("2".equals(status)) {
                                        promoterBean.setStatus("2");
                                    } else {
                                        promoterBean.setStatus("1");
                                    }
                                    promoterAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // The item is left unchanged on failure, so redrawing every row sets
                            // the switch back to its saved status.
                            promoterAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds one promoter row: the name, a round avatar and a switch that shows and changes the
     * promoter's status.
     */
    private class PromoterAdapter extends BaseQuickAdapter<PromoterBean, BaseViewHolder> {

        PromoterAdapter() {
            super(R.layout.item_promoter);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromoterBean item) {
            helper.setText(R.id.username, item.getUsername());
            ImageUtil.loadCircleImage(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.user_portrait));
            // Status "2" shows the switch off; any other status, including null, shows it on.
            // The previous listener is cleared first, so showing the saved state sends nothing.
            ((SwitchButton) helper.getView(R.id.toggle_promoter)).setOnCheckedChangeListener(null);
            if ("2".equals(item.getStatus())) {
                ((SwitchButton) helper.getView(R.id.toggle_promoter)).setChecked(false);
            } else {
                ((SwitchButton) helper.getView(R.id.toggle_promoter)).setChecked(true);
            }
            ((SwitchButton) helper.getView(R.id.toggle_promoter)).setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        // Turning the switch on asks for status "1", and turning it off asks for
                        // "2".
                        onOrOffPromoter(item, item.getId(), "1", helper.getAdapterPosition());
                    } else {
                        onOrOffPromoter(item, item.getId(), "2", helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_promoterlist;
    }
}
