/*
 * Shows a centered dialog of five cards, each standing for a fixed type name paired with a code
 * string, and reports the tapped pair to a CarTypeListener. The constructor inflates the layout
 * once and registers onClick on every card, and show reuses that dialog. A card click calls the
 * listener first and then closes the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;

import com.fenrimex.team.lexbst.R;

public class ChoiceCarView implements View.OnClickListener {
    private View mView;
    /**
     * Public, so callers can reach the Dialog directly; dimiss checks it for null before closing
     * it.
     */
    public Dialog dialog;
    private CarTypeListener carTypeListener = null;
    private CardView card;
    private CardView card1;
    private CardView card2;
    private CardView card3;
    private CardView card4;
    private Context mContext;

    public ChoiceCarView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public void setCarTypeListener(com.fenrimex.team.lexbst.widge.ChoiceCarView.CarTypeListener carTypeListener) {
        this.carTypeListener = carTypeListener;
    }

    /**
     * Runs its body only when dialog or mView is null, so after the constructor the call from show
     * does nothing. The context must be an Activity because of the inflater cast.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.choice_car_type_item, null);
            dialog.setContentView(mView);
            card = mView.findViewById(R.id.card);
            card1 = mView.findViewById(R.id.card1);
            card2 = mView.findViewById(R.id.card2);
            card3 = mView.findViewById(R.id.card3);
            card4 = mView.findViewById(R.id.card4);
            card.setOnClickListener(this);
            card1.setOnClickListener(this);
            card2.setOnClickListener(this);
            card3.setOnClickListener(this);
            card4.setOnClickListener(this);
        }
    }

    /**
     * Window settings follow each show: centered, with the in-and-out animation style, no decor
     * padding, and a width of 70% of the screen width truncated to int, so 756 pixels on a
     * 1080-pixel-wide screen.
     */
    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            attributes.width = (int) (d.widthPixels * 0.7);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        // Every card branch passes its fixed name and code to the listener only when one is set,
        // and closes the dialog in either case. For example, the card view sends the first name
        // together with "02".
        switch (v.getId()) {
            case R.id.card:// 小型汽车 02
                if (carTypeListener != null) {
                    carTypeListener.type("小型汽车", "02");
                }
                dimiss();
                break;
            case R.id.card1:// 大型汽车 01
                if (carTypeListener != null) {
                    carTypeListener.type("大型汽车", "01");
                }
                dimiss();
                break;
            case R.id.card2:// 新能源小型汽车 52
                if (carTypeListener != null) {
                    carTypeListener.type("新能源小型汽车", "52");
                }
                dimiss();
                break;
            case R.id.card3:// 新能源大型汽车 51
                if (carTypeListener != null) {
                    carTypeListener.type("新能源大型汽车", "51");
                }
                dimiss();
                break;
            case R.id.card4:// 挂车 15
                if (carTypeListener != null) {
                    carTypeListener.type("挂车", "15");
                }
                dimiss();
                break;
            default:
                break;
        }
    }

    /**
     * Private close used by the card branches; unlike show, it does not go through init.
     */
    private void dimiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface CarTypeListener {
        void type(String typeName, String typeCode);
    }
}
