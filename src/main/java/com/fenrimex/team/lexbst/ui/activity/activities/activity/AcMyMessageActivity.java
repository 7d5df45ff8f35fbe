/*
 * Shows the user's message list with pull-to-refresh and paging, and lets the user mark messages
 * read or delete them, one at a time or all at once. beforeSetView wires the views, the adapter
 * and the MessageNDeleteView, then autoRefresh triggers onRefresh, which resets page to 1 and
 * calls getData; onLoadMore increments page first. The shared page field decides in setData
 * whether a response replaces the list or is appended to it. Each local change to the adapter's
 * data is also sent to the server by setIsRead, which posts with no callback, so the screen never
 * waits on or reacts to that result.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.adapter.AcMessageAdapter;
import com.fenrimex.team.lexbst.ui.activity.activities.model.AcMymessageBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MessageNDeleteView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class AcMyMessageActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, AdapterView.OnItemClickListener, AcMessageAdapter.SwipeClickListner, AcMessageAdapter.OnItemChildClickListner {


    private ListView message_recycleview;
    private AcMessageAdapter acMessageAdapter;
    private MessageNDeleteView messageNDeleteView;
    private View empty_rell;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index sent with each list request: reset to 1 on refresh, incremented before
     * a load-more, and stepped back when a load-more fails.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_to_remind;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        initView();
        initAdapter();
        initDialog();
        // Runs after initView has attached the refresh listener, so the first load goes through
        // onRefresh with page 1.
        refreshLayout.autoRefresh();
    }

    private void initView(){
        ((TextView)findViewById(R.id.title_text)).setText("我的信息");
        message_recycleview = findViewById(R.id.browse_recycle);
        empty_rell = findViewById(R.id.empty_rell);
        refreshLayout = findViewById(R.id.info_refresh);
        findViewById(R.id.delete_all_ll).setOnClickListener(this);
        findViewById(R.id.read_all_ll).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initAdapter(){
        acMessageAdapter = new AcMessageAdapter(this);
        message_recycleview.setAdapter(acMessageAdapter);
        message_recycleview.setOnItemClickListener(this);
        acMessageAdapter.setSwipeClickListner(this);
        acMessageAdapter.setOnItemChildClickListner(this);
    }

    private void initDialog(){
        messageNDeleteView = new MessageNDeleteView(this, deleteHisListner);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.delete_all_ll:
                // Both bulk actions are offered only when at least one message is loaded;
                // deleteHisListner treats position 0 as clear-all and position 1 as mark-all-read.
                if(acMessageAdapter.getData().size()>0){
                    messageNDeleteView.show(0);
                }
                break;
            case R.id.read_all_ll:
                if(acMessageAdapter.getData().size()>0){
                    messageNDeleteView.show(1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is marked read locally (status "1") and redrawn before the server call. The
        // detail screen receives the message's info_id, not its own id.
        AcMymessageBean.ListBean listBean = acMessageAdapter.getData().get(position);
        listBean.setStatus("1");
        acMessageAdapter.notifyDataSetChanged();
        setIsRead(listBean.getId(),"1");
        Intent intent = new Intent(AcMyMessageActivity.this, LocalActivitiesDetailActivity.class);
        intent.putExtra("detailId", listBean.getInfo_id());
        startActivity(intent);
    }

    @Override
    public void delete(int position) {
        // The bean is captured before removal because its id is still needed for the server call
        // after the row is gone.
        AcMymessageBean.ListBean listBean = acMessageAdapter.getData().get(position);
        acMessageAdapter.getData().remove(position);
        acMessageAdapter.notifyDataSetChanged();
        setIsRead(listBean.getId(),"2");
    }

    @Override
    public void read(int position) {
        // Same local-then-server update as onItemClick, but without opening the detail screen.
        AcMymessageBean.ListBean listBean = acMessageAdapter.getData().get(position);
        listBean.setStatus("1");
        acMessageAdapter.notifyDataSetChanged();
        setIsRead(listBean.getId(),"1");
    }

    @Override
    public void itemChildClickListner(View view, int position) {
        switch (view.getId()){

        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request so getData sends the next page; failed() undoes this if the
        // request fails.
        page = page+1;
        getData();
    }

    private void getData(){
        try{
            JSONObject jsonObject = new JSONObject();
            // Request body is a JSON object holding the token and the current numeric page, for
            // example page 2 on the first load-more.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page",page);
            BstRequestClient.getInstance().postNoFilt(this, "local/Personals/comments", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Rolls back a failed load-more. For example, if page 3 fails, page goes back
                    // to 2, so the next load-more asks for 3 again. Page 1 is never decremented.
                    if(page>1){
                        page = page-1;
                    }
                }

                @Override
                public void finish() {
                    // Both indicators are finished here. The no-more-data state is settled
                    // in setData.
                    if(refreshLayout!=null){
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setData(String result){
        try{
            // The first parse only reads code. The typed second parse runs only when code is 0, so
            // any other code leaves the list and the empty view as they were.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result,BaseBean.class);
            if(baseBean.getCode() == 0){
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result,new TypeToken<BaseBean<AcMymessageBean>>(){}.getType());
                AcMymessageBean acMymessageBean = (AcMymessageBean)baseBean.getInfo();
                // Page 1 replaces the adapter's rows; any later page appends.
                if(page == 1){
                    if(acMymessageBean.getList().size()>0){
                        empty_rell.setVisibility(View.GONE);
                        message_recycleview.setVisibility(View.VISIBLE);
                        acMessageAdapter.setNewData(acMymessageBean.getList());
                        if(refreshLayout!=null){
                            // A first page shorter than 10 items, for example 7, is taken as the
                            // whole list, and load-more is closed.
                            if(acMymessageBean.getList().size()<10){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }else{
                        // An empty first page only swaps visibility to the empty view; setNewData
                        // is not called on this path.
                        empty_rell.setVisibility(View.VISIBLE);
                        message_recycleview.setVisibility(View.GONE);
                    }
                }else{
                    if(acMymessageBean.getList().size()>0){
                        acMessageAdapter.addData(acMymessageBean.getList());
                    }else{
                        // A later page with no items ends paging. A later page that is short but
                        // not empty leaves load-more open, so one more request is made.
                        if(refreshLayout!=null){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }
        }catch (Exception e){
            // A parse or mapping exception is only printed; the displayed list is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * Posts id, type and token with a null callback. Callers send type "1" after marking one item
     * read and "2" after removing one. They send an empty id with "3" after the bulk clear and
     * with "4" after the bulk mark-read.
     */
    private void setIsRead(String id,String type){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "comment/setActCommentRead", jsonObject.toString(), "", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Both branches change only the items currently loaded in the adapter, then send a single bulk
     * request with an empty id. Position 0 also hides the list and shows the empty view.
     */
    private MessageNDeleteView.DeleteHisListner deleteHisListner = new MessageNDeleteView.DeleteHisListner() {
        @Override
        public void click(int position) {
            if(position == 0){
                acMessageAdapter.getData().clear();
                acMessageAdapter.notifyDataSetChanged();
                empty_rell.setVisibility(View.VISIBLE);
                message_recycleview.setVisibility(View.GONE);
                setIsRead("", "3");
            }else if(position == 1){
                for(AcMymessageBean.ListBean listBean : acMessageAdapter.getData()){
                    listBean.setStatus("1");
                }
                acMessageAdapter.notifyDataSetChanged();
                setIsRead("", "4");
            }
        }
    };
}
