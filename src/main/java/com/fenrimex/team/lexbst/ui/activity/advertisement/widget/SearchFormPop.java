/*
 * Drop-down popup with three search options (content, order receiver, phone) that slides in from
 * above and closes on an outside touch. The constructor wires each option's text view to onClick.
 * onClick passes the tapped option's label text to the registered OnDefaultListener and highlights
 * that option while resetting the other two. onCreatePopupView, initAnimaView and the two
 * animation methods give BasePopupWindow the layout, the view to animate and the enter and exit
 * slides.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;

public class SearchFormPop extends BasePopupWindow implements View.OnClickListener {
    private TextView tv_content;
    private TextView tv_order_receiver;
    private TextView tv_phone;
    /**
     * Null until setOnDefaultListener is called; while it is null, taps do nothing, and the
     * highlight does not change either.
     */
    private OnDefaultListener mListener;

    public SearchFormPop(Context context) {
        super(context);
        setDismissWhenTouchOutside(true);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(this);
        tv_order_receiver = (TextView) findViewById(R.id.tv_order_receiver);
        tv_order_receiver.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_search_form);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts 350 dp above its resting place, converted to pixels for the current screen, and
        // slides down to offset zero over 450 ms; tension 1.0 makes it pass its resting place
        // slightly before it settles.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1.0f));
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Reverse path, from rest to 350 dp above, over the same 450 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(-4.0f));
        return animation;
    }

    @Override
    public void onClick(View view) {
        // Each case first sends the tapped view's label text, then paints that view
        // withdrawal_color and the other two app_txt_black, so only the most recently chosen
        // option stays highlighted.
        switch (view.getId()) {
            case R.id.tv_content:
                if (null != mListener) {
                    mListener.onContent(tv_content.getText().toString());
                    tv_content.setTextColor(ContextCompat.getColor(getContext(),R.color.withdrawal_color));
                    tv_order_receiver.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                    tv_phone.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                }
                break;
            case R.id.tv_order_receiver:
                if (null != mListener) {
                    mListener.onOrderReceiver(tv_order_receiver.getText().toString());
                    tv_content.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                    tv_order_receiver.setTextColor(ContextCompat.getColor(getContext(),R.color.withdrawal_color));
                    tv_phone.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                }
                break;
            case R.id.tv_phone:
                if (null != mListener) {
                    mListener.onPhone(tv_phone.getText().toString());
                    tv_content.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                    tv_order_receiver.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black));
                    tv_phone.setTextColor(ContextCompat.getColor(getContext(),R.color.withdrawal_color));
                }
                break;

        }
    }

    public void setOnDefaultListener(OnDefaultListener listener) {
        this.mListener = listener;
    }

    /**
     * One callback per search option; each receives that option's label text.
     */
    public interface OnDefaultListener {
        void onContent(String s);
        void onOrderReceiver(String s);
        void onPhone(String s);
    }
}
