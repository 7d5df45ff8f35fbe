/*
 * Asks the user to confirm deleting either one browsing entry or all of them, as chosen by the
 * position passed to show. The constructor takes the listener and builds the view at once. show
 * stores the position and picks the title. A tap on the confirm button closes the dialog and
 * passes that same position to the listener, while cancel only closes it. The context must be an
 * Activity for the cast to its layout inflater.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class DeleteConversationDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private DeleteHisListner mDeleteHisListner;
    private TextView title;
    /**
     * Holds the position from the latest show call, which is later handed to delete unchanged.
     */
    private int curPosition;

    public DeleteConversationDialog(Context context, DeleteHisListner mListner) {
        mContext = context;
        mDeleteHisListner = mListner;

        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.dialog_delete_conversation, null);
            mDialog.setContentView(mView);

            title = mView.findViewById(R.id.title);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    public void show(int curPosition) {
        init();
        mDialog.show();

        this.curPosition = curPosition;

        // -1 means all entries are to be deleted
        if (curPosition != -1) {
            // Any value other than -1 gets the single-entry title. So show(3) confirms one entry
            // and later calls delete(3), while show(-1) leads to delete(-1).
            title.setText("确定删除该浏览信息?");
        } else {
            title.setText("确定删除全部浏览信息?");
        }

        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            // The dialog is 70% of the screen width, for example 756 pixels on a 1080-pixel-wide
            // screen.
            params.width = (int) (d.widthPixels * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            dismiss();
            mDeleteHisListner.delete(curPosition);
        }
    }

    public interface DeleteHisListner {
        void delete(int position);
    }
}
