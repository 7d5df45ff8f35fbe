/*
 * Lets the user pick one of four pinning options and reports the days and the amount chosen. Three
 * options have fixed prices and the fourth is a custom day count priced per day. setTopData loads
 * the prices and an initial option, and a row tap toggles that row. chooseType then clears the
 * other rows, stores topType and sends isTop to the OnTopListener. The custom row shares topCount
 * with the minus and plus buttons and the text watcher, which keep the field at 1 or more and
 * refresh the shown total.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.text.MessageFormat;

public class PaymentSelectView extends LinearLayout implements View.OnClickListener {

    private View first_rela;
    private ImageView firstImage;
    private TextView tvDay;
    private TextView tvDayMoney;
    private View second_rela;
    private ImageView secondImage;
    private TextView tvSecond;
    private TextView tvSecondMoney;
    private View third_rela;
    private ImageView thirdImage;
    private TextView tvThird;
    private TextView tvThirdMony;
    private View four_rela;
    private ImageView fourImage;
    private TextView tvFour;
    private TextView tvFourMoney;
    private View topCountRl;

    /**
     * 1 while a row is selected, 0 otherwise; getTopCount and getTopMoney return 0 whenever it is
     * 0.
     */
    private int isTop = 0;
    private int topType = -1;//0-30天，1-6个月，2-1年，3-自定义多少天
    private int topCount = 1;//置顶天数
    private boolean isVip = false;
    /**
     * Per-row check flags; the chooseX helpers leave at most one of them true.
     */
    private boolean firstCheck = false;
    private boolean secondCheck = false;
    private boolean thirdCheck = false;
    private boolean fourthCheck = false;
    private EditText topDayCustom;
    /**
     * Price of one custom day, set by setTopData; the custom total is topCount times this value.
     */
    private int topDayMoney = 0;
    private int mDayMoney = 0;
    private int mSecondMoney = 0;
    private int mThirdMoney = 0;
    private OnTopListener mListener;

    public PaymentSelectView(Context context) {
        this(context, null);
    }

    public PaymentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates layout_payment_select into this LinearLayout and routes taps on the four rows and
     * on the minus and plus buttons to onClick.
     */
    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_payment_select, this);
        first_rela = view.findViewById(R.id.first_rela);
        first_rela.setOnClickListener(this);
        second_rela = view.findViewById(R.id.second_rela);
        second_rela.setOnClickListener(this);
        third_rela = view.findViewById(R.id.third_rela);
        third_rela.setOnClickListener(this);
        four_rela = view.findViewById(R.id.four_rela);
        four_rela.setOnClickListener(this);

        firstImage = view.findViewById(R.id.first_image);
        tvDay = view.findViewById(R.id.tv_day);
        tvDayMoney = view.findViewById(R.id.tv_day_money);

        secondImage = view.findViewById(R.id.second_image);
        tvSecond = view.findViewById(R.id.tv_second);
        tvSecondMoney = view.findViewById(R.id.tv_second_money);

        thirdImage = view.findViewById(R.id.third_image);
        tvThird = view.findViewById(R.id.tv_third);
        tvThirdMony = view.findViewById(R.id.tv_third_money);

        fourImage = view.findViewById(R.id.four_image);
        tvFour = view.findViewById(R.id.tv_four);
        tvFourMoney = view.findViewById(R.id.tv_four_money);
        topCountRl = view.findViewById(R.id.top_count_rela);
        view.findViewById(R.id.subbt).setOnClickListener(this);
        view.findViewById(R.id.addbt).setOnClickListener(this);
        topDayCustom = view.findViewById(R.id.top_day_custom_et);
        topDayCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left to afterTextChanged. A value below 1 shows a toast and
                // rewrites the field to "1"; that setText re-enters this watcher with a valid
                // value. Otherwise the total is topCount times topDayMoney, e.g. 5 days at 10
                // shows ¥50.
                if (s.length() > 0) {
                    if (Integer.parseInt(s.toString().trim()) < 1) {
                        ToastUtil.showShortToast("置顶天数不能低于1天");
                        topCount = 1;
                        topDayCustom.setText("1");
                        tvFourMoney.setText("\u00a5"+topDayMoney);
                        return;
                    }
                    topCount = Integer.parseInt(s.toString().trim());
                    tvFourMoney.setText("\u00a5"+(topCount * topDayMoney));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field puts "1" back, so after chooseDefault's setText("") the field
                // reads 1 and topCount is 1.
                if (s.toString().isEmpty()) {
                    topCount = 1;
                    topDayCustom.setText("1");
                    tvFourMoney.setText("\u00a5"+topDayMoney);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // In VIP mode every tap, including minus and plus, is ignored.
        if (isVip) return;
        switch (v.getId()) {
            case R.id.first_rela:
                // Each row tap toggles that row: selecting sets isTop to 1, and tapping it again
                // sets isTop to 0. chooseType then clears the other rows and notifies the
                // listener. topType keeps the row's index even after deselection, so the getters
                // rely on isTop to return 0.
                if (!firstCheck) {
                    isTop = 1;
                    setImageResource(first_rela, R.drawable.bg_top_checked);
                    firstCheck = true;
                    firstImage.setVisibility(VISIBLE);
                } else {
                    isTop = 0;
                    setImageResource(first_rela, R.drawable.bg_top_un_check);
                    firstCheck = false;
                    firstImage.setVisibility(GONE);
                }
                chooseType(0);
                break;
            case R.id.second_rela:
                if (!secondCheck) {
                    isTop = 1;
                    setImageResource(second_rela, R.drawable.bg_top_checked);
                    secondImage.setVisibility(VISIBLE);
                    secondCheck = true;
                } else {
                    isTop = 0;
                    setImageResource(second_rela, R.drawable.bg_top_un_check);
                    secondCheck = false;
                    secondImage.setVisibility(GONE);
                }
                chooseType(1);
                break;
            case R.id.third_rela:
                if (!thirdCheck) {
                    isTop = 1;
                    setImageResource(third_rela, R.drawable.bg_top_checked);
                    thirdCheck = true;
                    thirdImage.setVisibility(VISIBLE);
                } else {
                    isTop = 0;
                    setImageResource(third_rela, R.drawable.bg_top_un_check);
                    thirdCheck = false;
                    thirdImage.setVisibility(GONE);
                }
                chooseType(2);
                break;
            // The day-count controls are shown only while the custom row is selected and hidden
            // again when it is deselected.
            case R.id.four_rela:
                if (!fourthCheck) {
                    isTop = 1;
                    setImageResource(four_rela, R.drawable.bg_top_checked);
                    topCountRl.setVisibility(VISIBLE);
                    fourthCheck = true;
                    fourImage.setVisibility(VISIBLE);
                } else {
                    isTop = 0;
                    setImageResource(four_rela, R.drawable.bg_top_un_check);
                    topCountRl.setVisibility(GONE);
                    fourthCheck = false;
                    fourImage.setVisibility(GONE);
                }
                chooseType(3);
                break;
            case R.id.subbt:
                // The guard still lets topCount drop from 1 to 0. The watcher then rejects 0,
                // shows a toast and resets the field and topCount to 1, so the count stays at 1 or
                // more.
                if (topCount < 1) return;
                topCount--;
                topDayCustom.setText(String.valueOf(topCount));
                break;
            case R.id.addbt:
                // Setting the text runs the watcher, which copies the value back into topCount and
                // refreshes the custom total.
                topCount++;
                topDayCustom.setText(String.valueOf(topCount));
                break;
        }
    }

    /**
     * Shows the four prices and stores them for getTopMoney. customMoney is the per-day price, so
     * the custom row first shows a one-day total. A topType from 0 to 3 marks that row as
     * selected. Any other value falls to chooseType's default branch and clears all rows, and the
     * listener is notified either way.
     */
    public void setTopData(int dayMoney, int secondMoney, int thirdMoney, int customMoney, int topType) {
        tvDayMoney.setText(MessageFormat.format("\u00a5{0}", dayMoney));
        tvSecondMoney.setText(MessageFormat.format("\u00a5{0}", secondMoney));
        tvThirdMony.setText(MessageFormat.format("\u00a5{0}", thirdMoney));
        tvFourMoney.setText(MessageFormat.format("\u00a5{0}", customMoney));
        mDayMoney = dayMoney;
        mSecondMoney = secondMoney;
        mThirdMoney = thirdMoney;
        topDayMoney = customMoney;
        if (topType >= 0 && topType <= 3) {
            isTop = 1;
        }
        switch (topType) {
            case 0:
                setImageResource(first_rela, R.drawable.bg_top_checked);
                firstCheck = true;
                firstImage.setVisibility(VISIBLE);
                break;
            case 1:
                setImageResource(second_rela, R.drawable.bg_top_checked);
                secondCheck = true;
                secondImage.setVisibility(VISIBLE);
                break;
            case 2:
                setImageResource(third_rela, R.drawable.bg_top_checked);
                thirdCheck = true;
                thirdImage.setVisibility(VISIBLE);
                break;
            case 3:
                setImageResource(four_rela, R.drawable.bg_top_checked);
                topCountRl.setVisibility(VISIBLE);
                fourthCheck = true;
                fourImage.setVisibility(VISIBLE);
                break;
        }
        chooseType(topType);
    }

    /**
     * Stores type in topType, then runs the helper that unchecks the other rows; -1 or any value
     * outside 0 to 3 resets everything. The listener always receives the current isTop afterwards.
     */
    private void chooseType(int type) {
        topType = type;
        switch (topType) {
            case 0:
                chooseDay();
                break;
            case 1:
                chooseSecond();
                break;
            case 2:
                chooseThird();
                break;
            case 3:
                chooseFour();
                break;
            default:
                chooseDefault();
                break;
        }
        if (mListener!=null){
            mListener.onTop(isTop);
        }
    }

    /**
     * Full reset: all rows are unchecked, isTop becomes 0, topCount 1, and the custom controls are
     * hidden. Clearing the text triggers afterTextChanged, which writes "1" back.
     */
    private void chooseDefault() {
        setImageResource(first_rela, R.drawable.bg_top_un_check);
        setImageResource(second_rela, R.drawable.bg_top_un_check);
        setImageResource(third_rela, R.drawable.bg_top_un_check);
        setImageResource(four_rela, R.drawable.bg_top_un_check);
        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourImage.setVisibility(GONE);
        isTop = 0;
        topCount = 1;
        firstCheck = false;
        secondCheck = false;
        thirdCheck = false;
        fourthCheck = false;
        topCountRl.setVisibility(View.GONE);
        topDayCustom.setText("");
    }

    /**
     * Leaves the custom row, its day-count controls and topCount as the caller set them.
     */
    private void chooseFour() {
        setImageResource(first_rela, R.drawable.bg_top_un_check);
        setImageResource(second_rela, R.drawable.bg_top_un_check);
        setImageResource(third_rela, R.drawable.bg_top_un_check);
        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        firstCheck = false;
        secondCheck = false;
        thirdCheck = false;
    }

    /**
     * chooseThird, chooseSecond and chooseDay mirror each other: each unchecks the other three
     * rows and hides the custom day-count controls.
     */
    private void chooseThird() {
        setImageResource(first_rela, R.drawable.bg_top_un_check);
        setImageResource(second_rela, R.drawable.bg_top_un_check);
        setImageResource(four_rela, R.drawable.bg_top_un_check);
        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        fourImage.setVisibility(GONE);
        firstCheck = false;
        secondCheck = false;
        fourthCheck = false;
        topCountRl.setVisibility(View.GONE);
    }

    private void chooseSecond() {
        setImageResource(first_rela, R.drawable.bg_top_un_check);
        setImageResource(third_rela, R.drawable.bg_top_un_check);
        setImageResource(four_rela, R.drawable.bg_top_un_check);
        firstImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourImage.setVisibility(GONE);
        firstCheck = false;
        thirdCheck = false;
        fourthCheck = false;
        topCountRl.setVisibility(View.GONE);
    }

    private void chooseDay() {
        setImageResource(second_rela, R.drawable.bg_top_un_check);
        setImageResource(third_rela, R.drawable.bg_top_un_check);
        setImageResource(four_rela, R.drawable.bg_top_un_check);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourImage.setVisibility(GONE);
        secondCheck = false;
        thirdCheck = false;
        fourthCheck = false;
        topCountRl.setVisibility(View.GONE);
    }

    /**
     * Enabling VIP clears any selection and reports isTop 0; disabling it only re-enables taps and
     * leaves the reset state.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
        if (isVip) {
            chooseType(-1);
        }
    }

    private void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    /**
     * Sets the background of the given row, not an image.
     */
    private void setImageResource(View view, int res) {
        view.setBackgroundResource(res);
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * Fixed rows return 30, 183 or 365 days; the custom row returns topCount, which the watcher
     * keeps at 1 or more.
     */
    public int getTopCount() {
        if (isTop == 0) return 0;
        switch (topType) {
            case 0:
                return 30;
            case 1:
                return 183;
            case 2:
                return 365;
            case 3:
                return topCount;
            default:
                return 0;
        }
    }

    /**
     * Fixed rows return their stored price; the custom row returns topCount times topDayMoney,
     * e.g. 7 days at 3 gives 21.
     */
    public int getTopMoney() {
        if (isTop == 0) return 0;
        switch (topType) {
            case 0:
                return mDayMoney;
            case 1:
                return mSecondMoney;
            case 2:
                return mThirdMoney;
            case 3:
                return topCount * topDayMoney;
            default:
                return 0;
        }
    }

    public void setOnTopListener(OnTopListener onTopListener) {
        this.mListener = onTopListener;
    }

    /**
     * Receives isTop, 1 or 0, after every chooseType call.
     */
    public interface OnTopListener {
        void onTop(int isTop);
    }
}
