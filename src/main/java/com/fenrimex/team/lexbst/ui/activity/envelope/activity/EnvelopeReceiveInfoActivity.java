/*
 * Lists the red packets received in one hour slot, passed in as the hour extra, with a header line
 * showing the amount grabbed; the data comes page by page from /AdvRedPacket/packetDeatail.
 * onResume and every EnvelopeInfoRefreshBean event start a pull refresh, which resets page to 1
 * and calls getData. Reaching the end of the list raises page and calls getData again, and
 * setRecordData then either replaces or appends rows. Leaving through the back control or the back
 * key posts an EnvelopeRefreshBean(1) event. The activity stays registered with EventBus from
 * beforeSetView until onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.adapter.EnvelopInfoAdapter;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeInfoRefreshBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeRecordInfoBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeRefreshBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*红包领取的对应时间内的领取列表*/
public class EnvelopeReceiveInfoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private FrameLayout flHead;
    private EnvelopInfoAdapter recordAdapter;
    /**
     * The page to request: set to 1 on refresh, raised by load-more, and lowered again when a
     * request or its parsing fails.
     */
    private int page = 1;
    private String hour;
    private TextView tvAmount;


    /**
     * Opens this screen for the given hour, which getData sends unchanged with every request.
     */
    public static void getInstance(Context context, String hour){
        Intent intent = new Intent(context, EnvelopeReceiveInfoActivity.class);
        intent.putExtra("hour",hour);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // The hour is read before initView, so it is already set when onResume starts the first
        // refresh.
        hour = getIntent().getStringExtra("hour");

        // Registered here and unregistered in onDestroy, so onMoonEvent receives events for the
        // activity's whole life.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        flHead = findViewById(R.id.fl_head);
        tvAmount = findViewById(R.id.tv_amount);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView record = findViewById(R.id.rv_record);
        record.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new EnvelopInfoAdapter();
        recordAdapter.bindToRecyclerView(record);
        // Reaching the end of the list calls onLoadMoreRequested.
        recordAdapter.setOnLoadMoreListener(this,record);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a pull refresh each time the screen comes to the front, which reloads the list
        // from page 1 through onRefresh.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EnvelopeInfoRefreshBean info){
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            // The event is posted before finish; onBackPressed posts the same event, so both ways
            // out of the screen notify subscribers.
            EventBus.getDefault().post(new EnvelopeRefreshBean(1));
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("hour", hour);
            // The response arrives through the callback: every path stops the refresh spinner, and
            // failed also lowers page.
            BstRequestClient.getInstance().postNoFilt(this, "/AdvRedPacket/packetDeatail", jsonObject.toString(),"", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    refreshLayout.finishRefresh();
                    setRecordData(result);
                }

                @Override
                public void failed(Exception exception) {
                    refreshLayout.finishRefresh();
                    page--;
                }

                @Override
                public void finish() {
                    // Besides stopping the spinner, finish puts the load-more footer into its
                    // failed state.
                    refreshLayout.finishRefresh();
                    if (recordAdapter != null) {
                        recordAdapter.loadMoreFail();
                    }
                }
            });
        }catch (Exception e){
            // A JSON error while building the request body only stops the spinner and leaves page
            // unchanged.
            e.printStackTrace();
            refreshLayout.finishRefresh();
        }
    }

    private void setRecordData(String result){
        try {
            TypeToken typeToken = new TypeToken<BaseBean<EnvelopeRecordInfoBean>>(){};
            BaseBean<EnvelopeRecordInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(result,typeToken.getType());

            // Code 0 is success; only then is the header amount shown and the list updated.
            if(baseBean.getCode()==0){
                // The prefix is four characters followed by the yuan sign, so the sign sits at
                // index 4.
                SpannableString string = new SpannableString("抢到红包¥"+baseBean.getInfo().getAmount()+"元");

                // The span paints its text at 24dp in #fb5a46. It runs from index 4 to the
                // amount's length plus 5, exclusive: for amount "1.50" that is 4 to 9, which
                // covers the yuan sign and the amount but not the closing character.
                string.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setTextSize(DensityUtil.dp2px(24));
                        textPaint.setColor(Color.parseColor("#fb5a46"));
                    }
                },4, baseBean.getInfo().getAmount().length()+5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvAmount.setText(string);
            }else {
                // A nonzero code leaves the list unchanged and steps the page back, as failed()
                // does, so a retry asks for the same page.
                page--;
                return;
            }

            // On page 1 a non-empty list replaces the data, and fewer than 10 rows ends paging, so
            // a page of 7 rows asks for no more.
            if(page==1){
                if(baseBean.getInfo().getList().size()>0){
                    recordAdapter.setNewData(baseBean.getInfo().getList());

                    if (baseBean.getInfo().getList().size() < 10) {
                        recordAdapter.loadMoreEnd();
                    }
                }else{
                    // An empty first page shows the shared empty layout and clears any old rows.
                    recordAdapter.setEmptyView(R.layout.bst_empty_view);
                    recordAdapter.setNewData(baseBean.getInfo().getList());
                }
            }else{
                // On later pages an empty result ends paging, and a non-empty one is appended with
                // the footer set back to complete.
                if (baseBean.getInfo().getList().size() <= 0) {
                    recordAdapter.loadMoreEnd(false);
                }else {
                    recordAdapter.addData(baseBean.getInfo().getList());
                    recordAdapter.loadMoreComplete();
                }
            }
        }catch (Exception e){
            // Any exception while parsing or reading the response, such as a null info, undoes the
            // page increment.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the system back handling, the same way the back control does it in onClick.
        EventBus.getDefault().post(new EnvelopeRefreshBean(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_envelope_receive_info;
    }
}
