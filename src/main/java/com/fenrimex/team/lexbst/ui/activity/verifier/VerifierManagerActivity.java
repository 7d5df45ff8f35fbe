/*
 * Activity that lists a shop's verifier accounts and lets the user add or remove them through
 * server requests. Setup builds the views and adapter, then getData() fetches the list. Adding
 * runs a chain of views: the first collects a phone number and query() checks it. Then either the
 * second view confirms and bind() links the account, or the third view offers to start over.
 * Deleting goes through a prompt and then delete(). Successful bind and delete both call getData()
 * again, and every request shows progress first and closes it in its finish() callback.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.verifier.Model.VerfierJsonData;
import com.fenrimex.team.lexbst.ui.activity.verifier.Model.VerfierJsonList;
import com.fenrimex.team.lexbst.ui.activity.verifier.widge.VerfierFirstView;
import com.fenrimex.team.lexbst.ui.activity.verifier.widge.VerfierSecondView;
import com.fenrimex.team.lexbst.ui.activity.verifier.widge.VerfierThirdView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class VerifierManagerActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_verifier;
    private VerifierAdepter verifierAdepter = null;
    /**
     * One Gson instance shared by all response callbacks to parse replies.
     */
    private  Gson gson = new Gson();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_verifier_manager;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Order matters. initView() must assign rv_verifier before adepterInit() sets its layout
        // manager, and the adapter must exist before getData() delivers rows into it.
        initView();
        adepterInit();
        getData();
    }

    private void initView(){
        TextView titleTx = findViewById(R.id.title_text);
        titleTx.setText("核销员");
        findViewById(R.id.tv_add_verifier).setOnClickListener(this);
        // The ll_more header area is hidden on this screen.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        rv_verifier = findViewById(R.id.rv_verifier);
    }

    private void adepterInit(){
        rv_verifier.setLayoutManager(new LinearLayoutManager(this));
        verifierAdepter = new VerifierAdepter();
        verifierAdepter.bindToRecyclerView(rv_verifier);
        // Row child clicks look up the bean by position. For the delete icon, they ask for
        // confirmation using the row's auth_mid.
        verifierAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VerfierJsonList.ListBean bean = (VerfierJsonList.ListBean) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.verifier_delete:
                        showDeleteDialog(bean.getAuth_mid());
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_verifier:
               showFirst();
                break;
            default:
                break;
        }

    }

    /**
     * Adapter inflating verifier_item per row and binding avatar, username and mobile.
     */
    public class VerifierAdepter extends BaseQuickAdapter<VerfierJsonList.ListBean, BaseViewHolder>{

        public VerifierAdepter() {
            super(R.layout.verifier_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerfierJsonList.ListBean item) {
            ImageView imgCircleImageView = helper.getView(R.id.head_circle_img);
            // The avatar loads with the application context rather than the activity.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(),imgCircleImageView);
            helper.setText(R.id.name_tv,item.getUsername());
            helper.setText(R.id.phone_tv,item.getMobile());
            // Registers the delete icon as a child-click target so the listener set in
            // adepterInit() receives it.
            helper.addOnClickListener(R.id.verifier_delete);
        }
    }

    /**
     * Posts only the token to /shop/authList and replaces the adapter data with the returned list.
     */
    private void getData(){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(VerifierManagerActivity.this, "/shop/authList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        // The reply is parsed twice: first untyped to read code and message, then
                        // with a TypeToken to get the typed info object.
                        BaseBean baseBean = gson.fromJson(str, BaseBean.class);
                        if (baseBean.getCode()==0){
                            BaseBean<VerfierJsonList> baseBean1 = gson.fromJson(str, new TypeToken<BaseBean<VerfierJsonList>>() {
                            }.getType());
                            VerfierJsonList bean = baseBean1.getInfo();
                           // Both branches hand the list to the adapter; an empty or null list
                           // also installs the empty-view layout.
                           if (bean.getList()!=null && bean.getList().size()>0){
                               verifierAdepter.setNewData(bean.getList());
                           }else {
                               verifierAdepter.setNewData(bean.getList());
                               verifierAdepter.setEmptyView(R.layout.layout_empty_view);
                           }
                        }else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        // Parse or field errors are printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            // If building or sending the request throws, progress is closed here.
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * Opens the phone-entry view. The phone it returns is checked by query(), which also receives
     * the view so it can dismiss it.
     */
    private void showFirst(){
        VerfierFirstView verfierFirstView = new VerfierFirstView(this);
        verfierFirstView.setCallBackFirstData(new VerfierFirstView.CallBackFirstData() {
            @Override
            public void callData(String phone) {
                query(phone,verfierFirstView);
            }
        });
        verfierFirstView.show();
    }

    /**
     * Shows the looked-up user's avatar, name and phone. Confirming binds that phone via bind(),
     * which gets the view so it is dismissed only on success.
     */
    private void showSecond(String name , String phone , String avater){
        VerfierSecondView verfierSecondView = new VerfierSecondView(this);
        verfierSecondView.setAvatar(avater);
        verfierSecondView.setName(name);
        verfierSecondView.setPhone(phone);
        verfierSecondView.setCallBackBackBind(new VerfierSecondView.CallBackBackBind() {
            @Override
            public void callBackData(String phone) {
                bind(phone,verfierSecondView);
            }
        });
        verfierSecondView.show();
    }

    /**
     * Shown when the check does not return is == 1 or the server returns a non-zero code. Its
     * callback reopens showFirst(), starting the add flow over.
     */
    private void showThird(){
        VerfierThirdView verfierThirdView = new VerfierThirdView(this);
        verfierThirdView.setCallBackUp(new VerfierThirdView.CallBackUp() {
            @Override
            public void callBack() {
                VerifierManagerActivity.this.showFirst();
            }
        });
        verfierThirdView.show();
    }

    /**
     * Posts mobile and token to /shop/checkAuther to decide which follow-up view to show.
     */
    private void query(String phone , VerfierFirstView verfierFirstView){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(VerifierManagerActivity.this, "/shop/checkAuther", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        BaseBean baseBean = gson.fromJson(str, BaseBean.class);
                        // The first view closes once the reply parses, whatever the code; a reply
                        // that fails to parse leaves it open.
                        verfierFirstView.dimiss();
                        if (baseBean.getCode()==0){
                            BaseBean<VerfierJsonData> baseBean1 = gson.fromJson(str, new TypeToken<BaseBean<VerfierJsonData>>() {
                            }.getType());
                            VerfierJsonData bean = baseBean1.getInfo();
                            // getIs() == 1 leads to the confirmation view with the returned user's
                            // details; any other value, such as 0, leads to the third view.
                            if (bean.getIs()==1){
                                 showSecond(bean.getData().getUsername(),bean.getData().getMobile(),bean.getData().getAvatar());
                            }else {
                                showThird();
                            }
                        }else {
                            // A non-zero code shows the third view and also toasts the server
                            // message.
                            showThird();
                            toast(baseBean.getMessage());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Posts token and mobile to /shop/bindAuthShop; the reply is parsed as a RequestBean since
     * only code and message are read.
     */
    private void bind(String phone , VerfierSecondView verfierSecondView){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mobile", phone);
            BstRequestClient.getInstance().postNoFilt(VerifierManagerActivity.this, "/shop/bindAuthShop", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        RequestBean requestBean = gson.fromJson(str, RequestBean.class);
                        if (requestBean.getCode()==0){
                            // On success the second view closes and the list reloads; on failure
                            // it stays open and a toast shows the message.
                            verfierSecondView.dimiss();
                            //绑定成功
                            getData();
                        }else {
                            toast(requestBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * Posts the row's auth_mid with the token to /shop/deleteAuthShop. Success toasts the server
     * message and reloads the list; failure only toasts.
     */
    private void delete(String auth_mid){
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth_mid", auth_mid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(VerifierManagerActivity.this, "/shop/deleteAuthShop", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        RequestBean requestBean = gson.fromJson(str, RequestBean.class);
                        if (requestBean.getCode()==0){
                             toast(requestBean.getMessage());
                             getData();
                        }else {
                            toast(requestBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Asks for confirmation in a PromptView; delete() runs only from its use() callback.
     */
    private void showDeleteDialog(String auth_mid){
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                delete(auth_mid);
            }
        });
        promptView.setMessage("确认删除么?");
        promptView.show();
    }
}
