/*
 * Loads the shop's goods categories from the server into a list where the user can add, rename and
 * delete them through dialogs, or drag them into a new order and submit it. One adapter serves
 * both modes, and toEdit switches the type field, the adapter's editMode, drag support and both
 * button labels together. In type 0 the rows show edit and delete buttons and drag is off; in type
 * 1 the rows show drag handles and drag is on. Every request posts JSON that carries the token.
 * Add, edit and delete also pass an MD5 string built from the same parameters, while the list and
 * sort requests pass an empty string. Replies either patch the adapter in place or reload the
 * whole list.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CateDataBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ClassificDeleteView;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.SelectGoodsClassficationView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseItemDraggableAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.OnItemDragListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.callback.ItemDragAndSwipeCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//分类管理
public class ClassificationManagementActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_classfic_manager, tv_add_goods_classfication;
    private RecyclerView classfic_list;
    private ClassificationAdepter classificationAdepter = null;
    /**
     * Mode flag: 0 is add/edit mode and 1 is sort mode. Only toEdit changes it, and it always
     * stays in step with the bottom button's text, which onClick compares to decide what a tap
     * does.
     */
    private int type = 0;
    /**
     * Kept as a field so toEdit can turn dragging back on with the same helper that initAdepter
     * attached to the list.
     */
    private ItemTouchHelper mItemTouchHelper;


    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        obtainClassficationList();
        initAdepter();
    }


    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("分类管理");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_classfic_manager = (TextView) findViewById(R.id.tv_classfic_manager);
        classfic_list = (RecyclerView) findViewById(R.id.classfic_list);
        tv_add_goods_classfication = (TextView) findViewById(R.id.tv_add_goods_classfication);

        tv_classfic_manager.setOnClickListener(this);
        tv_add_goods_classfication.setOnClickListener(this);

    }

    private void initAdepter() {
        classificationAdepter = new ClassificationAdepter(new ArrayList<>());
        classfic_list.setLayoutManager(new LinearLayoutManager(this));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(classificationAdepter);
        mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(classfic_list);
        classificationAdepter.enableDragItem(mItemTouchHelper);
        classificationAdepter.setOnItemDragListener(onItemDragListener);
        classificationAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.edit_ll:
                        // The position is the tapped row's adapter index. It travels through the
                        // dialog and the request so the reply can update that same row.
                        CateDataBean cateDataBean = (CateDataBean) adapter.getData().get(position);
                        String name = cateDataBean.getCate_name();
                        String id = cateDataBean.getId();
                        // true marks an edit. The current name goes to the dialog, and the id is
                        // carried along so the edit request can name the category.
                        showDialogView(true, position, name, id);
                        break;
                    case R.id.delete_ll:
                        CateDataBean delCateBean = (CateDataBean) adapter.getData().get(position);
                        String delCateId = delCateBean.getId();
                        // Only the id and position are needed for a delete. The row is removed
                        // locally once the server confirms.
                        deleteView(position, delCateId);
                        break;
                    default:
                        break;
                }
            }
        });
        // Binding must follow setting the listeners; setEditMode(true) then starts in edit mode
        // with drag turned off, matching type 0.
        classificationAdepter.bindToRecyclerView(classfic_list);
        classificationAdepter.setEditMode(true);
        classificationAdepter.disableDragItem();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // The result lets the calling screen know it may need to refresh. onBackPressed
                // does the same thing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_classfic_manager://分类管理
                toEdit();
                break;
            case R.id.tv_add_goods_classfication://添加分类 type:0
                // The button's action depends on its current label, which toEdit sets. "+ 添加"
                // (type 0) opens the add dialog. "完成排序" (type 1) asks the user to confirm the new
                // order, but only when the list has at least one row.
                if (tv_add_goods_classfication.getText().toString().equals("+ 添加")) {//添加商品分类
                    // For an add, position 0 and the empty name and id are placeholders. The add
                    // request sends no id, and a successful add reloads the whole list instead of
                    // touching a row.
                    showDialogView(false, 0, "", "");
                } else if (tv_add_goods_classfication.getText().toString().equals("完成排序")) {//完成排序type:1
                    if (classificationAdepter.getData() != null && classificationAdepter.getData().size() > 0) {
                        sortDialog();
                    }
                }
                break;
            default:
        }

    }


    //获取列表
    private void obtainClassficationList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The list request carries only the token and passes an empty string where the other
            // requests pass a signature. Its failure and finish hooks do nothing, because no
            // progress indicator was opened for it.
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    "/mall/shopcate/shopCateLists", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            setClassfiocationData(result);
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setClassfiocationData(String result) {
        try {
            // The reply is parsed twice. It is first read as a raw BaseBean to check the code and
            // message, then parsed again with a TypeToken. The TypeToken lets Gson build a typed
            // List<CateDataBean>, which the erased generic class alone cannot describe.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<CateDataBean>> rpBase = BstRequestClient.getInstance().getGson()
                        .fromJson(result, new TypeToken<BaseBean<List<CateDataBean>>>() {
                        }.getType());
                List<CateDataBean> cateDataBeanList = rpBase.getInfo();
                // Both branches replace the adapter data. A null or empty list also installs the
                // empty-state layout. Any parse exception is caught and printed, so the rows
                // already shown stay in place.
                if (cateDataBeanList != null && cateDataBeanList.size() > 0) {
                    classificationAdepter.setNewData(cateDataBeanList);
                } else {
                    classificationAdepter.setNewData(cateDataBeanList);
                    classificationAdepter.setEmptyView(R.layout.layout_empty_view);
                }
            } else {
                toast(baseBean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //管理切换
    private void toEdit() {
        // Example: from type 0, a tap turns on dragging, relabels the buttons "拖动" and "完成排序",
        // hides the edit buttons and sets type to 1. A second tap reverses every step and returns
        // to type 0.
        if (type == 0) {
            classificationAdepter.enableDragItem(mItemTouchHelper);
            tv_classfic_manager.setText("拖动");
            tv_add_goods_classfication.setText("完成排序");
            classificationAdepter.setEditMode(false);
            type = 1;
        } else if (type == 1) {
            classificationAdepter.disableDragItem();
            tv_classfic_manager.setText("去排序");
            tv_add_goods_classfication.setText("+ 添加");
            classificationAdepter.setEditMode(true);
            type = 0;
        }
    }


    //dialog
    private void showDialogView(boolean isEdit, int position, String editName, String id) {
        SelectGoodsClassficationView selectGoodsClassficationView = new SelectGoodsClassficationView(this, isEdit, editName);
        selectGoodsClassficationView.setCallBack(new SelectGoodsClassficationView.CallBack() {
            @Override
            public void callNameSure(String name, int type) {
                // This type is the dialog's own argument, which shadows the field: 0 adds a
                // category and 1 renames one. Both show progress first; the request's finish
                // callback closes it.
                if (type == 0) {
                    showProgress();
                    addGoodsClassfication(name, 0, position, "");
                } else if (type == 1) {
                    showProgress();
                    addGoodsClassfication(name, 1, position, id);
                }
            }
        });
        selectGoodsClassficationView.show();
    }

    //添加商品分类type 0 添加 1编辑
    private void addGoodsClassfication(String name, int type, int position, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The same keys go into both the JSON body and a TreeMap. The TreeMap keeps its keys
            // sorted (cate_name, id, token), so getMd5Str always sees them in the same order. The
            // id is included only for an edit.
            TreeMap<String, String> params = new TreeMap<>();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cate_name", name);
            if (type == 1) {
                jsonObject.put("id", id);
            }
            params.put("token", HUtils.getToken());
            params.put("cate_name", name);
            if (type == 1) {
                params.put("id", id);
            }
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopcate/editOrAddShopCate", jsonObject.toString(),
                    JsonEncryption.getMd5Str(params),
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            // The captured type, position and name tell setAddData how to apply a
                            // successful reply.
                            setAddData(result, type, position, name);
                        }

                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void finish() {
                            // Closes the progress shown in the dialog callback. The JSONException
                            // branch below closes it too, because no request was sent and finish
                            // will not run.
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    private void setAddData(String result, int type, int position, String name) {
        try {
            JSONObject json = new JSONObject(result);
            // The code arrives as a string and is parsed to an int. Any non-zero code shows the
            // server's message and changes nothing.
            if (Integer.parseInt(json.getString("code")) == 0) {
                if (type == 0) {
                    // A successful add reloads the whole list, so the new row comes back with its
                    // server id.
                    obtainClassficationList();
                } else if (type == 1) {
                    // A successful edit only renames the row at the position captured when its
                    // edit button was tapped, then redraws the list without another request.
                    CateDataBean cateDataBean = classificationAdepter.getData().get(position);
                    cateDataBean.setCate_name(name);
                    classificationAdepter.notifyDataSetChanged();
                }
            } else {
                toast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //adpter 切换状态
    public class ClassificationAdepter extends BaseItemDraggableAdapter<CateDataBean, BaseViewHolder> {
        /**
         * True shows the edit button, divider and delete button and hides the drag handle; false
         * does the reverse. The constructor's false is replaced by setEditMode(true) during
         * initAdepter.
         */
        private boolean editMode = false;

        ClassificationAdepter(List<CateDataBean> data) {
            super(R.layout.classfication_manager_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CateDataBean item) {
            helper.setText(R.id.tv_classfication_name, item.getCate_name());
            // Registering the edit and delete views on every bind lets taps on them reach
            // onItemChildClick with the row's position.
            helper.addOnClickListener(R.id.edit_ll);
            helper.addOnClickListener(R.id.delete_ll);
            if (editMode) {
                helper.setInVisible(R.id.edit_ll, true);
                helper.setInVisible(R.id.v_line, true);
                helper.setInVisible(R.id.delete_ll, true);
                helper.setInVisible(R.id.iv_drag, false);
            } else {
                helper.setInVisible(R.id.iv_drag, true);
                helper.setInVisible(R.id.edit_ll, false);
                helper.setInVisible(R.id.v_line, false);
                helper.setInVisible(R.id.delete_ll, false);
            }
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Redraws every row so convert applies the new visibility right away.
            notifyDataSetChanged();
        }
    }

    /**
     * 删除对话框
     */
    private void deleteView(int position, String id) {
        ClassificDeleteView classificDeleteView = new ClassificDeleteView(this);
        classificDeleteView.setCallBack(new ClassificDeleteView.CallBack() {
            @Override
            public void okay() {
                // Progress appears only after the user confirms the deletion, and the request's
                // finish callback closes it.
                showProgress();
                delete(id, position);
            }

        });
        classificDeleteView.show();
    }

    /*
     * 管理页面的删除
     */
    private void delete(String cate_id, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            // As with add/edit, the parameters are duplicated into a sorted TreeMap (cate_id,
            // token) to build the MD5 string sent with the body.
            TreeMap<String, String> params = new TreeMap<>();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("cate_id", cate_id);

            params.put("token", HUtils.getToken());
            params.put("cate_id", cate_id);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopcate/deleteShopCate", jsonObject.toString(), JsonEncryption.getMd5Str(params), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setdeleteData(result, position);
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

    private void setdeleteData(String result, int position) {
        try {
            JSONObject json = new JSONObject(result);
            if (Integer.parseInt(json.getString("code")) == 0) {
                // On success the row at the captured position is removed locally instead of
                // reloading the list.
                classificationAdepter.remove(position);
            } else {
                toast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拖动排序监听
     */
    private OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }

    };


    //排序接口
    private void goodsSortList() {
        // Collects the category ids in display order. For example, rows showing ids 5, 2 and 9
        // produce ["5","2","9"].
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < classificationAdepter.getData().size(); i++) {
            strings.add(classificationAdepter.getData().get(i).getId());
        }
        requestSort(strings.toArray(new String[strings.size()]));
    }


    /**
     * 网络请求 对商品排序
     *
     * @param cateIds
     */
    private void requestSort(String[] cateIds) {
        try {
            // org.json turns the String[] into a JSON array, so the body looks like
            // {"sort":["5","2","9"],"token":...}. The HashMap's key order does not matter because
            // no signature is computed for this request.
            Map<String, Object> map = new HashMap<>();
            map.put("sort", cateIds);
            map.put("token", HUtils.getToken());

            JSONObject jobj = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopcate/sortShopCate", jobj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Success and failure both just show the server's message. The list
                        // already shows the new order, so nothing is reloaded.
                        if (Integer.parseInt(json.getString("code")) == 0) {
                            toast(json.getString("message"));
                        } else {
                            toast(json.getString("message"));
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


    //排序点击完成
    private void sortDialog() {
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // Progress is shown only after the user confirms, and requestSort's finish
                // callback closes it.
                showProgress();
                goodsSortList();
            }
        });
        promptView.setMessage("确认排序?");
        promptView.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_classification_management;
    }
}
