/*
 * Shows a dialog with a month grid of sign-in days; the title is set to the current year and month
 * when the dialog is built. setRvData hands a day list to the inner adapter, which draws each day
 * number. Days outside the month are greyed, signed days get a smaller font and a background
 * shape, and a signed day matching today's month-day gets a special shape with white text. The
 * close button dismisses the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.DaySignDateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到日历的弹窗
 */
public class SignCalendarView implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private GridView month_gv;
    /**
     * Created in init(), so setRvData is valid right after construction.
     */
    private CalendarMAdapter calendarMAdapter;


    public SignCalendarView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * The title is computed once here. A dialog kept across a month change keeps the old month's
     * title.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Casts the context to Activity; a non-Activity context throws ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_signcalendarview, null);
            mDialog.setContentView(mView);
            month_gv = mView.findViewById(R.id.month_gv);
            TextView title = mView.findViewById(R.id.calendar_title);
            String year_month = getTime();
            title.setText(year_month);
            mView.findViewById(R.id.close).setOnClickListener(this);
            initAdapter();

        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params;
            window.setGravity(Gravity.CENTER);//设置dialog在界面中的显示位置
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params = window.getAttributes();
            // 90% of the screen width: a 1080 px screen gives 972 px.
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);//宽度设置为屏幕宽度的90%
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;//根据文本内容自动设置大小
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    private void initAdapter() {
        calendarMAdapter = new CalendarMAdapter();
        month_gv.setAdapter(calendarMAdapter);
    }


    /**
     * The adapter keeps the caller's list object itself rather than a copy, and notifies the
     * GridView so it redraws.
     */
    public void setRvData(List<DaySignDateBean> list) {

        calendarMAdapter.setDatas(list);
    }

    private class CalendarMAdapter extends BaseAdapter {

        /**
         * Starts empty, so the grid shows no cells until setRvData is called.
         */
        private List<DaySignDateBean> datas = new ArrayList<>();


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Uses the view-holder pattern: new cells are inflated and tagged with a holder, and
         * recycled cells reuse the holder from their tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_sign_calendar, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            DaySignDateBean daySignDateBean = datas.get(position);

            // For dates with a dash, the part after the first dash is shown: "03-07" gives "07",
            // then the leading zero is stripped, leaving "7"; "03-15" shows "15". Dates without a
            // dash are shown as they are.
            if (daySignDateBean.getDate().contains("-")) {
                String date = daySignDateBean.getDate().split("-")[1];
                if (date.startsWith("0")) {
                    // Keeping only the last character strips the zero for two-character values
                    // such as "07".
                    date = date.substring(date.length() - 1);
                }
                holder.tv_day.setText(date);
            } else {
                holder.tv_day.setText(daySignDateBean.getDate());
            }
            //判断是否为其他月的日期
            if (daySignDateBean.isBefor()) {
                //设置其他月的日历
                holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.calendarnextm));
                // Days from another month get a grey 15sp font and no sign-in styling.
                holder.tv_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                //设置颜色大小
                holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.chat_title_name));
                // Only a sign value of exactly "1" counts as signed; anything else, including
                // null, uses the plain 15sp style.
                if ("1".equals(daySignDateBean.getSign())) {
                    holder.tv_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    // Today's key is "MM-dd", so a date is highlighted as today only when its
                    // value has that same form, for example "03-07" on the 7th of March.
                    if (getTimeForM().equals(daySignDateBean.getDate())){
                        holder.tv_day.setBackgroundResource(R.drawable.shape_sign_calendar_item_today);
                        holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.white));
                    }else {
                        holder.tv_day.setBackgroundResource(R.drawable.shape_sign_calendar_item);
                    }
                }else {
                    holder.tv_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }


            return convertView;
        }

        /**
         * Replaces the list and calls notifyDataSetChanged, so the GridView asks for its count and
         * views again.
         */
        private void setDatas(List<DaySignDateBean> list) {
            datas = list;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView tv_day;

            public ViewHolder(View view) {
                tv_day = view.findViewById(R.id.tv_day);// 日期

            }
        }
    }

    /**
     * Formats the current time as a four-digit year, a dash and a two-digit month, in the default
     * time zone; used for the dialog title.
     */
    private String getTime() {

        Date date = new Date();//获取当前的日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        String time = df.format(date);//获取当前月
        return time;
    }

    /**
     * Gives today as two-digit month, dash, two-digit day. It is recomputed for every signed cell
     * drawn.
     */
    private String getTimeForM() {

        Date date = new Date();//获取当前的日期
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");//设置日期格式
        String time = df.format(date);//获取当前月日
        return time;
    }
}
