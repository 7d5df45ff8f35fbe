/*
 * Shows the signed-in user's drivers in a list fetched once from the server, and lets the user
 * switch into a selection mode to pick drivers and delete them. The mode flag isSelect and the
 * picked ids in selectedIds are shared by the toolbar button, item taps, back handling and the
 * delete callback, which all set or reset them together with the toolbar text, the bottom button
 * text and the adapter's flag. The bottom button's current text decides whether it opens the
 * add-driver screen or a delete prompt. In browse mode a tap routes by the driver's status to a
 * toast, an edit screen or a show screen. The activity registers with EventBus during setup,
 * unregisters in onDestroy, and closes on an owner-certification event.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.OwnerAuthorActivity;
import com.fenrimex.team.lexbst.ui.adepter.DriverManagerAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.DriverBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机管理
 */
public class DriverManagerActivity extends BaseActivity implements View.OnClickListener {

    private DriverManagerAdapter managerAdepter = null;
    private RecyclerView driver_list_recycle;
    private TextView driver_add_data,tv_right;
    /**
     * 0 means browse mode and 1 means selection mode; onClick, back and a successful delete are
     * the places that change it.
     */
    private int isSelect = 0;
    /**
     * Ids picked in selection mode: resetDriveItemStatus adds or removes them one per tap, delete
     * sends them as d_ids, and only a successful delete clears them.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_driver_manager;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Registered before the list is fetched so events arriving during setup are delivered;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        initAdepter();
        getDriverList();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_text)).setText("司机管理");
        tv_right = findViewById(R.id.tv_right);
        driver_list_recycle = findViewById(R.id.driver_list_recycle);
        driver_add_data = findViewById(R.id.driver_add_data);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("管理");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        driver_add_data.setOnClickListener(this);
        driver_add_data.setText(R.string.add_driver);
    }

    @Override
    public void onClick(View view) {
        // Both the toolbar text and the more-right area toggle the mode, so they share one case.
        switch (view.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.tv_right:
            case R.id.ll_more_right:
                if (isSelect == 0) {
                    tv_right.setText("完成");
                    // Entering selection mode with leftover picks shows delete straight away.
                    // selectedIds is only cleared after a successful delete, so earlier picks survive
                    // a mode toggle.
                    if (selectedIds.size() > 0) {
                        driver_add_data.setText(R.string.chat_del);
                    } else {
                        driver_add_data.setText(R.string.add_driver);
                    }
                    // Hands the new mode to the adapter; the same call with false appears wherever
                    // selection mode ends.
                    managerAdepter.setBoolean(true);

                    isSelect = 1;
                } else {
                    tv_right.setText("管理");
                    driver_add_data.setText(R.string.add_driver);
                    managerAdepter.setBoolean(false);
                    isSelect = 0;
                }
                break;
            case R.id.driver_add_data:
                // The button's visible text picks the action: the delete prompt when it equals 删除
                // (set from chat_del while ids are picked), otherwise the add-driver screen.
                if (("删除").equals(driver_add_data.getText().toString())) {
                    deleDialog();
                } else {
                    startActivity(new Intent(this, OwnerAuthorActivity.class));
                }
                break;
            default:
                break;
        }
    }


    private void initAdepter() {
        managerAdepter = new DriverManagerAdapter();
        driver_list_recycle.setLayoutManager(new LinearLayoutManager(this));
        managerAdepter.openLoadAnimation();
        driver_list_recycle.setAdapter(managerAdepter);
        managerAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap only toggles the pick. Otherwise the status string
                // chooses: "0" toasts that review is pending, "1" opens the edit screen, "2" the
                // show screen, both with the id as the string extra "id"; any other value does
                // nothing.
                if (isSelect == 1) {
                    resetDriveItemStatus(adapter, position);
                } else {
                    DriverBean.InfoBean driver = ((DriverBean.InfoBean) adapter.getData().get(position));
                    String status = driver.getStatus();
                    switch (status) {
                        case "0":
                            toast("正在审核中...");
                            break;
                        case "1":
                            Intent inAuthor = new Intent(DriverManagerActivity.this,OwnerAuthorEditActivity.class);
                            inAuthor.putExtra("id",""+driver.getId());
                            startActivity(inAuthor);
                            break;
                        case "2":
                            Intent inShow = new Intent(DriverManagerActivity.this,OwnerAuthorShowActivity.class);
                            inShow.putExtra("id",""+driver.getId());
                            startActivity(inShow);
                            break;
                    }
                }

            }
        });

    }

    /**
     * Flips the tapped driver's select flag and adds or removes its id to match, so an id is
     * listed exactly while its item is flagged. The bottom text then follows the count: picking
     * two drivers and unpicking one still shows delete, unpicking both returns to add. The whole
     * list is redrawn.
     */
    private void resetDriveItemStatus(BaseQuickAdapter adapter, int position) {
        DriverBean.InfoBean driver = ((DriverBean.InfoBean) adapter.getData().get(position));
        if (driver.isSelect()) {
            driver.setSelect(false);
            selectedIds.remove(driver.getId());
        } else {
            driver.setSelect(true);
            selectedIds.add(driver.getId());
        }
        if (selectedIds.size() > 0) {
            driver_add_data.setText(R.string.chat_del);
        } else {
            driver_add_data.setText(R.string.add_driver);
        }

        managerAdepter.notifyDataSetChanged();
    }

