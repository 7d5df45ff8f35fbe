/*
 * Lets a store user create a coupon. Tapping one of two kinds in a grid switches which input block
 * is shown. Text watchers and the date picker re-check the required fields after each change,
 * which enables or greys out the confirm button. Confirm posts the fields as JSON to the coupon
 * endpoint. The field `type`, set only through setVisble, drives visibility, the required-field
 * check and the request body. A successful reply sets the activity result and opens a dialog that
 * either clears the form for another coupon or closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.CarDataBean;
import com.fenrimex.team.lexbst.ui.bean.CouponsTitleBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CouponsAddSuccessDialog;
import com.fenrimex.team.lexbst.widge.MoneyTextWatcher;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so back, both date fields, confirm and the support
 * toggle all go through the single onClick switch below.
 */
public class AddCouponsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView coupons_title_recycleview;
    private View coupons_discount_rela, coupons_money_rela;
    private TextView tv_must, tv_promote;
    private TextView tv_confirm;
    private EditText edit_coupons_name, edit_release_count, edit_receive_zg, edit_fold_number, edit_denomination;
    private TextView tv_active_start_time, tv_active_end_time;
    private TimePickerView pvTime;
    private CouponsTypeAdepter couponsTypeAdepter = null;
    /**
     * Which date field the shared picker fills: 0 writes the start field, any other value (1, or
     * the -1 set by clearData) writes the end field.
     */
    private int ntpy = -1;
    /**
     * String flag "0" or "1", flipped by iv_password_switch and sent unchanged as "support" in
     * every request body; clearData resets it to "0".
     */
    private String support = "0";
    private ImageView iv_password_switch;
    /**
     * Holds the two kind beans with ids "1" and "2"; the tapped bean's id is parsed to an int and
     * handed to setVisble.
     */
    private List<CouponsTitleBean> couponsTitleBeansList = new ArrayList<>();

    //1--满减,2--打折
    private int type = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_coupons;
    }

    @Override
    protected void beforeSetView() {
        // 沉浸式状态栏,状态栏深色字体
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Order matters: initView binds the views every later step uses, adepter creates
        // couponsTypeAdepter that initTitle dereferences, and initTimePicker builds pvTime before
        // any date field can be clicked.
        initView();
        adepter();
        initTitle();
        initTimePicker();
        editAddClick();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("添加优惠券");
        findViewById(R.id.ll_back).setOnClickListener(this);
        coupons_title_recycleview = findViewById(R.id.coupons_title_recycleview);
        coupons_discount_rela = findViewById(R.id.coupons_discount_rela);
        coupons_money_rela = findViewById(R.id.coupons_money_rela);
        tv_promote = findViewById(R.id.tv_promote);
        tv_must = findViewById(R.id.tv_must);
        tv_confirm = findViewById(R.id.tv_confirm);
        edit_coupons_name = findViewById(R.id.edit_coupons_name);
        edit_release_count = findViewById(R.id.edit_release_count);
        edit_receive_zg = findViewById(R.id.edit_receive_zg);
        edit_fold_number = findViewById(R.id.edit_fold_number);
        edit_denomination = findViewById(R.id.edit_denomination);
        tv_active_start_time = findViewById(R.id.tv_active_start_time);
        tv_active_end_time = findViewById(R.id.tv_active_end_time);
        tv_active_start_time.setOnClickListener(this);
        tv_active_end_time.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_password_switch = findViewById(R.id.iv_password_switch);
        iv_password_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_active_start_time:
                // Closes the keyboard before the bottom-anchored picker opens; ntpy is set before
                // show() so onTimeSelect knows to write the start field.
                hideSoftInput();
                ntpy = 0;
                pvTime.setTitleText("请选择活动开始时间");
                pvTime.show();
                break;
            case R.id.tv_active_end_time:
                hideSoftInput();
                ntpy = 1;
                pvTime.setTitleText("请选择活动结束时间");
                pvTime.show();
                break;
            case R.id.tv_confirm: {//确定
                hideSoftInput();
                if (type == 1) {
                    // Only type 1 compares the two amounts, "amount" (edit_coupons_name) against
                    // "discount" (edit_denomination). The button is only enabled when both are
                    // non-empty, and text that is not a number, such as ".", is rejected with a
                    // message.
                    try {
                        // Worked case: amount 100 with discount 20 gives 100 < 20 false, so the
                        // request goes out; amount 10 with discount 20 shows the toast and returns
                        // before showProgress, so nothing is sent.
                        if (Double.parseDouble(edit_coupons_name.getText().toString()) < Double.parseDouble(edit_denomination.getText().toString())) {
                            toast("优惠券面额不能大于使用限额");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        toast("请输入正确的金额");
                        return;
                    }
                }
                // The progress shown here is closed by the failed and finish callbacks, or by the
                // JSONException branch in addCoupons when no request is made.
                showProgress();
                addCoupons();
            }
            break;
            case R.id.iv_password_switch: {
                // Compares against "0", so any value other than "0" flips back to "0" and the icon
                // to its off image.
                if ("0".equals(support)) {
                    support = "1";
                    iv_password_switch.setImageResource(R.drawable.icon_commission_on);
                } else {
                    support = "0";
                    iv_password_switch.setImageResource(R.drawable.icon_commission_off);
                }
            }
            break;
            default:
                break;
        }
    }

    private void initTitle() {

        // The ids "1" and "2" are the same numbers setVisble switches on and addCoupons sends as
        // "type".
        CouponsTitleBean reductionTitleBean = new CouponsTitleBean("满减活动", "1");
        CouponsTitleBean discountTitleBean = new CouponsTitleBean("打折促销", "2");

        couponsTitleBeansList.add(reductionTitleBean);
        couponsTitleBeansList.add(discountTitleBean);

        couponsTypeAdepter.setNewData(couponsTitleBeansList);
        // Highlights the first kind and shows its fields directly, because the item click listener
        // only runs on a tap; jussage is not called here.
        couponsTypeAdepter.setDefSelect(0);
        setVisble(1);
    }

    private void adepter() {
        couponsTypeAdepter = new CouponsTypeAdepter();
        // Three columns, so the two kinds sit in the first two cells of a single row.
        coupons_title_recycleview.setLayoutManager(new GridLayoutManager(this, 3));
        coupons_title_recycleview.setHasFixedSize(true);
        couponsTypeAdepter.openLoadAnimation();
        couponsTypeAdepter.bindToRecyclerView(coupons_title_recycleview);
        // Fires for taps on btn_title, registered in convert; highlights the tapped kind, switches
        // blocks and type, then re-runs jussage because each type requires a different set of
        // fields.
        couponsTypeAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CouponsTitleBean titleBean = (CouponsTitleBean) adapter.getData().get(position);
                couponsTypeAdepter.setDefSelect(position);
                int cate = Integer.parseInt(titleBean.getTitleId());
                setVisble(cate);
                jussage();
            }
        });
    }

    private void editAddClick() {
        // Only edit_coupons_name also gets MoneyTextWatcher; every listed field shares the one
        // textWatcher, so any edit re-evaluates the confirm button.
        edit_coupons_name.addTextChangedListener(new MoneyTextWatcher(edit_coupons_name));
        edit_coupons_name.addTextChangedListener(textWatcher);
        edit_release_count.addTextChangedListener(textWatcher);
        edit_receive_zg.addTextChangedListener(textWatcher);
        // The date TextViews are watched too, so their setText("") in clearData also triggers a
        // re-check.
        tv_active_start_time.addTextChangedListener(textWatcher);
        tv_active_end_time.addTextChangedListener(textWatcher);
        edit_fold_number.addTextChangedListener(textWatcher);
        edit_denomination.addTextChangedListener(textWatcher);
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            jussage();
        }
    };


    /**
     * Case 1 shows the money block and tv_must; case 2 shows the discount block and tv_promote.
     * tv_must becomes INVISIBLE rather than GONE, so its space stays. Any other value leaves type
     * and the views unchanged.
     */
    private void setVisble(int cate) {
        switch (cate) {
            case 1:
                type = 1;
                coupons_money_rela.setVisibility(View.VISIBLE);
                coupons_discount_rela.setVisibility(View.GONE);
                tv_must.setVisibility(View.VISIBLE);
                tv_promote.setVisibility(View.GONE);
                break;
            case 2:
                type = 2;
                coupons_money_rela.setVisibility(View.GONE);
                coupons_discount_rela.setVisibility(View.VISIBLE);
                tv_must.setVisibility(View.INVISIBLE);
                tv_promote.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Ties both the enabled state and the background to canClick, so a disabled button cannot
     * reach the tv_confirm case in onClick.
     */
    private void jussage() {
        if (canClick()) {
            tv_confirm.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
            tv_confirm.setEnabled(true);
        } else {
            tv_confirm.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
            tv_confirm.setEnabled(false);
        }
    }

    /**
     * Each field is trimmed, so whitespace-only text counts as empty. Type 1 needs six fields,
     * type 2 five, and type 3 only the two dates; any other type, such as the initial -1, returns
     * false. Example: with type 2 and edit_coupons_name empty but the other five filled, this
     * returns true, because type 2 does not check that field.
     */
    private boolean canClick() {
        boolean flag = false;
        if (type == 1) {
            if (edit_coupons_name.getText().toString().trim().isEmpty()
                    || edit_release_count.getText().toString().trim().isEmpty()
                    || edit_receive_zg.getText().toString().trim().isEmpty()
                    || tv_active_start_time.getText().toString().trim().isEmpty()
                    || tv_active_end_time.getText().toString().trim().isEmpty()
                    || edit_denomination.getText().toString().trim().isEmpty()) {
                flag = false;
            } else {
                flag = true;
            }
        } else if (type == 2) {
            if (edit_release_count.getText().toString().trim().isEmpty()
                    || edit_receive_zg.getText().toString().trim().isEmpty()
                    || tv_active_start_time.getText().toString().trim().isEmpty()
                    || tv_active_end_time.getText().toString().trim().isEmpty()
                    || edit_fold_number.getText().toString().trim().isEmpty()) {
                flag = false;
            } else {
                flag = true;
            }
        } else if (type == 3) {
            if (tv_active_start_time.getText().toString().trim().isEmpty()
                    || tv_active_end_time.getText().toString().trim().isEmpty()) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void initTimePicker() {
        // Today's date is passed as the start of the picker's range, and the end is left null.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats the chosen date with getTime into whichever field ntpy names, then
                // re-checks the button, since the date fields are required for every type.
                if (ntpy == 0) {
                    tv_active_start_time.setText(getTime(date));
                } else {
                    tv_active_end_time.setText(getTime(date));
                }
                jussage();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("选择发布时间")
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setRangDate(selectedDate, null)
                .build();

        // getDialog can return null, so the guard skips the layout tweaks; otherwise the container
        // is stretched to full width at the bottom, and the window is pinned to the bottom with a
        // slide animation.
        Dialog mDialog = pvTime.getDialog();

        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    public class CouponsTypeAdepter extends BaseQuickAdapter<CouponsTitleBean, BaseViewHolder> {
        List<CarDataBean> tabList;
        /**
         * -1 means nothing is selected, and onBindViewHolder then leaves each row's style
         * untouched until setDefSelect is called.
         */
        private int defItem = -1;

        public CouponsTypeAdepter() {
            super(R.layout.title_layout);
        }

        public void setDefSelect(int pos) {
            this.defItem = pos;
            // Rebinds every row so the previously selected row loses its highlight.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // super binds the row through convert first, so the selected or unselected colours set
            // below override it.
            super.onBindViewHolder(holder, position);
            TextView btn_text = holder.getView(R.id.btn_title);
            if (defItem != -1) {
                if (defItem == position) {
                    btn_text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    btn_text.setBackgroundResource(R.drawable.bg_radius_4_tab_select);
                } else {
                    btn_text.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
                    btn_text.setBackgroundResource(R.drawable.bg_radius_4_stroke_gray);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponsTitleBean item) {
            // addOnClickListener makes btn_title a child click target, which is what triggers the
            // OnItemChildClickListener set in adepter.
            helper.setText(R.id.btn_title, item.getTitleName()).addOnClickListener(R.id.btn_title);
        }
    }

    private String getTime(Date date) {
        // Produces a dash-separated four-digit year, two-digit month and two-digit day; a new
        // formatter is made per call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Builds the body from the current type. Types 1 and 2 both send amount, total and limits, but
     * "discount" comes from edit_denomination for type 1 and from edit_fold_number for type 2. The
     * token comes from HUtils.getToken.
     */
    private void addCoupons() {
        try {
            JSONObject jsonObject = new JSONObject();
            switch (type) {
                case 1: {
                    jsonObject.put("type", "" + type);
                    jsonObject.put("token", HUtils.getToken());
                    jsonObject.put("start_time", tv_active_start_time.getText().toString());
                    jsonObject.put("end_time", tv_active_end_time.getText().toString());
                    jsonObject.put("limits", edit_receive_zg.getText().toString());
                    jsonObject.put("amount", edit_coupons_name.getText().toString());
                    jsonObject.put("total", edit_release_count.getText().toString());
                    jsonObject.put("discount", edit_denomination.getText().toString());
                    jsonObject.put("support", support);
                }
                break;
                case 2: {
                    jsonObject.put("type", "" + type);
                    jsonObject.put("token", HUtils.getToken());
                    jsonObject.put("start_time", tv_active_start_time.getText().toString());
                    jsonObject.put("end_time", tv_active_end_time.getText().toString());
                    jsonObject.put("limits", edit_receive_zg.getText().toString());
                    jsonObject.put("amount", edit_coupons_name.getText().toString());
                    jsonObject.put("total", edit_release_count.getText().toString());
                    jsonObject.put("discount", edit_fold_number.getText().toString());
                    jsonObject.put("support", support);
                }
                break;
                case 3: {
                    jsonObject.put("type", "" + type);
                    jsonObject.put("token", HUtils.getToken());
                    jsonObject.put("start_time", tv_active_start_time.getText().toString());
                    jsonObject.put("end_time", tv_active_end_time.getText().toString());
                    jsonObject.put("content", "");
                    jsonObject.put("support", support);
                }
                break;
            }

            // The reply string is passed to setData; both failed and finish close the progress
            // shown in onClick.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/addCoupons", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setData(data);
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            // A put failure means no request was sent, so the progress must be closed here or it
            // would stay on screen.
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The code arrives as a string and is parsed; 0 counts as success, and any other value
            // shows the server's "message" as a toast.
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                refresh();
                showAddCouponsDialog();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach the activity, so tapping empty space on
        // ACTION_DOWN closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus; the guard skips hiding in that case
        // instead of dereferencing null.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void refresh() {
        Intent intent = new Intent();
        intent.putExtra("data", "1");
        // Result code 0 with extra "data" = "1"; the caller gets it once this activity finishes,
        // either now or after another coupon.
        setResult(0, intent);
    }

    private void showAddCouponsDialog() {
        CouponsAddSuccessDialog couponsAddSuccessDialog = new CouponsAddSuccessDialog(this);
        // addGoods keeps the screen open and empties the form for another coupon; canceGoods
        // finishes the activity, which delivers the result set by refresh.
        couponsAddSuccessDialog.setAddCallBack(new CouponsAddSuccessDialog.AddCallBack() {
            @Override
            public void addGoods() {
                clearData();
            }

            @Override
            public void canceGoods() {
                finish();
            }
        });
        couponsAddSuccessDialog.show();
    }

    /**
     * Each setText fires textWatcher, and the final jussage leaves confirm disabled. type and the
     * selected kind are kept, so the same kind stays chosen for the next coupon.
     */
    private void clearData() {
        edit_coupons_name.setText("");
        edit_release_count.setText("");
        edit_receive_zg.setText("");
        tv_active_start_time.setText("");
        tv_active_end_time.setText("");
        edit_fold_number.setText("");
        edit_denomination.setText("");
        ntpy = -1;
        iv_password_switch.setImageResource(R.drawable.icon_commission_off);
        support = "0";
        jussage();
    }
}
