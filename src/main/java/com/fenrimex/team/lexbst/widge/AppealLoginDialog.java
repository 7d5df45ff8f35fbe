/*
 * Collects an appeal message in a centered Dialog and posts it along with the token and the id
 * given at construction. Tapping tv_submit with an empty field shows the field's hint as a toast;
 * otherwise submitData sends a JSON body to Appeal/insert through BstRequestClient. When a
 * response arrives, its message is toasted, the soft keyboard is hidden and the dialog closes. The
 * failed and finish callbacks do nothing, so on failure the dialog stays open.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONObject;

public class AppealLoginDialog implements View.OnClickListener {

    private Dialog mDialog;
    private View mView;
    private Context mContext;
    /**
     * Sent as "id" with the appeal and fixed for the dialog's lifetime.
     */
    private String mId;
    private EditText edt_message;
    public AppealLoginDialog(Context context, String id) {
        mContext = context;
        mId=id;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_appeal_login, null);
            mDialog.setContentView(mView);

            edt_message=(EditText)mView.findViewById(R.id.edt_message);
            mView.findViewById(R.id.tv_submit).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                if (TextUtils.isEmpty(edt_message.getText().toString())){
                    // The hint text from the layout doubles as the empty-input message, so editing
                    // the hint changes this toast too. Whitespace-only text is not empty and goes
                    // through.
                    ToastUtil.showShortToast(edt_message.getHint().toString());
                }else{
                    submitData();
                }
                break;
        }
    }


    private void submitData(){
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("content",edt_message.getText().toString());
            // The body has exactly three keys: content, token and id.
            mJson.put("token", HUtils.getToken());
            mJson.put("id",mId);
            BstRequestClient.getInstance().postNoFilt(mContext, "Appeal/insert", mJson.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try {
                        // If the response does not parse into a BaseBean, the exception is caught
                        // here and nothing is shown, so the dialog stays open.
                        BaseBean baseBean= BstRequestClient.getInstance().getGson().fromJson(string,BaseBean.class);
                        ToastUtil.showShortToast(baseBean.getMessage());
                        // The keyboard is hidden while the dialog is still showing, so its decor
                        // view still has a window token to pass.
                        hideInput();
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the decor view has not been created yet, which the null
        // check covers.
        View v = mDialog.getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