    /**
     * 获取司机列表
     */
    private void getDriverList() {
        try {
            JSONObject jo = new JSONObject();

            // The token goes into the JSON body and also into a TreeMap, which keeps its keys
            // sorted, from which JsonEncryption.getMd5Str builds the fourth argument of
            // postNoFilt.
            TreeMap<String, String> tm = new TreeMap<>();
            jo.put("token",HUtils.getToken());
            tm.put("token",HUtils.getToken());


            BstRequestClient.getInstance().postNoFilt(this, "/lift/myDriversLists",
                    jo.toString(), JsonEncryption.getMd5Str(tm), new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }

                        @Override
                        public void finish() {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply twice: first as RequestBean to read the code, then, only for code 0, as
     * DriverBean. A non-empty info list replaces the data and shows the list; an empty one
     * installs the empty view before setting the data so the placeholder appears; a null info
     * leaves everything unchanged.
     */
    private void setData(String response) {
        Gson gson = new Gson();
        RequestBean rb = gson.fromJson(response, RequestBean.class);
        if(rb.getCode() == 0){
            DriverBean bean = gson.fromJson(response, DriverBean.class);
            if(bean.getInfo()!=null) {
                if (bean.getInfo().size() > 0) {
                    managerAdepter.setNewData(bean.getInfo());
                    driver_list_recycle.setVisibility(View.VISIBLE);
                } else {
                    managerAdepter.setEmptyView(getEmptyView());
                    managerAdepter.setNewData(bean.getInfo());
                }
            }
        }
    }

    private View getEmptyView() {
        // Inflated without a parent; its start button opens the same owner authorisation screen as
        // the add button.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_driver,null,false);
        emptyView.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriverManagerActivity.this,OwnerAuthorActivity.class));
            }
        });
        return emptyView;
    }

    private void deleDialog() {
        // Confirmation prompt; confirming shows progress and runs delete, and deleteDriver's
        // finish callback or catch block closes that progress.
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                delete();
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * 删除选中的司机
     */
    private void delete() {
        // Sizing the array to selectedIds lets toArray fill it in place instead of allocating a new
        // one. An empty selectedIds sends an empty d_ids array.
        String[] ids = new String[selectedIds.size()];
        deleteDriver(selectedIds.toArray(ids));
    }


    /**
     * Posts {"d_ids": [...]}; org.json wraps the String array from the map as a JSON array. Unlike
     * the list fetch, the fourth argument is an empty string.
     */
    private void deleteDriver(String[] ids) {
        try {
            Map map = new HashMap();
            map.put("d_ids",ids);
            JSONObject jsonParam = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/lift/deleteDrivers",
                    jsonParam.toString(), "", new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                // The code is read as a string and converted to int before
                                // comparing with 0.
                                String code = jo.getString("code");
                                if (Integer.parseInt(code) == 0) {
                                    toast(jo.getString("message"));
                                    List<DriverBean.InfoBean> list = managerAdepter.getData();
                                    // On success the matching rows are removed from the adapter by
                                    // position rather than fetching the list again; empty ids are
                                    // skipped.
                                    for (String s : selectedIds){
                                        for (int j = 0;j<list.size();j++){
                                            if(!TextUtils.isEmpty(s)&&s.equals(list.get(j).getId())){
                                                managerAdepter.remove(j);
                                            }
                                        }
                                    }

                                    // Leaves selection mode the same way back() does, and also
                                    // drops the picks, since they have now been deleted.
                                    selectedIds.clear();
                                    tv_right.setText("管理");
                                    driver_add_data.setText(R.string.add_driver);
                                    managerAdepter.setBoolean(false);
                                    isSelect = 0;

                                    // After removing the last driver, the data is set to null and
                                    // the empty view is installed so the placeholder shows.
                                    if (managerAdepter.getData().size()<=0){
                                        managerAdepter.setNewData(null);
                                        managerAdepter.setEmptyView(getEmptyView());
                                    }
                                } else {
                                    // A non-zero code toasts the server's message and keeps both
                                    // the picks and selection mode, so the user can retry.
                                    toast(jo.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Runs after either outcome, closing the progress shown by the prompt.
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request also closes the progress here.
            closeProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button uses the same path, so it leaves selection mode before it closes
        // the screen.
        back();
    }

    private void back() {
        // Back first leaves selection mode and only closes the screen from browse mode. The picks
        // in selectedIds and the items' select flags are kept.
        if (isSelect == 1) {
            tv_right.setText("管理");
            driver_add_data.setText(R.string.add_driver);
            managerAdepter.setBoolean(false);
            isSelect = 0;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in beforeSetView.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 车主认证事件到达时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        // Delivered on the main thread; every other EventConfig value is ignored.
        switch (event){
            case OWNERCERTIFICATION:
                finish();
                break;
            default:
                break;
        }
    }

}
