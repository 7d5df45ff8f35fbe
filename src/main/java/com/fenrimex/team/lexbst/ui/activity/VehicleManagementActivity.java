/*
 * Shows the signed-in user's vehicles and lets them open, add or batch-delete them. Startup
 * registers for events, builds the views and the adapter, then getData posts the token and setData
 * fills the adapter from the reply. The header button switches the isSelect mode. In selection
 * mode, row taps fill carList and relabel the bottom button. That button's label decides whether a
 * tap opens the add screen or the delete confirmation. After the dialog is confirmed, deleteCars
 * sends the ids, removes the matching rows and resets the mode. A VEHICLECERTIFICATION event
 * closes the screen.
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
import com.fenrimex.team.lexbst.ui.adepter.VehicleManagerAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.VehicleManagementBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 车辆管理
 * */

public class VehicleManagementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_right toggles selection mode. car_add_data is both the add and the delete button, and its
     * current label is what onClick reads to choose between them.
     */
    private TextView tv_right, car_add_data;

    private RecyclerView car_list_recycle;
    private VehicleManagerAdapter managerAdepter = null;

    /**
     * Mode flag: 0 means browsing and 1 means selecting. Every switch sets isSelect, tv_right's
     * text, car_add_data's label and the adapter's setBoolean together, so they must change as a
     * group.
     */
    private int isSelect = 0;
    /**
     * Ids of the checked vehicles. selectVehicle adds and removes them, delete copies them for the
     * request, and they are cleared only after a successful delete.
     */
    private List<String> carList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vehicle_management;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Registration is needed for onMoonEvent to receive events and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // The order matters: the views must exist before the adapter attaches to car_list_recycle,
        // and the adapter must exist before getData's reply calls setNewData on it.
        initView();
        initAdepter();
        getData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_text)).setText("车辆管理");

        tv_right = findViewById(R.id.tv_right);
        car_add_data = findViewById(R.id.car_add_data);

        tv_right.setText("管理");
        car_list_recycle = findViewById(R.id.car_list_recycle);

        findViewById(R.id.ll_more_right).setOnClickListener(this);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);

        tv_right.setOnClickListener(this);
        car_add_data.setOnClickListener(this);
        car_add_data.setText(R.string.add_car);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

    }

    private void initAdepter() {
        managerAdepter = new VehicleManagerAdapter();
        car_list_recycle.setLayoutManager(new LinearLayoutManager(this));
        car_list_recycle.setAdapter(managerAdepter);

        // What a tap does depends on the mode: in selection mode it toggles the row, otherwise it
        // routes by the vehicle's status string.
        managerAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isSelect == 1) {
                    selectVehicle(adapter, position);
                } else {
                    VehicleManagementBean bean = (VehicleManagementBean) adapter.getData().get(position);
                    // Only "0", "1" and "2" are handled; any other status ignores the tap.
                    switch (bean.getStatus()) {
                        case "0":   //正在审核
                            toast("正在审核中...");
                            break;

                        case "1":   //待完善信息
                            Intent intent1 = new Intent(VehicleManagementActivity.this, CarInfoEditActivity.class);
                            // Both target screens get the vehicle id as a String extra named "id".
                            intent1.putExtra("id", "" + bean.getId());
                            startActivity(intent1);
                            break;

                        case "2":   //详情
                            Intent intent2 = new Intent(VehicleManagementActivity.this, CarInfoShowActivity.class);
                            intent2.putExtra("id", "" + bean.getId());
                            startActivity(intent2);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Flips the row's select flag and mirrors it in carList, then relabels the button. For
     * example, checking two rows gives a size of 2 and the delete label; unchecking one leaves 1
     * and the label stays; unchecking the last gives 0 and the label returns to add-car.
     */
    private void selectVehicle(BaseQuickAdapter adapter, int position) {
        VehicleManagementBean bean = (VehicleManagementBean) adapter.getData().get(position);
        if (bean.isSelect()) {
            bean.setSelect(false);
            carList.remove(bean.getId());
        } else {
            bean.setSelect(true);
            carList.add(bean.getId());
        }

        if (carList.size() > 0){
            car_add_data.setText(R.string.chat_del);
        }else {
            car_add_data.setText(R.string.add_car);
        }

        // A full refresh redraws the checked state, because the flag lives on the bean rather than
        // on the view.
        managerAdepter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
            // The text and its container both toggle the mode.
            case R.id.ll_more_right:
                //管理
                if (isSelect == 0) {
                    tv_right.setText("完成");
                    // carList is not cleared when selection mode is left, so on re-entry the label
                    // reflects rows that are still checked.
                    if (carList.size() > 0){
                        car_add_data.setText(R.string.chat_del);
                    }else {
                        car_add_data.setText(R.string.add_car);
                    }
                    managerAdepter.setBoolean(true);
                    isSelect = 1;
                } else if (isSelect == 1) {
                    // Leaving selection mode resets the label to add-car even when carList still
                    // holds ids.
                    tv_right.setText("管理");
                    car_add_data.setText(R.string.add_car);
                    managerAdepter.setBoolean(false);
                    isSelect = 0;
                }

                break;

            case R.id.ll_back:
                // In selection mode back() only exits that mode; otherwise it closes the screen.
                back();
                break;

            case R.id.car_add_data:
                //添加车辆
                String buttonText = car_add_data.getText().toString();
                // The action is chosen by comparing the label with the literal "删除". The delete
                // dialog is reached only when R.string.chat_del renders exactly that text; any
                // other label opens CarInfoActivity.
                if ("删除".equals(buttonText)) {
                    deleDialog();
                } else {
                    Intent intent = new Intent(VehicleManagementActivity.this, CarInfoActivity.class);
                    startActivity(intent);
                }

                break;

        }
    }

    /**
     * The token is sent in the JSON body and also put in a TreeMap, which keeps its keys sorted,
     * and that map is passed through getMd5Str as the request's fourth argument.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            TreeMap<String, String> map = new TreeMap<>();
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "lift/myCarsLists", jsonObject.toString(),
                    JsonEncryption.getMd5Str(map), new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            // failed and finish are empty, so on a network error the list simply
                            // keeps its current contents.
                            setData(result);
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

    /**
     * Reads code, count and info with getString and getJSONArray. These throw if a key is missing,
     * and the catch then abandons the whole reply, even when code is "0". A code other than "0"
     * leaves the adapter untouched.
     */
    private void setData(String result) {
        try {
            List<VehicleManagementBean> dataBean = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(result);

            String code = jsonObject.getString("code");
            jsonObject.getString("count");
            if ("0".equals(code)) {
                JSONArray jsonArray = jsonObject.getJSONArray("info");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        // Every entry must carry id, licence_plate and status, or the
                        // JSONException ends the parse partway through.
                        String id = job.getString("id");
                        String licencePlate = job.getString("licence_plate");
                        String status = job.getString("status");
                        VehicleManagementBean bean = new VehicleManagementBean.Build()
                                .setId(id)
                                .setLicence_plate(licencePlate)
                                .setStatus(status)
                                .build();
                        dataBean.add(bean);
                        managerAdepter.setNewData(dataBean);

                    }
                } else {
                    // An empty info array shows the empty-car layout and clears the rows.
                    managerAdepter.setEmptyView(getEmptyView());
                    managerAdepter.setNewData(null);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty layout's start button opens the same add-vehicle screen as the add button.
     */
    private View getEmptyView() {
        View empty_view = LayoutInflater.from(this).inflate(R.layout.layout_empty_car, null, false);
        empty_view.findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleManagementActivity.this, CarInfoActivity.class);
                startActivity(intent);
            }
        });
        return empty_view;
    }

    private void deleDialog() {
        // Deletion runs only from the dialog's use callback; closing the dialog any other way
        // sends nothing.
        PromptView promptView = new PromptView(VehicleManagementActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // The progress indicator is closed in the request's finish callback, or in the
                // catch in deleteCars if sending fails.
                showProgress();
                delete();
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    private void delete() {

        // toArray fills the presized array in carList order.
        String[] c_ids = new String[carList.size()];
        c_ids = carList.toArray(c_ids);
        deleteCars(c_ids);
    }

    /**
     * The ids go under the key "c_ids", with an empty fourth argument instead of a getMd5Str
     * value.
     */
    private void deleteCars(String[] c_ids) {
        try {
            JSONObject jsonObject = null;
            Map map = new HashMap();
            map.put("c_ids", c_ids);
            jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "lift/deleteCars", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // The server's code arrives as a string and is parsed to an int; only 0
                        // counts as success, and either way the server's message is toasted.
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            toast(jsonObject.getString("message"));
                            List<VehicleManagementBean> data = managerAdepter.getData();

                            // Each selected id is matched against the adapter's rows, and matching
                            // rows are removed; empty ids are skipped.
                            for (String id : carList) {
                                for (int i = 0; i < data.size(); i++) {
                                    if (!TextUtils.isEmpty(id)) {
                                        if (id.equals(data.get(i).getId())) {
                                            managerAdepter.remove(i);
                                        }
                                    }
                                }
                            }

                            // After removal this clears the selection and returns to browse mode
                            // with the same four steps that back() uses.
                            carList.clear();

                            tv_right.setText("管理");
                            car_add_data.setText(R.string.add_car);
                            managerAdepter.setBoolean(false);
                            isSelect = 0;

                            // When every row is gone, the adapter is emptied and the empty-car
                            // view is shown, as on an empty first load.
                            if (managerAdepter.getData().size() <= 0) {
                                managerAdepter.setNewData(null);
                                managerAdepter.setEmptyView(getEmptyView());
                            }

                        } else {
                            toast(jsonObject.getString("message"));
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

    @Override
    public void onBackPressed() {
        // The system back key goes through back(), so the first press only leaves selection mode.
        back();
    }

    private void back() {
        if (isSelect == 1) {
            tv_right.setText("管理");
            car_add_data.setText(R.string.add_car);
            managerAdepter.setBoolean(false);
            isSelect = 0;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only VEHICLECERTIFICATION closes this screen; other EventConfig values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case VEHICLECERTIFICATION:

                finish();
                break;
        }
    }

}
