/*
 * Shows a user's profile page, either another user's (type 0) or the signed-in user's own (type
 * 1). The launching intent supplies "type" and "mid". beforeSetView builds the views, then creates
 * the share dialog, then posts to "user/personal/getinfo" to fill the header. Three fragments sit
 * in a ViewPager with a MagicIndicator tab bar. For the own profile only, the page also manages a
 * business card: isCreateCard stores the card status in userCardInfoBean, card_tv opens either the
 * editor or the card viewer, and saving an edit re-runs both lookups.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.UserCardData;
import com.fenrimex.team.lexbst.ui.bean.UserCardInfoBean;
import com.fenrimex.team.lexbst.ui.bean.UserInfo;
import com.fenrimex.team.lexbst.ui.fragment.HisBrandFragment;
import com.fenrimex.team.lexbst.ui.fragment.HisIndoFragment;
import com.fenrimex.team.lexbst.ui.fragment.HisVideoFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.UploadBusinessCardView;
import com.fenrimex.team.lexbst.widge.UserCardView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 此类描述的是：个人中心
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView imgUserHead;
    private TextView tvUserName;
    private TextView tvAccessCount;
    private TextView tvForwardingCount;
    private ViewPager indentVp;
    private ImageView imgselect;
    private TextView tvRegisterTime;
    /**
     * Index-aligned with title_list: page i shows fragment i under title i. Both lists are filled
     * once in initView.
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>();
    private List<String> title_list = new ArrayList<>();
    private String mid;
    /**
     * Set from the intent in initView. It decides whether the token is sent, which tab titles
     * appear and whether the card views are built. Any value other than 0 or 1 adds no titles and
     * no card views.
     */
    private int type = -1; //0表示他的信息 1表示自己的信息
    /**
     * Stays null until a getinfo response with code 0 arrives. The message button checks for null
     * before using it.
     */
    private UserInfo userInfo;
    /**
     * Created only in the type 1 branch of initView, through showCardView, so it stays null for
     * other users' profiles.
     */
    private UploadBusinessCardView uploadBusinessCardView = null;//名片编辑
    /**
     * Built by initCardView, also only for type 1. isCreateCard and queryCard write into it when
     * their responses arrive.
     */
    private UserCardView userCardView = null;//名片展示
    private TextView card_tv;
    /**
     * Filled by isCreateCard. getOk() == 1 selects the existing-card path in onClick and the "名片"
     * label; any other value selects the create path.
     */
    private UserCardInfoBean userCardInfoBean;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_person_center;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2F)
                .init();
        // Order matters: initView must run first, because getPersonData reads the type and mid it
        // sets. initDialog creates shareView, which the card view's share callback uses.
        initView();
        initDialog();
        getPersonData();
    }

    /**
     * 第三方分享
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };



    private ShareView shareView;

    private void initView() {

        // Precondition: the intent must carry "type" as a numeric string. Integer.parseInt throws
        // on null or non-numeric text, which stops beforeSetView before anything is built.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        mid = getIntent().getStringExtra("mid");
        imgUserHead = (CircleImageView) findViewById(R.id.img_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvAccessCount = (TextView) findViewById(R.id.tv_access_count);
        tvForwardingCount = (TextView) findViewById(R.id.tv_forwarding_count);
        TextView btnPersonMessage = (TextView) findViewById(R.id.btn_person_message);
        btnPersonMessage.setOnClickListener(this);
        indentVp = (ViewPager) findViewById(R.id.indent_vp);
        imgselect=(ImageView)findViewById(R.id.imgselect);
        tvRegisterTime=(TextView)findViewById(R.id.tv_register_time);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        card_tv = (TextView) findViewById(R.id.card_tv);
        card_tv.setOnClickListener(this);

        switch (type) {
            case 0:     //0表示他的信息
                title_list.add("Ta的信息");
                title_list.add("Ta的商户");
                title_list.add("Ta的视频");
                btnPersonMessage.setVisibility(View.GONE);
                break;
            case 1:      //  1表示自己的信息
                title_list.add("Wo的信息");
                title_list.add("Wo的商户");
                title_list.add("Wo的视频");
                btnPersonMessage.setVisibility(View.GONE);
                card_tv.setVisibility(View.VISIBLE);
                // showCardView and initCardView must create both card views before isCreateCard
                // sends its request, because its response calls userCardView.setUserCardInfo.
                showCardView();//dialog
                initCardView();//cardView
                isCreateCard();
                break;
        }

        // Each fragment receives the same mid and type, so all three tabs load data for the same
        // user in the same mode.
        mFagments.add(HisIndoFragment.getInstance(mid, type));
        mFagments.add(HisBrandFragment.getInstance(mid, type));
        mFagments.add(HisVideoFragment.getInstance(mid, type));

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFagments, title_list);
        indentVp.setAdapter(myViewPagerAdapter);
        // A limit of 3 with only three pages keeps every fragment alive, so switching tabs does
        // not recreate them.
        indentVp.setOffscreenPageLimit(3);
        initMagicIndicator();
    }


    private void initDialog() {
        // Built with shareBack, so results from sharing the card come back as the toasts defined
        // above.
        shareView


                = new ShareView(this,shareBack);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.btn_person_message:
                // Messaging requires a login; without one the login view opens and nothing else
                // happens.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // verifySig needs the loaded profile's nickname and avatar. A null userInfo means
                // getinfo has not yet succeeded.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getNickname()) || TextUtils.isEmpty(userInfo.getAvatar())) {
                    toast("用户信息有误!");
                    return;
                }
                CTools.verifySig(this, mid, userInfo.getNickname(), userInfo.getAvatar());

                break;

            case R.id.card_tv:
                // Null means the cards/userInfo request has not yet returned with code 0.
                if (userCardInfoBean == null) {
                    toast("网络异常");
                    return;
                }
                // With an existing card, the editor is primed with the current data and set to
                // type 1 but not shown. queryCard then fetches and shows the card image, and that
                // view's callId callback opens the editor. Otherwise the editor opens directly
                // with type 0.
                if (userCardInfoBean.getOk() == 1) {
                    uploadBusinessCardView.setData(userCardInfoBean);
                    uploadBusinessCardView.setType(1);
                    queryCard();
                } else {
                    uploadBusinessCardView.setType(0);
                    uploadBusinessCardView.show();
                }

                break;
        }
    }


    /**
     * 获取个人信息
     */
    private void getPersonData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // Another user's profile is requested with an empty token, the own profile with the
            // login token. Any other type sends an empty JSON object.
            if (type == 0) {
                jsonObject.put("mid", mid);
                jsonObject.put("token", "");
            } else if (type == 1){
                jsonObject.put("mid", mid);
                jsonObject.put("token", HUtils.getToken());
            }
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/getinfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        // The response is parsed twice. The raw BaseBean is used only to check the
                        // code; the second parse uses a TypeToken to get a typed UserInfo. A
                        // non-zero code leaves the header untouched.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<UserInfo> userInfoBaseBean = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<UserInfo>>() {
                            }.getType());
                            userInfo = userInfoBaseBean.getInfo();
                            ImageUtil.loadHeadImage(ApplicationUtil.getContext(),userInfo.getAvatar(),imgUserHead);
                            tvUserName.setText(userInfo.getUsername());
                            // "1" shows the male icon and "2" the female icon; any other value
                            // leaves the icon from the layout. An exception here, such as a null
                            // sex, is caught below, and the remaining fields stay unset.
                            if (userInfo.getSex().equals("1")){

                                imgselect.setImageResource(R.drawable.man);
                            }else if (userInfo.getSex().equals("2")){

                                imgselect.setImageResource(R.drawable.woman);
                            }
                            tvRegisterTime.setText("注册时间 :"+userInfo.getCreate_time());
                            tvAccessCount.setText(userInfo.getView_num());
                            tvForwardingCount.setText(userInfo.getInfo_num());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows title_list, so the indicator has exactly as many tabs as
                // titles were added in initView.
                return title_list == null ? 0 : title_list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Unselected titles are gray (#999999) and the selected title is blue (#416ce3);
                // ScaleTransitionPagerTitleView also scales them during the transition.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(title_list.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a tab moves the pager. ViewPagerHelper.bind below keeps the
                        // indicator in step when the user swipes instead.
                        indentVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY uses the fixed lineWidth, so the underline is 20dp wide, 4dp high
                // and rounded by 2dp. The accelerate start and decelerate end interpolators
                // stretch it while it slides.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#416CE3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, indentVp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化名片编辑弹窗
     */
    private void showCardView() {
        // The null check ensures that only one editor and one listener are ever created, however
        // often this method is called.
        if (uploadBusinessCardView == null) {
            uploadBusinessCardView = new UploadBusinessCardView(this);
            uploadBusinessCardView.setCallAddressContent(new UploadBusinessCardView.callAddressContent() {
                @Override
                public void goAddress() {
                    Intent intent = new Intent(PersonCenterActivity.this, MapActivity.class);
                    // Request code 0 is the code that onActivityResult checks for.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void getType(int type, JSONObject jsonObject) {
                    // The editor's type argument is ignored; the JSON the editor builds is posted
                    // unchanged.
                    createOredit(jsonObject);
                }
            });
        }
    }

    /**
     * 是否创建名片
     */
    private void isCreateCard() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the token is sent, so the card looked up belongs to the signed-in user,
            // whatever mid was passed in.
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "cards/userInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<UserCardInfoBean> cardBaseBean = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<UserCardInfoBean>>() {
                            }.getType());
                            userCardInfoBean = cardBaseBean.getInfo();
                            // An ok value of 1 labels the button "名片" (card); any other value
                            // labels it "创建名片" (create card).
                            if (userCardInfoBean.getOk() == 1) {
                                card_tv.setText("名片");
                            } else {
                                card_tv.setText("创建名片");
                            }
                            // Passes the bean to the display view, so it already has the card data
                            // when queryCard shows it.
                            userCardView.setUserCardInfo(userCardInfoBean);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 创建或编辑名片
     */
    private void createOredit(JSONObject jsonObject) {

        try {
            showProgress();
            BstRequestClient.getInstance().postNoFilt(this, "cards/updateuserInfo", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        // The response is parsed with a new Gson into RequestBean. The server
                        // message is shown on both success and error.
                        RequestBean requestBean = new Gson().fromJson(t, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            toast(requestBean.getMessage());
                            // On success the editor closes and two independent requests follow.
                            // isCreateCard refreshes the label and the bean, and queryCard shows
                            // the updated card. They may complete in either order.
                            uploadBusinessCardView.dimiss();
                            isCreateCard();
                            queryCard();
                        } else {
                            toast(requestBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Also closes the progress here, in case the request call itself throws before a
            // callback with finish is registered.
            closeProgress();
        }

    }

    /**
     * 查看名片
     */

    private void queryCard() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "cards/usercard", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<UserCardData> userCardBaseBean = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<UserCardData>>() {
                            }.getType());
                            UserCardData userCardData = userCardBaseBean.getInfo();
                            // A code of 0 loads the card image URL into the viewer and shows it.
                            // Any other code only shows the server message.
                            userCardView.setUrl(userCardData.getUrl());
                            userCardView.show();
                        } else {
                            toast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCardView() {
        userCardView = new UserCardView(this);
        userCardView.setClick(new UserCardView.callClick() {
            @Override
            public void callId() {
                // Opens the editor built by showCardView. Both card views exist only in the type 1
                // branch.
                uploadBusinessCardView.show();
            }

            @Override
            public void sharePic(String url) {
                // The share title is the card's username followed by "的名片", and the description is
                // the job. The image is the signed-in user's avatar from HUtils. Nothing is shared
                // until isCreateCard has stored a bean.
                if (userCardInfoBean != null){
                    shareView.showUrl_Img(url, userCardInfoBean.getData().getUsername()+"的名片", userCardInfoBean.getData().getJob(), HUtils.getUsetHead(), shareView.SHARE_URL_IMG);
                }

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the map picker started in showCardView (request code 0), and only when the
        // result code is 0 and data is present. It copies the "addr" extra into the editor's
        // address field, then calls jussage on the editor.
        if (requestCode == 0) {
            if (resultCode == 0) {
                if (data == null) {
                    return;
                }
                uploadBusinessCardView.getAddress_edit().setText(data.getStringExtra("addr"));
                uploadBusinessCardView.jussage();
            }


        }

    }

}
