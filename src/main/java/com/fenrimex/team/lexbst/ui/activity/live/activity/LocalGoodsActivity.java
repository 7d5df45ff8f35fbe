/*
 * Shows a searchable, paged list of goods for the selected city code. Every reload goes through
 * srfColony.autoRefresh, whose listener resets page to 1, while the adapter's load-more raises
 * page. Both call getHotShopLists, which sends the current page and keyword. setHotData replaces
 * the list for page 1 and appends for later pages. Typing triggers a refresh 500 ms after the last
 * change, or at once on Enter. Item taps open a detail screen chosen by is_active.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.HotBrandAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandGoodBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LocalGoodsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * The 1-based page is shared by refresh and load-more. It is read when the request is built
     * and in the callbacks.
     */
    private int page = 1;
    private HotBrandAdepter hotBrandAdepter;
    private SmartRefreshLayout srfColony;
    private EditText edtKeyword;
    /**
     * This clear button is visible only while the keyword is non-empty.
     */
    private View img_delete_phone;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, LocalGoodsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetView() {
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // The first load uses the same path as pull-to-refresh: autoRefresh fires the listener,
        // which calls refreshData.
        srfColony.autoRefresh();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("本地商品");
        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);
        edtKeyword = (EditText) findViewById(R.id.edt_keyword);
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是回车键
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    srfColony.autoRefresh();
                }
                return false;
            }
        });
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels the pending search and schedules a new one. Typing "abc"
                // quickly therefore gives one refresh, 500 ms after the last letter.
                if (s.length() > 0) {
                    img_delete_phone.setVisibility(View.VISIBLE);
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        edtKeyword.removeCallbacks(delayRun);
                    }
                    //延迟500ms，如果不再输入字符，则执行该线程的run方法
                    edtKeyword.postDelayed(delayRun, 500);
                } else {
                    // Emptying the text only cancels the pending search. The list is reloaded with
                    // an empty keyword only by the clear button.
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        edtKeyword.removeCallbacks(delayRun);
                    }
                    img_delete_phone.setVisibility(View.GONE);
                }
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_local);
        rv.setLayoutManager(new LinearLayoutManager(this));
        hotBrandAdepter = new HotBrandAdepter();
        hotBrandAdepter.bindToRecyclerView(rv);
        // Load-more is attached to the same RecyclerView the adapter is bound to.
        hotBrandAdepter.setOnLoadMoreListener(this, rv);
        hotBrandAdepter.setOnItemClickListener(this);
        // The listeners above reference srfColony only inside callbacks, so assigning it here,
        // after they are set, is enough.
        srfColony = (SmartRefreshLayout) findViewById(R.id.srf_colony);

        srfColony.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // Assigned after the TextWatcher is added. The watcher uses it only when the text changes,
        // which happens after this method returns.
        img_delete_phone = findViewById(R.id.img_delete_phone);
        img_delete_phone.setOnClickListener(this);
    }

    private void refreshData() {
        // Reset before the request so that setHotData replaces the list instead of appending.
        page = 1;
        getHotShopLists();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_local_goods;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.img_delete_phone) {
            // Clearing fires afterTextChanged with empty text, which hides this button and cancels
            // any pending search. autoRefresh then reloads page 1 with no keyword.
            edtKeyword.setText("");
            srfColony.autoRefresh();
        }
    }

    /**
     * Posted with a delay by the TextWatcher. It runs on the main thread through the EditText's
     * handler.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            srfColony.autoRefresh();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request and rolled back if the request fails, so the retry
        // asks for the same page.
        page++;
        getHotShopLists();
    }

    /**
     * 列表点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // is_active "0" opens the points-mall detail with good_id, and "1" or "2" open the
        // flash-sale detail with id. Any other value does nothing.
        HomeBrandGoodBean data = (HomeBrandGoodBean) adapter.getData().get(position);
        switch (data.getIs_active()) {
            //积分
            case "0":
                Intent integralIntent = new Intent(LocalGoodsActivity.this, IntegraMallDetailActivity_W.class);
                integralIntent.putExtra("good_id", data.getId());
                startActivity(integralIntent);
                break;
            case "1":
            case "2":
                Intent intent = new Intent(LocalGoodsActivity.this, PanicBuyDetailActivity.class);
                intent.putExtra("id", data.getId());
                startActivity(intent);
                break;
        }
    }

    private void getHotShopLists() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("city_code", HUtils.getLocAreacodeSelect());
            // page and keyword are read when the request is built, so a load-more searches the
            // keyword currently in the box.
            json.put("page", page);
            json.put("keyword", edtKeyword.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, "videos/GoodsSelect/sellGoodLists", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    setHotData(content);
                }


                @Override
                public void finish() {
                    // Only the pull-to-refresh indicator is stopped here. The load-more state is
                    // settled in setHotData, or in failed when the request fails.
                    if (srfColony != null) {
                        srfColony.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more failures step the page back. A failed refresh keeps page 1
                    // and just stops the indicator in finish.
                    if (page > 1) {
                        page--;
                        hotBrandAdepter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHotData(String content) {
        try {
            // The response is parsed twice: first untyped to read the code, then with the list
            // type. On a non-zero code the refresh stops and the list stays unchanged; a load-more
            // steps the page back and offers the retry, as a failed request does.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<List<HomeBrandGoodBean>>>() {
                }.getType();
                BaseBean<List<HomeBrandGoodBean>> baseBeanListBottom = BstRequestClient.getInstance().getGson().fromJson(content, type);
                List<HomeBrandGoodBean> hotBrandGoodBeanList = baseBeanListBottom.getInfo();
                // Page 1 replaces the list. Fewer than 10 items means there is nothing more to
                // load, e.g. 7 items are shown and load-more ends at once.
                if (page == 1) {
                    if (hotBrandGoodBeanList != null && hotBrandGoodBeanList.size() > 0) {
                        hotBrandAdepter.setNewData(hotBrandGoodBeanList);
                        if (hotBrandGoodBeanList.size() < 10)
                            hotBrandAdepter.loadMoreEnd();
                    } else {
                        // An empty or missing first page installs the empty layout and then
                        // applies that list.
                        hotBrandAdepter.setEmptyView(R.layout.layout_empty_view);
                        hotBrandAdepter.setNewData(hotBrandGoodBeanList);
                    }
                } else {
                    // For later pages a missing or empty list ends load-more, and false keeps the
                    // end footer visible.
                    if (hotBrandGoodBeanList != null && hotBrandGoodBeanList.size() > 0) {
                        hotBrandAdepter.addData(hotBrandGoodBeanList);
                        hotBrandAdepter.loadMoreComplete();
                    } else {
                        hotBrandAdepter.loadMoreEnd(false);
                    }
                }
            } else if (page > 1) {
                page--;
                hotBrandAdepter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
