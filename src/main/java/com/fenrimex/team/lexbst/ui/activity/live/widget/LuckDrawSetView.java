/*
 * Shows a full-screen dialog for setting up a prize draw, with a goods image, goods name, quantity
 * stepper, price choice, duration choice and agreement toggle. The host picks and uploads the
 * image through upLoadGoodsImage, then must call setImageUrl with the uploaded address and
 * setImage to display it. On confirm the inputs are checked in turn and passed as strings to
 * IRedEnvelopeSetViewListener.onConfirm. The dialog stays open until dismiss is called.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.util.Locale;

public class LuckDrawSetView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private EditText edtGoodsName;
    private TextView tvDel;
    private TextView tvGoodsNum;
    /**
     * Set only by setImageUrl. setImage displays a picture but does not fill this field, and
     * confirm is refused while it is empty.
     */
    private String goodsUrl;
    /**
     * The quantity starts at 1, and the minus control never takes it below 1.
     */
    private int goodsNum = 1;
    private IRedEnvelopeSetViewListener mListener;
    private RadioButton rbFiveBean;
    private RadioButton rbTenBean;
    private RadioButton rbTenMinute;
    private CircleImageView ivGoods;
    /**
     * The agreement flag starts false, so confirm is refused until the toggle has been tapped an
     * odd number of times.
     */
    private boolean isCheck;
    private ImageView ivCheck;

    public LuckDrawSetView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_luck_draw_set, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_colony_back).setOnClickListener(this);
            ivCheck = mView.findViewById(R.id.iv_check);
            ivCheck.setOnClickListener(this);
            mView.findViewById(R.id.tv_explain).setOnClickListener(this);
            mView.findViewById(R.id.tv_record).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            // The first price option and the ten-minute duration are checked when the view is
            // built.
            rbFiveBean = mView.findViewById(R.id.rb_five_bean);
            rbFiveBean.setChecked(true);
            rbTenBean = mView.findViewById(R.id.rb_ten_bean);
            edtGoodsName = mView.findViewById(R.id.edt_goods_name);
            tvDel = mView.findViewById(R.id.tv_del);
            tvDel.setOnClickListener(this);
            tvGoodsNum = mView.findViewById(R.id.tv_goods_num);
            tvGoodsNum.setText(String.format(Locale.CHINA, "%d", goodsNum));
            mView.findViewById(R.id.tv_add).setOnClickListener(this);
            rbTenMinute = mView.findViewById(R.id.rb_ten_minute);
            rbTenMinute.setChecked(true);
            ivGoods = mView.findViewById(R.id.iv_goods);
            ivGoods.setOnClickListener(this);
        }
    }

    public void show() {
        // The window is centred and made match-parent in both directions each time it is shown.
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_colony_back:
            case R.id.ll_dialog_bg:
                dismiss();
                break;
            case R.id.iv_goods:
                if (mListener != null) {
                    mListener.upLoadGoodsImage();
                }
                break;
            case R.id.tv_explain:
                if (mListener != null) {
                    mListener.onRule();
                }
                break;
            case R.id.tv_record:
                if (mListener != null) {
                    mListener.onRecord();
                }
                break;
            case R.id.tv_del:
                // Below 2 the count stays the same and the minus text turns grey. Trace: at 2 a
                // tap gives 1 and the colour is unchanged; a further tap at 1 greys it. Plus
                // always restores the dark colour.
                if (goodsNum > 1) {
                    goodsNum--;
                } else {
                    tvDel.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
                }
                tvGoodsNum.setText(String.format(Locale.CHINA, "%d", goodsNum));
                break;
            case R.id.tv_add:
                goodsNum++;
                tvDel.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_black));
                tvGoodsNum.setText(String.format(Locale.CHINA, "%d", goodsNum));
                break;
            case R.id.iv_check:
                // The icon is chosen from the old flag before the flag flips. Example: false shows
                // the agree icon and becomes true.
                if (isCheck) {
                    ivCheck.setImageResource(R.drawable.icon_disagree_explain);
                } else {
                    ivCheck.setImageResource(R.drawable.icon_agree_explain);
                }
                isCheck = !isCheck;
                break;
            case R.id.tv_confirm:
                // The checks run in the order image, name, agreement and stop at the first failure
                // with a toast. The empty-name toast reuses the field's hint text.
                if (TextUtils.isEmpty(goodsUrl)) {
                    ToastUtil.showShortToast("请上传商品图片");
                    return;
                }
                if (TextUtils.isEmpty(edtGoodsName.getText().toString())) {
                    ToastUtil.showShortToast(edtGoodsName.getHint().toString());
                    return;
                }
                if (!isCheck) {
                    ToastUtil.showShortToast("请同意说明");
                    return;
                }
                if (mListener != null) {
                    // Price is "5" or "10" by radio button, otherwise "50"; duration is "10" if
                    // the ten-minute option is checked, otherwise "20". Example: second price
                    // option, three goods and the other duration give price "10", count "3" and
                    // minute "20".
                    mListener.onConfirm(goodsUrl,
                            rbFiveBean.isChecked() ? "5" : (rbTenBean.isChecked() ? "10" : "50"),
                            edtGoodsName.getText().toString(),
                            goodsNum + "",
                            rbTenMinute.isChecked() ? "10" : "20");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public so the host can close the dialog after onConfirm; exceptions from dismiss are caught
     * and printed.
     */
    public void dismiss() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImage(String url) {
        ImageUtil.loadImageMemory(mContext, url, ivGoods);
    }

    public void setImageUrl(String url) {
        goodsUrl = url;
    }

    /**
     * The goods image, explanation and record taps fire upLoadGoodsImage, onRule and onRecord.
     * onConfirm receives only input that passed the checks.
     */
    public interface IRedEnvelopeSetViewListener {
        void upLoadGoodsImage();

        void onRule();

        void onRecord();

        void onConfirm(String url, String price, String name, String count, String minute);
    }

    public void setOnIRedEnvelopeSetViewListener(IRedEnvelopeSetViewListener listener) {
        this.mListener = listener;
    }
}
