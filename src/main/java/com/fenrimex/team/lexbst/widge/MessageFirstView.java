/*
 * A bottom sheet that lets the user fill the blanks of a message template and then passes the
 * finished text to MessageCompleteView. Template segments equal to "XX" become "___" in the title
 * and one input row each, with their text kept in editLis by blank index. Each edit copies the
 * visible rows into editLis and refreshes a count of fixed text plus input against a limit of 100.
 * Next refuses more than 100 characters or any empty blank, then fills the blanks in order and
 * opens the completion dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.MessageInputAdepter;
import com.fenrimex.team.lexbst.ui.bean.MessageTemplateBean;
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class MessageFirstView implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private TextView tv_title_template;
    private TextView tv_count;
    private RecyclerView rv_input;
    private MessageInputAdepter messageInputAdepter = null;
    private List<String> editLis;
    private MessageTemplateBean.TemplatesBean data;
    List<String> list;

    public MessageFirstView(Context context, MessageTemplateBean.TemplatesBean data) {
        mContext = context;

        this.data = data;
        // Order matters: views are inflated first, and editLis and the adapter must exist before
        // getData, which hands the blanks to the adapter.
        init();
        editLis = new ArrayList<>();
        initAdepter();
        getData();
        String nofh = getNoFh();
        // With all inputs still empty, the first count is just the fixed text, for example
        // "11/100".
        tv_count.setText(String.format(Locale.CHINA, "%d/%d", nofh.length(), 100));

    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.message_first_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            mView.findViewById(R.id.img_next).setOnClickListener(this);
            tv_title_template = mView.findViewById(R.id.tv_title_template);
            rv_input = mView.findViewById(R.id.rv_input);
            tv_count = mView.findViewById(R.id.tv_count);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {

            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.img_next:
                // Exactly 100 characters is allowed; 101 is refused.
                if (getLength() > 100) {
                    ToastUtil.showToast(mContext, "短信内容最大数量不能超过100");
                    return;
                }
                next();
                break;
            default:
                break;
        }
    }

    private void getData() {
        list = new ArrayList<>();
        // For segments ["Hi ", "XX", ", order ", "XX"], list becomes ["Hi ", "___", ", order ",
        // "___"], editLis gets two empty entries and the title reads "Hi ___, order ___".
        for (int i = 0; i < data.getTemplate().size(); i++) {
            if ("XX".equals(data.getTemplate().get(i))) {
                list.add("___");
                editLis.add("");
            } else {
                list.add(data.getTemplate().get(i));
            }

        }
        String title = "";
        for (int i = 0; i < list.size(); i++) {
            title += list.get(i);
        }
        messageInputAdepter.setList(editLis);
        // A row scrolled off is kept for its own blank, so no row comes back with another blank's text.
        rv_input.setItemViewCacheSize(editLis.size());
        tv_title_template.setText(title);

    }

    private void initAdepter() {

        messageInputAdepter = new MessageInputAdepter(mContext);
        rv_input.setAdapter(messageInputAdepter);
        rv_input.setLayoutManager(new LinearLayoutManager(mContext));
        messageInputAdepter.setChanggeTextListener(new MessageInputAdepter.ChanggeTextListener() {
            @Override
            public void setText(String content) {
                // The inputs are saved before counting so the new count includes this edit.
                keepInputs();
                int length = getLength();
                tv_count.setText(String.format(Locale.CHINA, "%d/%d", length, 100));
            }
        });

    }

    private void next() {
        List<String> lisinpu = new ArrayList<>();
        for (int i = 0; i < editLis.size(); i++) {
            // Blank i's text as kept from its row, also when that row is off screen.
            if (TextUtils.isEmpty(editLis.get(i))) {
                ToastUtil.showToast(mContext, "内容不能为空");
                return;
            }
            lisinpu.add(editLis.get(i));
        }
        // This sheet closes before the completion dialog opens.
        dismiss();
        String content = "";
        for (int i = 0; i < list.size(); i++) {
            content += list.get(i);

        }
        for (int i = 0; i < lisinpu.size(); i++) {
            // Blanks are filled left to right, so inputs "Tom" and "42" give "Hi Tom, order 42";
            // quoteReplacement keeps "$" and "\" in the input literal.
            content = content.replaceFirst("___", Matcher.quoteReplacement(lisinpu.get(i)));
        }
        showCompleteView(content);
    }

    private void showCompleteView(String content) {
        MessageCompleteView messageCompleteView = new MessageCompleteView(mContext);
        messageCompleteView.setText(content);
        messageCompleteView.show();

    }

    /**
     * Joins all template segments and removes the first "XX" of the joined text once per segment.
     * replaceFirst treats "XX" as a regex, which here matches only that literal text.
     */
    private String getNoFh() {
        String str = "";
        for (int i = 0; i < data.getTemplate().size(); i++) {
            str += data.getTemplate().get(i);

        }
        for (int i = 0; i < data.getTemplate().size(); i++) {

            // For "Hi XX, order XX", the four passes remove both "XX" (the last two change
            // nothing), leaving "Hi , order ", which is 11 characters.
            str = str.replaceFirst("XX", "");
        }
        return str;
    }

    /**
     * Keeps the text of each row on screen in editLis at its blank's position.
     */
    private void keepInputs() {
        for (int i = 0; i < rv_input.getChildCount(); i++) {
            // Children with no adapter position are skipped, so only bound rows write into
            // editLis.
            int position = rv_input.getChildAdapterPosition(rv_input.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) {
                MessageInputAdepter.LabelViewHolder childViewHolder = (MessageInputAdepter.LabelViewHolder) rv_input.getChildViewHolder(rv_input.getChildAt(i));
                editLis.set(position, childViewHolder.input_label_price.getText().toString());
            }
        }
    }

    /**
     * Joins the kept text of all input rows.
     */
    private String getInputText() {
        String inputText = "";
        for (int i = 0; i < editLis.size(); i++) {
            inputText += editLis.get(i);

        }
        return inputText;
    }

    private int getLength() {
        // Continuing the example, inputs "Tom" and "42" add 5 to the 11 fixed characters, giving
        // 16.
        return (getNoFh() + getInputText()).length();
    }
}
