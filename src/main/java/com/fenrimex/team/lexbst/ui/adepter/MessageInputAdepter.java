/*
 * List of EditText rows, one for each string in editList, and the item count follows that list.
 * Each bound row watches its text and, after each edit, sends the current text length, as a
 * string, to the registered ChanggeTextListener. setList must be called before any rows appear.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;

import java.util.List;

public class MessageInputAdepter extends RecyclerView.Adapter{
    private Context mContext;//上下文
    private LayoutInflater mInflater;//布局映射器
    /**
     * Held by reference as passed to setList. Only its size is read here, and a null list gives an
     * empty adapter.
     */
    List<String> editList;

    //数据更新监听器
    private ChanggeTextListener changgeTextListener = null;

    public MessageInputAdepter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setChanggeTextListener(ChanggeTextListener changgeTextListener) {
        this.changgeTextListener = changgeTextListener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(mInflater.inflate(R.layout.message_input_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder labelHolder = (LabelViewHolder) holder;
        // Stores the bound position on the EditText as its tag, which marks which row the view
        // currently shows.
        labelHolder.input_label_price.setTag(position);
        // A new watcher is added on every bind. Each edit calls changgeTextListener.setText only
        // when a listener has been set.
        labelHolder.input_label_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changgeTextListener != null) {
                    // Sends the length of the edited text, not the text itself. Typing "abc" sends
                    // "3".
                    changgeTextListener.setText(s.length()+"");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return editList == null ? 0 : editList.size();
    }

    /**
     * Replaces the list reference and redraws all rows. The next getItemCount returns the new
     * list's size, or 0 for null.
     */
    public void setList(List<String> editList) {
        this.editList = editList;
        super.notifyDataSetChanged();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public EditText input_label_price;

        public LabelViewHolder(View itemView) {
            super(itemView);
            input_label_price = (EditText) itemView.findViewById(R.id.input_edit);
        }
    }

    //数据更新监听器
    public interface ChanggeTextListener {
        /**
         * Receives the current text length of the edited row as a decimal string.
         */
        void setText(String positon);
    }
}
