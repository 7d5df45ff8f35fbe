/*
 * A panel for a flash-sale activity showing prices, a countdown, sold-versus-limit progress, a
 * view count, a row of buyer avatars and action buttons. Setters fill each part from strings and
 * forward the countdown to the nested PanicBuyCountdownView. Clicks on the five action views are
 * sent to one OnPanicBuyListener, and clicks are ignored while no listener is set.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PanicBuyActivityView extends FrameLayout implements View.OnClickListener {
    private TextView tv_activity_name;
    private TextView goods_price;
    private TextView goods_price_max;
    private PanicBuyCountdownView pb_cv;
    private ProgressBar pb_buy;
    private TextView tv_progress;
    private TextView tv_limit_buy_num;
    private TextView tv_bought_num;
    private TextView tv_rush_status;
    private TextView tv_watch_num;
    private ActivityCountdownAvatarAdapter avatarAdapter;
    private OnPanicBuyListener mListener;
    /**
     * Kept as a field because setRushStatus toggles its visibility after inflation.
     */
    private View fl_share;

    public PanicBuyActivityView(@NonNull Context context) {
        this(context, null);
    }

    public PanicBuyActivityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanicBuyActivityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_panic_buy_activity, this);
        goods_price = rootView.findViewById(R.id.goods_price);
        goods_price_max = rootView.findViewById(R.id.goods_price_max);
        // Draws the higher price struck through next to the current price.
        goods_price_max.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_activity_name = rootView.findViewById(R.id.tv_activity_name);
        pb_cv = rootView.findViewById(R.id.pb_cv);
        pb_buy = rootView.findViewById(R.id.pb_buy);
        tv_progress = rootView.findViewById(R.id.tv_progress);
        tv_limit_buy_num = rootView.findViewById(R.id.tv_limit_buy_num);
        tv_bought_num = rootView.findViewById(R.id.tv_bought_num);
        tv_rush_status = rootView.findViewById(R.id.tv_rush_status);
        tv_watch_num = rootView.findViewById(R.id.tv_watch_num);
        HorizontalRecycleView hrvAvatar = rootView.findViewById(R.id.hrv_avatar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrvAvatar.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        hrvAvatar.setHasFixedSize(true);
        hrvAvatar.setNestedScrollingEnabled(false);
        avatarAdapter = new ActivityCountdownAvatarAdapter();
        avatarAdapter.bindToRecyclerView(hrvAvatar);
        rootView.findViewById(R.id.iv_guide).setOnClickListener(this);
        rootView.findViewById(R.id.iv_phone).setOnClickListener(this);
        rootView.findViewById(R.id.iv_poster).setOnClickListener(this);
        fl_share = rootView.findViewById(R.id.fl_share);
        fl_share.setOnClickListener(this);
        rootView.findViewById(R.id.fl_create).setOnClickListener(this);
    }

    public void setPrice(String price, String mPrice) {
        this.goods_price.setText(String.format("%s", price));
        this.goods_price_max.setText(String.format("¥%s", mPrice));
    }

    public void setRushStatus(String finishStatus, String info, String isPartner) {
        // Finish status "0" shows info, or the help-seller string when info is empty. Any other
        // status shows info, or the commission string when info is empty.
        tv_rush_status.setText("0".equals(finishStatus) ? (TextUtils.isEmpty(info) ? getContext().getString(R.string.normal_help_seller) : info) : (TextUtils.isEmpty(info) ? getContext().getString(R.string.commission_to_account) : info));
        // The share button is visible only when isPartner is exactly "1", and any other value,
        // null included, hides it.
        fl_share.setVisibility("1".equals(isPartner) ? VISIBLE : GONE);
    }

    public void setActivityName(String activityName) {
        tv_activity_name.setText(activityName);
    }

    public String getActivityName() {
        return tv_activity_name.getText().toString();
    }

    /**
     * A value of zero or less is ignored by the countdown view, so an earlier countdown keeps
     * running.
     */
    public void setDownTime(long downTime) {
        pb_cv.start(downTime);
    }

    public void setICountdownListener(PanicBuyCountdownView.ICountdownListener listener) {
        pb_cv.setICountdownListener(listener);
    }

    public void setLimitBuy(String numLimit, String numSold) {
        tv_limit_buy_num.setText(String.format("限购%s人", numLimit));
        tv_bought_num.setText(String.format("已购%s人", numSold));

        // Sold count is parsed as an int and the limit as a double, and a non-numeric value throws
        // NumberFormatException. For example, 3 sold of 50 gives 0.06, so progress is 6. A limit
        // of "0" with sales gives Infinity, which casts to Integer.MAX_VALUE and falls into the
        // 100 branch.
        double soldShare = Integer.parseInt(numSold) / Double.parseDouble(numLimit);
        int progress = (int) (soldShare * 100);
        if (progress < 100) {
            // The bar never drops below 10 so a sliver stays visible, but the text keeps the true
            // value. For example, 6 sold shows a bar at 10 and the text "进度6%".
            if (progress < 10) {
                pb_buy.setProgress(10);
            } else {
                pb_buy.setProgress(progress);
            }
            tv_progress.setText(String.format(Locale.CHINA, "进度%d%%", progress));
        } else {
            // Sales at or over the limit are clamped, so 60 of 50 shows 100 rather than 120.
            pb_buy.setProgress(100);
            tv_progress.setText(String.format(Locale.CHINA, "进度%d%%", 100));
        }
    }

    public void setWatchNum(String watchNum) {
        tv_watch_num.setText(String.format("%s人浏览", watchNum));
    }


    public void setAvatarData(List<String> list){
        // With six or more avatars, the first six are kept and the "0" marker is added as a
        // seventh item, which the avatar adapter renders as the "more" cell.
        if (list.size() >= 6) {
            // Copy so the "more" marker is not inserted into the caller's list
            List<String> subList = new ArrayList<>(list.subList(0, 6));
            subList.add("0");
            avatarAdapter.setNewData(subList);
        } else {
            avatarAdapter.setNewData(list);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, one listener callback for each clickable view.
        switch (v.getId()) {
            case R.id.iv_guide:
                if (mListener != null) {
                    mListener.onGuide();
                }
                break;
            case R.id.iv_phone:
                if (mListener != null) {
                    mListener.onPhone();
                }
                break;
            case R.id.iv_poster:
                if (mListener != null) {
                    mListener.onPoster();
                }
                break;
            case R.id.fl_share:
                if (mListener != null) {
                    mListener.onShare();
                }
                break;
            case R.id.fl_create:
                if (mListener != null) {
                    mListener.onCreate();
                }
                break;
        }
    }

    public void setOnPanicBuyListener(OnPanicBuyListener listener) {
        this.mListener = listener;
    }

    /**
     * One callback for each action view registered in initView: guide, phone, poster, share and
     * create.
     */
    public interface OnPanicBuyListener {
        void onGuide();

        void onPhone();

        void onPoster();

        void onShare();

        void onCreate();
    }
}
