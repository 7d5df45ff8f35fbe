package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the sub-categories of a category; the chosen one is marked selected and
 * reported to the listener.
 */
public class InfoTypeSelectView implements AdapterView.OnItemClickListener {
    private Context mContext;
    private Dialog mDialog;
    private final List<HomeMenuBean> data = new ArrayList<>();
    private ArrayAdapter<HomeMenuBean> adapter;
    private OnItemSelectListener onItemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(int position, HomeMenuBean bean);
    }

    public InfoTypeSelectView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_info_type_select, null);
        mDialog.setContentView(view);
        ListView lv_type = (ListView) view.findViewById(R.id.lv_type);
        adapter = new ArrayAdapter<HomeMenuBean>(mContext, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                HomeMenuBean bean = getItem(position);
                textView.setText(bean.getName());
                textView.setTextColor(bean.isSelected() ? Color.parseColor("#FF5A3C") : Color.parseColor("#333333"));
                return textView;
            }
        };
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> mDialog.dismiss());
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setData(List<HomeMenuBean> list) {
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
        mDialog.dismiss();
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelect(position, data.get(position));
        }
    }
}
