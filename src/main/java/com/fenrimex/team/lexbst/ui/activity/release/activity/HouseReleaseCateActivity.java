/*
 * Shows the child categories of the category whose id arrives in the launching intent, and lets
 * the user pick one to start a release. beforeSetView reads the id, wires the title bar and radio
 * group, builds the list adapter, and then posts the id to "cate/childCate". The response fills
 * the adapter. The radio group keeps releaseType in step with the checked button. A tapped row
 * opens HouseReleaseActivity with that row's id and name, plus the releaseType current at tap
 * time.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseCateAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateBean;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class HouseReleaseCateActivity extends BaseActivity implements View.OnClickListener {
    private HouseReleaseCateAdapter cateAdapter;
    /**
     * Holds 0 when rb_local is checked and 1 for any other button in rg_type. It is read only when
     * a row is tapped, so changing the radio choice after the list has loaded still affects the
     * next tap.
     */
    private int releaseType = 0;
    private String id;

    /**
     * Callers pass the parent category id, which beforeSetView reads back under the same "id" key.
     */
    public static void getInstance(Context context, String id) {
        Intent intent = new Intent(context, HouseReleaseCateActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_house_release_cate;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // id must be set before getTypeData builds its request, and initAdapter must run before
        // getTypeData so the response callback has a cateAdapter to fill.
        this.id = getIntent().getStringExtra("id");
        initView();
        initAdapter();
        getTypeData();
    }

    private void initAdapter() {
        RecyclerView rv_type = findViewById(R.id.rv_type);
        rv_type.setLayoutManager(new LinearLayoutManager(this));
        cateAdapter = new HouseReleaseCateAdapter();
        cateAdapter.bindToRecyclerView(rv_type);
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are the ChildCateItemBean list handed to setNewData in getTypeData, so this
                // cast matches what was loaded.
                ChildCateItemBean childcateItemBean = (ChildCateItemBean) adapter.getData().get(position);
                if (childcateItemBean != null) {
                    HouseReleaseActivity.getInstance(HouseReleaseCateActivity.this, childcateItemBean.getId(), childcateItemBean.getName(), releaseType);
                }
            }
        });
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("发布类型");

        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        RadioGroup rg_type = findViewById(R.id.rg_type);
        RadioButton rb_local = findViewById(R.id.rb_local);

        // The listener is attached before rb_local is checked, so the setChecked call below runs
        // it and sets releaseType to 0 for the initial state.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_local) {
                    releaseType = 0;
                } else {
                    releaseType = 1;
                }
            }
        });
        rb_local.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 查询类型
     */
    private void getTypeData() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);


            BstRequestClient.getInstance().postNoFilt(this, "cate/childCate", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    // A parse error, or a null info object reached through getInfo, throws inside
                    // this try and is only logged, which leaves the list as it was.
                    try {
                        // This first parse is into a raw BaseBean just to read the code; only a
                        // code of 0 leads to the second, typed parse into ChildCateBean.
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (base.getCode() == 0) {
                            BaseBean<ChildCateBean> entity = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ChildCateBean>>() {
                            }.getType());
                            List<ChildCateItemBean> list = entity.getInfo().getList();
                            // A null or empty list leaves the adapter's current rows in place
                            // instead of clearing them.
                            if (list != null && list.size() > 0) {
                                cateAdapter.setNewData(list);
                            }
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

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
