/*
 * Shows a bottom sheet for choosing a freight template for the current shop. One row offers free
 * shipping and the other offers the shop's first saved template. The constructor builds the dialog
 * and immediately requests the template list; when the reply arrives, setData fills template_list
 * and the second row's label. A tap passes the chosen name and id to the CallBack, or opens
 * AddFreightTemplateActivity when no template has loaded.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.AddFreightTemplateActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.TemplateDataBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流模板
 */
public class TempletView implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private CallBack callBack;
    private TextView tv_no_mail, tv_template_content;
    /**
     * Holds the templates from the last successful reply; only element 0 is ever offered to the
     * callback.
     */
    private List<TemplateDataBean.InfoBean.ListBean> template_list = new ArrayList<>();

    /**
     * The request starts here, so the template data may arrive before or after show is called.
     */
    public TempletView(Context context) {
        mContext = context;
        init();
        template_list.clear();
        getTempleteList();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // mContext must be an Activity for this cast; onClick's startActivity uses the same
            // Context.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.templet_layout, null);
            mDialog.setContentView(mView);
            tv_no_mail = mView.findViewById(R.id.tv_no_mail);
            tv_template_content = mView.findViewById(R.id.tv_template_content);
            tv_no_mail.setOnClickListener(this);
            tv_template_content.setOnClickListener(this);
        }

    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Takes the full screen width in pixels, e.g. 1080.
            lp.width = dm.widthPixels * 1; // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
            window.setAttributes(lp);
        }

    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_mail:
                // Free shipping is sent with id "0"; with no callback set, the tap does nothing,
                // not even dismiss.
                if (callBack != null) {
                    callBack.ObtainTemplateText("包邮", "0");
                    dismiss();
                }
                break;
            case R.id.tv_template_content:
                // The list is empty when there has been no reply yet, the request failed, the shop
                // has no templates or the code was nonzero; each of these opens the add-template
                // screen instead.
                if (template_list.size() > 0) {
                    if (callBack != null) {
                        callBack.ObtainTemplateText(template_list.get(0).getName(), template_list.get(0).getId());
                        dismiss();
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, AddFreightTemplateActivity.class));
                    dismiss();
                }

                break;
        }
    }

    //选中的模板内容
    public interface CallBack {
        void ObtainTemplateText(String templetText, String freightTemplate_id);
    }


    /*获取运费模板*/
    private void getTempleteList() {
        try {
            // token and shop_id go into the JSON body and also into a TreeMap, which keeps its
            // keys sorted; JsonEncryption.getMd5Str turns that map into the fourth request
            // argument.
            TreeMap<String, String> params = new TreeMap<String, String>();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("shop_id", HUtils.getShop_id());
            params.put("token", HUtils.getToken());
            params.put("shop_id", HUtils.getShop_id());
            BstRequestClient.getInstance().postNoFilt(mContext,
                    "/mall/template/lists", json.toString(), JsonEncryption.getMd5Str(params),
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            Log.e("onResponse", result);
                            setData(result);
                        }

                        // Failures are ignored: template_list stays empty and the row keeps
                        // whatever text it had.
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

    private void setData(String result) {
        try {
            Gson gson = new Gson();
            // The reply is parsed twice, first as RequestBean to read the code and then as
            // TemplateDataBean for the list.
            RequestBean bean = gson.fromJson(result, RequestBean.class);
            if (bean.getCode() == 0) {
                template_list.clear();
                TemplateDataBean templateDataBean = gson.fromJson(result, TemplateDataBean.class);
                // Only the first template's name is shown; a null or empty list resets the label
                // to generic text.
                if (templateDataBean.getInfo().getList() != null && templateDataBean.getInfo().getList().size() > 0) {
                    template_list.addAll(templateDataBean.getInfo().getList());
                    tv_template_content.setText(templateDataBean.getInfo().getList().get(0).getName());
                } else {
                    tv_template_content.setText("物流模板");
                }
            } else {
                // A nonzero code shows the server's message and leaves template_list untouched.
                ToastUtil.showShortToast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
