/*
 * Shows the shop's freight templates in a list, opens one for editing on tap, and in a manage mode
 * lets the user tick several and delete them on the server. Loading starts in beforeSetView, which
 * posts the token and shop id to the list endpoint and hands the reply to setData, which fills the
 * adapter. The isEdit flag decides what a row tap does: outside edit mode it starts
 * AddFreightTemplateActivity with that row's fields, inside it toggles the row's tick and records
 * its id in template_List. After the user confirms, the ids in template_List are joined and sent
 * to the delete endpoint, and on success the matching rows are dropped from the adapter and edit
 * mode is left. Returning from the editor with result code 0 and a non-null Intent reloads the
 * list.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.TemplateDataBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FreightTemplateManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_templete_manager, tv_add_templete;
    private RecyclerView templete_recycle;
    /**
     * Created in initAdepter; toEdit, setData and setDeleteData all call into it, so it must be
     * set before any of them runs.
     */
    private FreightTemplateManagerAdepter freightTemplateManagerAdepter = null;
    /**
     * Shared by both startActivityForResult calls, and onActivityResult reloads only for this
     * code.
     */
    private final int REQUEST_RESULTC0DE = 100;
    private int isEdit = 0;// 0 是不编辑模式 1为编辑模式
    /**
     * Ids of the ticked rows in tap order. An id is added on tick and removed on untick, so the
     * list follows the rows' select flags. It is cleared only after a successful delete.
     */
    private List<String> template_List = new ArrayList<>();
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_freight_template_manager;
    }

    @Override
    protected void beforeSetView() {
        // initView must run before initAdepter because initAdepter uses templete_recycle. The list
        // request goes last so the adapter exists when the reply arrives.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdepter();
        getTempleteList();
    }
    private void initView(){
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title = findViewById(R.id.title_text);
        title.setText("运费模块管理");
        findViewById(R.id.ll_back).setOnClickListener(this);
        //运费模块管理
        tv_templete_manager = findViewById(R.id.tv_templete_manager);
        tv_add_templete = findViewById(R.id.tv_add_templete);
        templete_recycle = findViewById(R.id.templete_recycle);
        tv_templete_manager.setOnClickListener(this);
        tv_add_templete.setOnClickListener(this);
    }
    private void initAdepter() {
        freightTemplateManagerAdepter = new FreightTemplateManagerAdepter();
        templete_recycle.setLayoutManager(new LinearLayoutManager(this));
        freightTemplateManagerAdepter.openLoadAnimation();
        templete_recycle.setAdapter(freightTemplateManagerAdepter);
        freightTemplateManagerAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap only toggles the row's selection. Otherwise it opens the
                // editor for that row.
                if (isEdit != 0) {
                    resetTemplateItemStatus(adapter, position);
                }else {
                    TemplateDataBean.InfoBean.ListBean listBean = (TemplateDataBean.InfoBean.ListBean) adapter.getData().get(position);
                    String name = listBean.getName();
                    String default_number = listBean.getDefault_number();
                    String default_amount = listBean.getDefault_amount();
                    String peer_number = listBean.getPeer_number();
                    String peer_number_amount = listBean.getPeer_number_amount();
                    String free_amount = listBean.getFree_amount();
                    Intent intent = new Intent(FreightTemplateManagerActivity.this, AddFreightTemplateActivity.class);
                    intent.putExtra("name",name);
                    // Passing "edit" as "1" together with the id and the current values hands the
                    // editor an existing template. The add button starts the same activity with no
                    // extras.
                    intent.putExtra("edit","1");
                    intent.putExtra("id",listBean.getId());
                    intent.putExtra("default_number",default_number);
                    intent.putExtra("default_amount",default_amount);
                    intent.putExtra("peer_number",peer_number);
                    intent.putExtra("peer_number_amount",peer_number_amount);
                    intent.putExtra("free_amount",free_amount);
                    startActivityForResult(intent,REQUEST_RESULTC0DE);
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
            case R.id.tv_templete_manager:
                toEdit();
                break;
            case R.id.tv_add_templete:
                // The same button means delete or add depending on its current label, so these
                // strings must match exactly what toEdit and resetTemplateItemStatus write.
                if (tv_add_templete.getText().toString().equals("删除")) {
                    deleDialog();
                } else if (tv_add_templete.getText().toString().equals("增加")) {
                    Intent intent = new Intent(this, AddFreightTemplateActivity.class);

                    startActivityForResult(intent,REQUEST_RESULTC0DE);
                }
                break;
        }
    }
    /**
     * Toggles edit mode and the two button labels. On entry the right-hand button reads "删除" only
     * if ids are already selected, so entering with an empty template_List shows "增加". Leaving
     * resets both labels and hides the ticks, but leaves template_List and the rows' select flags
     * as they are.
     */
    private void toEdit() {
        if (isEdit == 0) {
            tv_templete_manager.setText("完成");
            if (template_List.size() > 0) {
                tv_add_templete.setText("删除");
            } else {
                tv_add_templete.setText("增加");
            }
            freightTemplateManagerAdepter.setBoolean(true);
            isEdit = 1;
        } else if (isEdit == 1) {
            tv_templete_manager.setText("管理");
            tv_add_templete.setText("增加");
            freightTemplateManagerAdepter.setBoolean(false);
            isEdit = 0;
        }
    }

    /**
     * Flips the tapped row's select flag and keeps template_List in step with it. Unticking calls
     * List.remove(Object) with the id string, which drops the first equal entry. The button label
     * then follows the list size, and notifyDataSetChanged redraws every row so the tick icons
     * match the flags.
     */
    private void resetTemplateItemStatus(BaseQuickAdapter adepter, int postion) {
        TemplateDataBean.InfoBean.ListBean listBean = (TemplateDataBean.InfoBean.ListBean) adepter.getData().get(postion);
        if (listBean.isSelect()) {
            listBean.setSelect(false);
            template_List.remove(listBean.getId());
        } else {
            listBean.setSelect(true);
            template_List.add(listBean.getId());
        }
        if (template_List.size() > 0) {
            tv_add_templete.setText("删除");
        } else {
            tv_add_templete.setText("添加活动");
        }
        freightTemplateManagerAdepter.notifyDataSetChanged();
    }

    /**
     * 获取运费模板列表
     */
    private void getTempleteList() {
        try {


            // The same fields go into the JSON body and into a TreeMap. The TreeMap keeps its keys
            // sorted, so getMd5Str receives them in the order shop_id, token whatever order they
            // were put in.
            TreeMap<String, String> map = new TreeMap<>();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("shop_id", HUtils.getShop_id());
            map.put("token", HUtils.getToken());
            map.put("shop_id", HUtils.getShop_id());


            // The reply string goes to setData. failed and finish are empty, so a failed load
            // leaves the current rows on screen.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/template/lists", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("onResponse", result);
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply twice: first as RequestBean to read the code and message, then, only when
     * the code is 0, as TemplateDataBean to get the list. Any exception during parsing is caught
     * and printed. A non-zero code shows the server message as a toast.
     */
    private void setData(String result) {
        try {
            Gson gson = new Gson();
            RequestBean requestBean = gson.fromJson(result, RequestBean.class);
            if (requestBean.getCode() == 0) {
                TemplateDataBean bean = gson.fromJson(result, TemplateDataBean.class);
                // A null list leaves the adapter and button unchanged. Any other list shows the add
                // button.
                if (bean.getInfo().getList() != null) {
                    // An empty list only makes the add button visible and does not call
                    // setNewData, so rows from an earlier load stay in the adapter.
                    if (bean.getInfo().getList().size() > 0) {
                        freightTemplateManagerAdepter.setNewData(bean.getInfo().getList());
                        tv_add_templete.setVisibility(View.VISIBLE);
                    } else {
                        tv_add_templete.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                toast(requestBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 删除选择框
     */
    private void deleDialog() {
        // use() runs when the user confirms. The progress indicator shown there is closed by the
        // finish callback in delete, or by the JSONException branch if building the request fails.
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                deleteTemplate();


            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * Joins the selected ids with commas and no trailing comma. For example, ["5","9","12"] gives
     * "5,9,12", and an empty list gives an empty string.
     */
    private void deleteTemplate() {
        StringBuilder templateIds = new StringBuilder();
        for (int i = 0; i < template_List.size(); i++) {
            String s = template_List.get(i);
            if (i == template_List.size() - 1) {
                templateIds.append(s);
            } else {
                templateIds.append(s + ",");
            }
        }
        delete(String.valueOf(templateIds));

    }


    /**
     * The request body and the signature map both carry the token and the joined id string under
     * the key "id".
     */
    private void delete(String id) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            TreeMap<String, String> map = new TreeMap<>();
            object.put("token", HUtils.getToken());
            object.put("id", id);
            map.put("token", HUtils.getToken());
            map.put("id", id);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/template/delete", object.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setDeleteData(result);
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
     * The code field is read as a string and converted to an int. On 0, each selected id is
     * matched against the adapter rows and the matching rows are removed. The selection is then
     * cleared, the labels are reset, and edit mode is left. Any other code shows the server
     * message.
     */
    private void setDeleteData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int code = Integer.parseInt(obj.getString("code"));
            if (code == 0) {
                for (String s : template_List) {
                    for (int i = 0; i < freightTemplateManagerAdepter.getData().size(); i++) {
                        if (s.equals(freightTemplateManagerAdepter.getData().get(i).getId())) {
                            freightTemplateManagerAdepter.remove(i);
                        }
                    }
                }

                template_List.clear();
                tv_templete_manager.setText("管理");
                tv_add_templete.setText("增加");
                // Remaining rows get their select flags cleared and the ticks are hidden. When no
                // rows remain, setBoolean is not called.
                if (freightTemplateManagerAdepter.getData().size() > 0) {
                    for (int i = 0; i < freightTemplateManagerAdepter.getData().size(); i++) {
                        freightTemplateManagerAdepter.getData().get(i).setSelect(false);
                    }
                    freightTemplateManagerAdepter.setBoolean(false);
                }

                isEdit = 0;
            } else {
                toast(obj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for result code 0 with a non-null Intent. Any other result code leaves the
        // list unchanged.
        if (requestCode == REQUEST_RESULTC0DE && resultCode == 0) {

            if (data == null) {
                return;
            }
            getTempleteList();

        }
    }

    /**
     * Binds each template name and its tick state. The tick icon is visible only while showSelect is
     * true, meaning edit mode.
     */
    public class FreightTemplateManagerAdepter extends BaseQuickAdapter<TemplateDataBean.InfoBean.ListBean, BaseViewHolder> {
        /**
         * Set only through setBoolean, which also redraws every row so the change shows at once.
         */
        private boolean showSelect = false;

        FreightTemplateManagerAdepter() {
            super(R.layout.freight_template_item);
        }

        /**
         * Both onBindViewHolder overrides only delegate to the base adapter.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        /**
         * The background is set from the item's flag on every bind, so a reused row view does not
         * keep an earlier row's tick state.
         */
        @Override
        protected void convert(BaseViewHolder helper, TemplateDataBean.InfoBean.ListBean item) {
            helper.setText(R.id.tv_templete_name,item.getName());
            if (item.isSelect()) {
                helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_true);
            } else {
                helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_normal);
            }
            if (showSelect) {
                helper.setVisible(R.id.img_choice_state, true);
            } else {
                helper.setVisible(R.id.img_choice_state, false);
            }

        }

        public void setBoolean(boolean showSelect) {
            this.showSelect = showSelect;
            notifyDataSetChanged();
        }
    }

}
