/*
 * A bottom navigation bar with four tabs and a central publish button, inflated from
 * view_main_navi into this FrameLayout. Tapping a tab restyles the bar through resetBtStatus and
 * switches the ViewPager given to init, so init must run before any tab is tapped. The setXxxV
 * methods store each tab's selected (_z) and unselected (_f) image URLs and its selected text
 * color, which initTab and resetBtStatus read later, so call them before selecting a tab.
 * setBackTop turns the first tab into a back-to-top button, and while it is on, that tab's image
 * and label are left out of the normal restyling.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.ReleaseActivity;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;

public class MainNaviView extends FrameLayout implements View.OnClickListener {

    private ImageView infoIv, brandIv, selIv, personIv, publishIv;
    private TextView infoTx, brandTx, personTx, selTx, person_num;
    /**
     * The "_z" URLs are drawn when a tab is selected and the "_f" URLs when it is not; each stays
     * empty until its tab's setter runs.
     */
    private String url_info_z = "", url_info_f = "";
    private String url_brand_z = "", url_brand_f = "";
    private String url_sel_z = "", url_sel_f = "";
    private String url_person_z = "", url_person_f = "";

    /**
     * Selected-tab text colors go through Color.parseColor on every restyle, so each must be a
     * color string it accepts such as "#RRGGBB", or an IllegalArgumentException is thrown.
     */
    private String color_info = "#000000", color_shop = "#000000", color_sel = "#000000", color_person = "#000000";
    /**
     * Label put back on the first tab when back-to-top mode is turned off.
     */
    private String mHomeName;
    private Context mContext;
    private ViewPager mVp;

    public MainNaviView(Context context) {
        this(context, null);
    }

    public MainNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With this view as root, the layout's children are attached to this FrameLayout and mView
        // is this view, so the lookups below search its children.
        View mView = View.inflate(mContext, R.layout.view_main_navi, this);

        View infoRL = mView.findViewById(R.id.info_rl);
        infoIv = mView.findViewById(R.id.info_iv);
        infoTx = mView.findViewById(R.id.info_tx);

        View brandRL = mView.findViewById(R.id.brand_rl);
        brandIv = mView.findViewById(R.id.brand_iv);
        brandTx = mView.findViewById(R.id.brand_tx);

        View publishLL = mView.findViewById(R.id.publish_ll);
        publishIv = mView.findViewById(R.id.publish_iv);

        View selRL = mView.findViewById(R.id.sel_rl);
        selIv = mView.findViewById(R.id.sel_iv);
        selTx = mView.findViewById(R.id.sel_tx);

        View personRL = mView.findViewById(R.id.person_rl);
        personIv = mView.findViewById(R.id.person_iv);
        personTx = mView.findViewById(R.id.person_tx);

        person_num = mView.findViewById(R.id.person_num);

        infoRL.setOnClickListener(this);
        brandRL.setOnClickListener(this);
        publishLL.setOnClickListener(this);
        selRL.setOnClickListener(this);
        personRL.setOnClickListener(this);
    }

    /**
     * onClick dereferences mVp without a null check, so this must be called before the first tab
     * tap.
     */
    public void init(ViewPager vp) {
        mVp = vp;
    }


    @Override
    public void onClick(View v) {
        // The tab index given to resetBtStatus is not the pager item: tabs 0, 1, 3 and 4 show
        // pager items 0, 1, 2 and 3, and index 2 is the publish button's slot, which never gets a
        // selected style.
        switch (v.getId()) {
            case R.id.info_rl:
                resetBtStatus(0);
                mVp.setCurrentItem(0, false);
                // In back-to-top mode, tapping the home tab also reports true to the listener, if
                // one is set.
                if (mBackTop && mHomeBackListener != null) {
                    mHomeBackListener.onBackShow(true);
                }
                break;
            case R.id.brand_rl:
                resetBtStatus(1);
                mVp.setCurrentItem(1, false);
                break;
            case R.id.sel_rl:
                resetBtStatus(3);
                mVp.setCurrentItem(2, false);
                break;
            case R.id.person_rl:
                resetBtStatus(4);
                mVp.setCurrentItem(3, false);
                break;
            case R.id.publish_ll:
                // Publish changes neither the tab nor the pager page; it shows the login view when
                // logged out, stops when CTools.isBindPhone is false, and opens the release screen
                // only when both checks pass.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(getContext());
                    return;
                }
                if (!CTools.isBindPhone(mContext)) {
                    return;
                }
                ReleaseActivity.getInstance(mContext);
                break;
            default:

                break;
        }
    }


    /**
     * Set only by setBackTop and read by onClick, resetBtStatus and initTab.
     */
    private boolean mBackTop;

    /**
     * 是否显示回到顶部
     */
    public void setBackTop(boolean show) {
        // Both branches end by applying color_info, so the first tab keeps its selected color
        // whether or not back-to-top is shown.
        mBackTop = show;
        if (show) {
            infoTx.setText("回到顶部");
            ImageUtil.loadBackGifRes(infoIv, R.drawable.icon_home_back);
        } else {
            infoTx.setText(mHomeName);
            // Loads the selected (_z) image, not the unselected one.
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_info_z, infoIv);
        }
        infoTx.setTextColor(Color.parseColor(color_info));
    }

    /**
     * 首页v
     */
    public void setInfoV(String url_info_z, String url_info_f, String name, String color_info) {
        this.url_info_z = url_info_z;
        this.url_info_f = url_info_f;
        this.color_info = color_info;
        this.mHomeName = name;
        // Only the label takes effect at once; the stored images and color appear on the next
        // resetBtStatus.
        infoTx.setText(name);
    }

    /**
     * 商城v
     */
    public void setBrandV(String url_brand_z, String url_brand_f, String name, String color_brand) {
        this.url_brand_z = url_brand_z;
        this.url_brand_f = url_brand_f;
        this.color_shop = color_brand;
        brandTx.setText(name);
    }

    /**
     * 发布
     */
    public void setPublishV(String publish_img, String publish_focus, String publish_text) {
        // Only publish_focus is loaded; the other two arguments are not used.
        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), publish_focus, publishIv);
    }

    public void setSelV(String url_sel_z, String url_sel_f, String name, String color_sel) {
        this.url_sel_z = url_sel_z;
        this.url_sel_f = url_sel_f;
        this.color_sel = color_sel;
        selTx.setText(name);
    }

    /**
     * 个人中心
     */
    public void setPersonV(String url_person_z, String url_person_f, String name, String color_person) {
        this.url_person_z = url_person_z;
        this.url_person_f = url_person_f;
        this.color_person = color_person;
        personTx.setText(name);
    }

    /**
     * Takes a tab index (0, 1, 3 or 4), not a pager item; for example, pass 3 to mark the tab of
     * pager item 2. It only restyles and does not move the pager.
     */
    public void setCurrentItem(int currentItem) {
        resetBtStatus(currentItem);
    }

    private void resetBtStatus(int index) {
        // Every tab is reset to unselected first so exactly one selected style remains; an index
        // outside 0, 1, 3 and 4, such as 2, leaves all tabs unselected.
        initTab();
        switch (index) {
            case 0:
                // In back-to-top mode the icon keeps its back-to-top image and only the text color
                // changes.
                if (!mBackTop) {
                    ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_info_z, infoIv);
                }
                infoTx.setTextColor(Color.parseColor(color_info));
                break;
            case 1:
                ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_brand_z, brandIv);
                brandTx.setTextColor(Color.parseColor(color_shop));
                break;
            case 3:
                ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_sel_z, selIv);
                selTx.setTextColor(Color.parseColor(color_sel));
                break;
            case 4:
                ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_person_z, personIv);
                personTx.setTextColor(Color.parseColor(color_person));
                break;
            default:

                break;
        }
    }

    private void initTab() {
        // The first tab is skipped in back-to-top mode so its back-to-top image is not replaced.
        if (!mBackTop) {
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_info_f, infoIv);
            infoTx.setTextColor(Color.parseColor("#333333"));
        }
        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_brand_f, brandIv);
        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_sel_f, selIv);
        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), url_person_f, personIv);
        brandTx.setTextColor(Color.parseColor("#333333"));
        selTx.setTextColor(Color.parseColor("#333333"));
        personTx.setTextColor(Color.parseColor("#333333"));
    }


    public void setPersonRed(boolean membership, long num) {
        // Values above 99 are capped: 150 shows "99+", 5 shows "5", and 0 or a negative count
        // hides the badge. The membership argument is not read.
        if (num > 0) {
            person_num.setVisibility(View.VISIBLE);
            if (num > 99) {
                person_num.setText("99+");
            } else {
                person_num.setText(num + "");
            }

        } else {
            person_num.setVisibility(View.GONE);
        }

    }


    /**
     * 回到首页
     */
    private OnHomeBackShowListener mHomeBackListener;

    /**
     * Optional; onClick checks for null before calling it.
     */
    public void setOnHomeBackListener(OnHomeBackShowListener listener) {
        this.mHomeBackListener = listener;
    }

}
