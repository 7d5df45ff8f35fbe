package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;

/**
 * The chat input of a live room: a text field and a send button at the bottom of the screen.
 * Sending passes the text to the listener, clears the field and closes; empty text is not sent.
 */
public class InputTextMsgDialog extends Dialog {
    private final EditText mEditText;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        /**
         * The second value tells whether the message goes out as a barrage; this input has no
         * barrage switch, so it is false.
         */
        void onTextSend(String msg, boolean tanmuOpen);
    }

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        mEditText = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    private void send() {
        String msg = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), "请输入文字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(msg, false);
        }
        mEditText.setText("");
        dismiss();
    }
}
