/*
 * Builds modal pickers for an Activity. One is a date/time picker that returns the chosen time as
 * a formatted string; the others are bottom-sheet wheel pickers that return the selected indices.
 * Every wheel picker takes the one shared PopupWindow from getInstance, inflates a fresh layout
 * and fills each WheelView from the given list. It then wires the confirm, cancel and
 * tap-above-panel dismissal, reconfigures the shared window and shows it full screen. Because all
 * wheel pickers reuse that single window, the latest call replaces its content view and listeners,
 * and every listener dismisses that same instance.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.PickerView.ArrayWheelAdapter;
import com.fenrimex.team.lexbst.utils.PickerView.TimePickerView;
import com.fenrimex.team.lexbst.utils.PickerView.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PopUtil {

    /**
     * The one PopupWindow shared by all wheel pickers. Only getInstance assigns it, so once
     * created it lives for the rest of the process and keeps whatever content view was set last.
     */
    private static volatile PopupWindow instance = null;


    /**
     * Takes the class lock on every call and creates the window only if none exists yet, so
     * concurrent first calls still share one instance. Later calls return the same object.
     */
    public static PopupWindow getInstance() {
        synchronized (PopUtil.class){
            if (instance == null){
                instance = new PopupWindow();
            }
        }
        return instance;
    }

    /**
     * Shows a TimePickerView with the given type and title, starting at the current moment with
     * non-cyclic wheels. The chosen Date goes to callBack as text built from the format pattern.
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, String title
            , final String format, final TimerPickerCallBack callBack) {
        TimePickerView timePickerView = new TimePickerView(context, type, title);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Passes the current year and the next year, the current zero-based Calendar month and
        // that month plus one, and today's day of month. In a March, for example, the month
        // arguments are 2 and 3.
        timePickerView.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1,
                calendar.get(Calendar.MONTH), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        //设置时间选择监听
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A new SimpleDateFormat is built on each selection from the caller's pattern and
                // the default locale, so a pattern such as yyyy-MM-dd yields a four-digit year,
                // two-digit month and two-digit day joined by hyphens. An invalid pattern throws
                // IllegalArgumentException here, at selection time rather than when the picker
                // opens.
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                String dateString = formatter.format(date);
                callBack.onTimeSelect(dateString);
            }
        });
        timePickerView.setTextSize(16);
        timePickerView.show();
    }

    /**
     * Receives the selected time already turned into text by the format passed to
     * alertTimerPicker.
     */
    public interface TimerPickerCallBack {
        //时间选择后回调
        void onTimeSelect(String dateStr);
    }

    /**
     * 有标题的底部滚轮选择
     *
     * @param context
     * @param options
     * @param title
     * @param click
     */
    public static void alertBottomWheelOption(final Context context, ArrayList<?> options, String title, final OnWheelViewClick click) {
        // The shared window, captured by the listeners below so that each of them dismisses the
        // same object this method shows.
        final PopupWindow instance = PopUtil.getInstance();
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_goods_classfication_view_layout, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        final WheelView wv_option = (WheelView) contentView.findViewById(R.id.id_unit);

        // Fills the wheel from options only when it has no adapter yet. The position later
        // reported to the callback is an index into this list.
        if (wv_option.getAdapter() == null) {
            wv_option.setAdapter(new ArrayWheelAdapter(options));
        }
        tvTitle.setText(title);
        wv_option.setCyclic(false);
        wv_option.setTextSize(15);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so a callback that opens another picker through
                // this class finds the shared window already closed before it is reconfigured.
                instance.dismiss();
                click.onClick(v, wv_option.getCurrentItem());
            }

        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        // Closes the sheet when a finger lifts above the top of ll_container, measured in
        // contentView's own coordinates. With the panel top at 1200 px, for example, lifting at y
        // = 800 dismisses and lifting at y = 1300 does not; down and move events never dismiss.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        instance.dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what lets the later ACTION_UP of the same
                // gesture reach this listener at all.
                return true;
            }
        });
        // Sets the content view, outside touch, focus and background on every call, since the
        // window is shared and may still hold another layout. A focusable PopupWindow also
        // receives key events such as back.
        instance.setContentView(contentView);
        instance.setOutsideTouchable(true);
        instance.setFocusable(true);
        instance.setBackgroundDrawable(new BitmapDrawable());
        // Full-screen size makes contentView cover the whole activity, which is what lets the
        // touch listener above see taps outside the visible panel.
        instance.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setAnimationStyle(R.style.ActionSheetDialogStyle);
        // Anchors the window to the first child of the activity's content frame, so context must
        // be an Activity whose content view is already set. Any other Context fails the cast with
        // ClassCastException.
        instance.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .getChildAt(0), Gravity.CENTER, 0, 0);
    }


    /**
     * Receives the clicked confirm view and the zero-based index of the wheel's current item.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /**
     * 有标题的底部滚轮选择
     *
     * @param context
     * @param options
     * @param title
     * @param click
     */
    public static void alertCateBottomWheelOption(final Context context, ArrayList<?> options, String title, final OnWheelViewClick click) {
        // Same flow and layout as alertBottomWheelOption; the only difference is the cleared
        // cancel label below.
        final PopupWindow instance = PopUtil.getInstance();
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_goods_classfication_view_layout, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Clears the cancel label text only. The view keeps the dismiss listener set below, so
        // tapping where it sits still closes the sheet.
        tvCancel.setText("");
        final WheelView wv_option = (WheelView) contentView.findViewById(R.id.id_unit);

        if (wv_option.getAdapter() == null) {
            wv_option.setAdapter(new ArrayWheelAdapter(options));
        }
        tvTitle.setText(title);
        wv_option.setCyclic(false);
        wv_option.setTextSize(15);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
                click.onClick(v, wv_option.getCurrentItem());
            }

        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        instance.dismiss();
                    }
                }
                return true;
            }
        });
        instance.setContentView(contentView);
        instance.setOutsideTouchable(true);
        instance.setFocusable(true);
        instance.setBackgroundDrawable(new BitmapDrawable());
        instance.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setAnimationStyle(R.style.ActionSheetDialogStyle);
        instance.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .getChildAt(0), Gravity.CENTER, 0, 0);
    }

    /**
     * 类型选择滚轮
     *
     * @param context
     * @param options
     * @param title
     * @param click
     */
    public static void alertBottomWheelTypeOption(final Context context, ArrayList<?> options, String title, final OnWheelViewClick click) {
        // Behaves like alertBottomWheelOption: same layout, same text size 15, and the same
        // callback with one index.
        final PopupWindow instance = PopUtil.getInstance();
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_goods_classfication_view_layout, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        final WheelView wv_option = (WheelView) contentView.findViewById(R.id.id_unit);

        if (wv_option.getAdapter() == null) {
            wv_option.setAdapter(new ArrayWheelAdapter(options));
        }
        tvTitle.setText(title);
        wv_option.setCyclic(false);
        wv_option.setTextSize(15);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
                click.onClick(v, wv_option.getCurrentItem());
            }

        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        instance.dismiss();
                    }
                }
                return true;
            }
        });
        instance.setContentView(contentView);
        instance.setOutsideTouchable(true);
        instance.setFocusable(true);
        instance.setBackgroundDrawable(new BitmapDrawable());
        instance.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setAnimationStyle(R.style.ActionSheetDialogStyle);
        instance.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .getChildAt(0), Gravity.CENTER, 0, 0);
    }


    /**
     * Receives the confirm view and the current indices of the first, second and third wheels, in
     * that order.
     */
    public interface OnWheelViewMultipleClick {
        void onClick(View view, int firstPosi, int secondPosi, int threePosi);
    }

    /**
     * 单个列表滚轮
     *
     * @param context
     * @param options
     * @param title
     * @param click
     */
    public static void alertBottomWheelSingleOption(final Context context, final ArrayList<?> options, String title, final OnWheelViewClick click) {
        // Uses layout_single_option and its wv_option wheel at text size 17. Confirm, cancel and
        // tap-above dismissal work as in the other single-wheel pickers.
        final PopupWindow instance = PopUtil.getInstance();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_single_option, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        final WheelView wv_option = (WheelView) contentView.findViewById(R.id.wv_option);

        if (wv_option.getAdapter() == null) {
            wv_option.setAdapter(new ArrayWheelAdapter(options));
        }
        tvTitle.setText(title);
        wv_option.setCyclic(false);
        wv_option.setTextSize(17);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
                click.onClick(v, wv_option.getCurrentItem());
            }

        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        instance.dismiss();
                    }
                }
                return true;
            }
        });
        instance.setContentView(contentView);
        instance.setOutsideTouchable(true);
        instance.setFocusable(true);
        instance.setBackgroundDrawable(new BitmapDrawable());
        instance.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setAnimationStyle(R.style.ActionSheetDialogStyle);
        instance.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .getChildAt(0), Gravity.CENTER, 0, 0);
    }

    /**
     * 多列列表滚轮
     *
     * @param context
     * @param options1
     * @param options2
     * @param options3
     * @param title
     * @param click
     */
    public static void alertBottomWheelMultipleOption(final Context context
            , ArrayList<?> options1, ArrayList<?> options2, ArrayList<?> options3
            , String title, final OnWheelViewMultipleClick click) {
        final PopupWindow instance = PopUtil.getInstance();
        // Three-column variant. options1, options2 and options3 feed the first, second and third
        // wheels, and the code here links no wheel to another, so a choice in one column leaves
        // the others' contents unchanged.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_multiple_option, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        final WheelView wv_option_first = (WheelView) contentView.findViewById(R.id.wv_option_first);
        if (wv_option_first.getAdapter() == null) {
            wv_option_first.setAdapter(new ArrayWheelAdapter(options1));
        }
        wv_option_first.setCyclic(false);
        wv_option_first.setTextSize(17);

        final WheelView wv_option_second = (WheelView) contentView.findViewById(R.id.wv_option_second);
        if (wv_option_second.getAdapter() == null) {
            wv_option_second.setAdapter(new ArrayWheelAdapter(options2));
        }
        wv_option_second.setCyclic(false);
        wv_option_second.setTextSize(17);

        final WheelView wv_option_third = (WheelView) contentView.findViewById(R.id.wv_option_third);
        if (wv_option_third.getAdapter() == null) {
            wv_option_third.setAdapter(new ArrayWheelAdapter(options3));
        }
        wv_option_third.setCyclic(false);
        wv_option_third.setTextSize(17);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all three indices after dismiss; picking the second, first and fourth
                // rows, for example, reports 1, 0, 3.
                instance.dismiss();
                //返回的分别是三个级别的选中位置
                click.onClick(v, wv_option_first.getCurrentItem(), wv_option_second.getCurrentItem(), wv_option_third.getCurrentItem());
            }

        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });
        // Same tap-above dismissal as the single-wheel pickers. layout_multiple_option must
        // contain a view with id ll_container, or the getTop call fails on null.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        instance.dismiss();
                    }
                }
                return true;
            }
        });
        instance.setContentView(contentView);
        instance.setOutsideTouchable(true);
        instance.setFocusable(true);
        instance.setBackgroundDrawable(new BitmapDrawable());
        instance.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        instance.setAnimationStyle(R.style.ActionSheetDialogStyle);
        instance.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .getChildAt(0), Gravity.CENTER, 0, 0);
    }
}
