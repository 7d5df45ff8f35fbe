/*
 * Shows the driver's trip records as a paged list loaded from lift/driverCarLog. A row's stop
 * button ends an open trip via lift/finishTrip. In manage mode, tapping rows selects them for
 * deletion via lift/deleteDriverCarLog. The bottom button does two jobs: its current text decides
 * whether it deletes the selection or starts publishing, which calls lift/getCarDriver and
 * forwards the returned car and driver lists to CarCarerPublishActivity. A CarPublishEvent on
 * EventBus reloads from page 1. The methods share three pieces of state: isSelect for the mode,
 * recordList for the selected ids, and page for paging.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarPublishEvent;
import com.fenrimex.team.lexbst.ui.adepter.RecordAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CheckAuthorBean;
import com.fenrimex.team.lexbst.ui.bean.StartRecordBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordingActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_right;
    private RecyclerView recycle_record_list;
    private TextView delete_record;
    private RecordAdapter recordAdepter = null;
    /**
     * 0 means normal mode and 1 means manage mode, where row taps toggle selection. Only
     * toggleManageMode, back and a successful deleteDriver change it.
     */
    private int isSelect = 0;
    /**
     * Ids of the records selected in manage mode. Its size picks the bottom button text, and
     * deleteDriver sends the ids and then clears the list.
     */
    private List<String> recordList = new ArrayList<>();
    /**
     * 1-based page number sent to the server. setData replaces the whole list when this is 1 and
     * appends the rows for any higher value.
     */
    private int page = 1;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        initAdepter();
        getData();
    }

    /**
     * ll_more is hidden and ll_more_right is shown so the title bar's right slot acts as the
     * manage toggle. Both that container and tv_right inside it lead to toggleManageMode.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("发车记录");
        tv_right = findViewById(R.id.tv_right);
        recycle_record_list = findViewById(R.id.recycle_record_list);
        delete_record = findViewById(R.id.delete_record);
        delete_record.setText(R.string.release_order);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        tv_right.setText("管理");
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.delete_record).setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    private void initAdepter() {
        recordAdepter = new RecordAdapter();
        recycle_record_list.setLayoutManager(new LinearLayoutManager(this));
        recycle_record_list.setAdapter(recordAdepter);
        recordAdepter.setOnItemChildClickListener(this);
        recordAdepter.setOnItemClickListener(this);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        recordAdepter.setOnLoadMoreListener(this,recycle_record_list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
            case R.id.ll_more_right:
                toggleManageMode();
                break;
            // Branches on the button's current text. When it reads 删除, the selected records are
            // deleted after a confirmation dialog; any other text starts the publish check with an
            // empty dc_id.
            case R.id.delete_record:
                if ("删除".equals(delete_record.getText().toString())) {
                    deleDialog();
                } else {
                    checkLiftRelease("");
                }
                break;
            case R.id.ll_back:
                back();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.startrecord_stop:
                StartRecordBean dataBean = (StartRecordBean)adapter.getData().get(position);
                if ("0".equals(dataBean.getStatus()))
                stopMarchDialog(dataBean.getId(),position);
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StartRecordBean dataBean = (StartRecordBean)adapter.getData().get(position);
        if (isSelect == 1) {
            if (dataBean.isSelect()) {
                dataBean.setSelect(false);
                recordList.remove(dataBean.getId());
            } else {
                dataBean.setSelect(true);
                recordList.add(dataBean.getId());
            }
            if (recordList.size() > 0) {
                delete_record.setText(R.string.chat_del);
            } else {
                delete_record.setText(R.string.release_order);
            }
            // A full refresh is used so every row redraws its selection state.
            recordAdepter.notifyDataSetChanged();
        }
    }

    /**
     * Increments before requesting, so setData sees the page being loaded. On failure the adapter
     * is told loadMoreFail, and the page is rolled back.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(this, "lift/driverCarLog", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            setData(result);
                        }

                        @Override
                        public void failed(Exception e) {
                                if (page > 1) {
                                    page--;
                                }
                                recordAdepter.loadMoreFail();
                        }

                        @Override
                        public void finish() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if ("0".equals(obj.getString("code"))) {
                JSONArray info = obj.getJSONArray("info");
                List<StartRecordBean> startRecordBeans =  new ArrayList<>() ;
                if (info.length() > 0) {
                    // Each of the eight fields is read with getString, which throws if a key is
                    // missing. One incomplete record therefore drops the whole page through the
                    // outer catch.
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject startObj = info.getJSONObject(i);
                        String id = startObj.getString("id");
                        String start_area = startObj.getString("start_area");
                        String end_area = startObj.getString("end_area");
                        String driver_name = startObj.getString("driver_name");
                        String licence_plate = startObj.getString("licence_plate");
                        String create_time = startObj.getString("create_time");
                        String type = startObj.getString("type");
                        String status = startObj.getString("status");
                        startRecordBeans.add(new StartRecordBean.Build()
                                .setId(id)
                                .setStart_area(start_area)
                                .setEnd_area(end_area)
                                .setDriver_name(driver_name)
                                .setLicence_plate(licence_plate)
                                .setCreate_time(create_time)
                                .setType(type)
                                .setStatus(status)
                                .build());

                    }
                }
                // On page 1 an empty result shows the empty view with null data, and a non-empty
                // result replaces the list. On later pages an empty result calls
                // loadMoreEnd(false) to stop further loading. Otherwise the pending load is marked
                // complete and the rows are appended.
                if (page == 1){
                    if (startRecordBeans.size() > 0){
                        recordAdepter.setNewData(startRecordBeans);
                    }else {
                        recordAdepter.setEmptyView(getEmptyView());
                        recordAdepter.setNewData(null);
                    }
                }else {
                    if (startRecordBeans.size() <= 0){
                        recordAdepter.loadMoreEnd(false);
                    }else {
                        recordAdepter.loadMoreComplete();
                        recordAdepter.addData(startRecordBeans);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取空view
     */
    private View getEmptyView(){
        // A new empty view is inflated on every call with no parent, so the adapter can attach it
        // wherever it needs to.
        View emptyview = LayoutInflater.from(this).inflate(R.layout.layout_empty_start_record,null,false);
        emptyview.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return emptyview;
    }

    /**
     * 结束行程
     */
    private void stopMarchDialog(String dc_id,int position) {
        PromptView tipDialog = new PromptView(this);
        tipDialog.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                stopMarch(dc_id,position);
            }
        });
        tipDialog.setMessage("确认结束行程吗?");
        tipDialog.show();
    }
    /**
     * After code "0", the position is used to find the bean again. The bean is changed in place
     * and notifyItemChanged redraws just that row. The progress indicator is closed in finish for
     * every outcome of the request, and in the catch when building the request throws.
     */
    private void stopMarch(String dc_id,int position) {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("dc_id", dc_id);

            BstRequestClient.getInstance().postNoFilt(this, "lift/finishTrip", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                if ("0".equals(obj.getString("code"))){
                                    StartRecordBean dataBean = recordAdepter.getData().get(position);
                                    dataBean.setStatus("1");
                                    recordAdepter.notifyItemChanged(position);
                                }
                            } catch (JSONException e) {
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
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Nothing is sent until the user confirms the dialog. The selected ids are then read from
     * recordList.
     */
    private void deleDialog() {
        PromptView tipDialog = new PromptView(this);
        tipDialog.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                delete();
            }
        });
        tipDialog.setMessage("确认删除?");
        tipDialog.show();
    }

    private void delete() {
        // Copies the selected ids into an array so they can be wrapped in a JSONArray.
        String[] strings = new String[recordList.size()];
        deleteDriver(recordList.toArray(strings));
    }

    /**
     * 删除
     */
    private void deleteDriver(String[] driverIds) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("dc_ids", new JSONArray(driverIds));
            BstRequestClient.getInstance().postNoFilt(this, "lift/deleteDriverCarLog", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (Integer.parseInt(obj.getString("code")) == 0) {
                                    List<StartRecordBean> loadedRecords = recordAdepter.getData();
                                    for (String id : recordList) {
                                        for (int i = 0; i < loadedRecords.size(); i++) {
                                            if (!TextUtils.isEmpty(id) && id.equals(loadedRecords.get(i).getId())) {
                                                recordAdepter.remove(i);
                                            }
                                        }
                                    }
                                    recordList.clear();
                                    tv_right.setText("管理");
                                    recordAdepter.setBoolean(false);
                                    delete_record.setText(R.string.release_order);
                                    isSelect = 0;
                                    // Null data together with the empty view makes the list show
                                    // the empty-record layout once the last row has been deleted.
                                    if (recordAdepter.getData().size() <= 0){
                                        recordAdepter.setNewData(null);
                                        recordAdepter.setEmptyView(getEmptyView());
                                    }
                                }
                                toast(obj.getString("message"));
                            } catch (JSONException e) {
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
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 发布检测司机接口
     */
    private void checkLiftRelease(String dc_id) {
        showProgress();
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "lift/getCarDriver", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            setAuthorData(result,dc_id);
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
     * The response is parsed twice. The first pass reads it as a raw BaseBean just to check the
     * code, and only on success is it parsed again with a TypeToken to get a typed
     * CheckAuthorBean. The cars and drivers are cast to Serializable for the Bundle under the keys
     * carlist and driverlist, and dc_id travels as a separate extra.
     */
    private void setAuthorData(String result,String dc_id) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<CheckAuthorBean> bean = (BaseBean<CheckAuthorBean>) BstRequestClient.getInstance().getGson().fromJson(result
                        , new TypeToken<BaseBean<CheckAuthorBean>>() {
                        }.getType());
                CheckAuthorBean checkAuthorBean = bean.getInfo();
                Intent intent = new Intent(this, CarCarerPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("carlist", (Serializable) checkAuthorBean.getCars());
                bundle.putSerializable("driverlist", (Serializable) checkAuthorBean.getDrivers());
                intent.putExtra("dc_id", dc_id);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                toast( baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering manage mode keeps any earlier recordList contents, so the button can show chat_del
     * right away. Leaving only resets the button and row checkboxes; recordList and the beans'
     * select flags stay as they are.
     */
    private void toggleManageMode() {
        if (isSelect == 0) {
            tv_right.setText("完成");
            recordAdepter.setBoolean(true);
            isSelect = 1;
            if (recordList.size() > 0) {
                delete_record.setText(R.string.chat_del);
            } else {
                delete_record.setText(R.string.release_order);
            }
        } else {
            tv_right.setText("管理");
            recordAdepter.setBoolean(false);
            delete_record.setText(R.string.release_order);
            isSelect = 0;
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * In manage mode, back leaves manage mode instead of closing the screen. The system back key
     * goes through the same path.
     */
    private void back (){
        if (isSelect == 1) {
            tv_right.setText("管理");
            recordAdepter.setBoolean(false);
            delete_record.setText(R.string.release_order);
            isSelect = 0;
        } else {
            finish();
        }
    }

    /**
     * Resets to page 1 so setData replaces the list instead of appending. The selected ids are
     * cleared so the button returns to release_order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CarPublishEvent event){
        page = 1;
        recordList.clear();
        delete_record.setText(R.string.release_order);
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in beforeSetView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_start_recording;
    }
}
