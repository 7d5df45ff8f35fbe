/*
 * Shows one user's album home page, picked by the "mId" intent extra: a header filled from the
 * album/follow/number response, a follow toggle, a keyword box, a tag picker and three pager tabs,
 * each backed by an AlbumPersonCenterFragment. beforeSetView must run initView before initVp,
 * because the fragments are built with mId. It must also run initVp before initMagicIndicator,
 * which binds the tab strip to the already filled pager. Keyword edits, the search key and
 * confirmed tags are sent only to the fragment on the page now visible. The follow button's own
 * text ("已关注" or "+关注") is the state that decides whether a tap follows or asks to unfollow.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment.AlbumPersonCenterFragment;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumPersonInfoBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.SelTagView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.NormalSelDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 维斯微相册-个人主页
 */
public class AlbumPersonCenterActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView username, album_new, album_total, collect;
    private CircleImageView user_portrait;
    private EditText edt_keyword;
    private ViewPager dynamic_vp;
    private MagicIndicator dynamic_mi;
    /**
     * Tab titles in pager order; the title at index i is shown for mFragments.get(i), so the two
     * lists must stay the same length and order.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    /**
     * Pages in pager order, filled once by initVp; the keyword and tag handlers cast the current
     * entry to AlbumPersonCenterFragment, so only that type may be added.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Member id of the profile shown. It is sent as "mid" for reads and as "op_mid" for follow
     * changes, and compared with HUtils.getUserMid() to detect the signed-in user's own page.
     */
    private String mId;
    /**
     * Created on the first successful tag list load and reused after that.
     */
    private SelTagView selTagView;
    /**
     * Last tag string confirmed in the picker; null until the first confirmation, and passed back
     * to the picker each time it opens.
     */
    private String selTags;
    private View iv_clear;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initVp();
        initMagicIndicator();
        // Asynchronous; the header views keep their layout defaults until the response arrives.
        getPersonInfo();
    }

    private void initView() {
        // Callers must supply this extra: a null mId would make the equals calls in initView and
        // setPersonInfo throw.
        mId = getIntent().getStringExtra("mId");
        user_portrait = findViewById(R.id.user_portrait);
        username = findViewById(R.id.username);
        album_new = findViewById(R.id.album_new);
        album_total = findViewById(R.id.album_total);
        ImageView my_qrcode = findViewById(R.id.my_qrcode);
        TextView call = findViewById(R.id.call);
        collect = findViewById(R.id.collect);
        edt_keyword = findViewById(R.id.edt_keyword);
        dynamic_vp = findViewById(R.id.dynamic_vp);
        dynamic_mi = findViewById(R.id.dynamic_mi);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.sel_tag).setOnClickListener(this);
        call.setOnClickListener(this);
        collect.setOnClickListener(this);
        my_qrcode.setOnClickListener(this);
        edt_keyword.setOnEditorActionListener(this);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        edt_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text; iv_clear sets empty text,
                // which comes back through this watcher and hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
                // 当用户输入信息，关键字搜索
                if (mFragments.size() > 0) {
                    int currentItem = dynamic_vp.getCurrentItem();
                    // Each change, including the clear from iv_clear, goes at once to the visible
                    // page only; pages not shown keep their earlier keywords.
                    AlbumPersonCenterFragment fragment = (AlbumPersonCenterFragment) mFragments.get(currentItem);
                    fragment.setKeywords(edt_keyword.getText().toString());
                }
            }
        });
        if (mId.equals(HUtils.getUserMid())) {
            call.setVisibility(View.GONE);
        } else {
            call.setVisibility(View.GONE);
        }
    }

    private void initVp() {
        mVpTitle.add("未转发");
        mVpTitle.add("已转发");
        mVpTitle.add("全部");
        // Walks the titles backwards, so each fragment's type string is the reverse of its tab
        // index: tab 0 "未转发" gets "2", tab 1 "已转发" gets "1" and tab 2 "全部" gets "0".
        for (int i = mVpTitle.size() - 1; i >= 0; i--) {
            mFragments.add(AlbumPersonCenterFragment.getInstance(mId, i + ""));
        }
        MyViewPagerAdapter mViewpagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        dynamic_vp.setAdapter(mViewpagerAdapter);
        // A limit equal to the page count (3) keeps every page alive, so fragments keep their
        // keyword and tag state when the user swipes away and back.
        dynamic_vp.setOffscreenPageLimit(mFragments.size());
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Titles come from the same list that sized the pager, so index always matches a
                // page.
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(AlbumPersonCenterActivity.this, R.color.color_text_gray));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(AlbumPersonCenterActivity.this, R.color.color_top_tab_border));
                simplePagerTitleView.setNormalTextSize(16f);
                simplePagerTitleView.setSelectedSize(16f);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the indicator follows through the
                        // ViewPagerHelper binding below.
                        dynamic_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // The indicator draws icon_indicator at the 14 dp by 6 dp size set on the next
                // lines.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        dynamic_mi.setNavigator(commonNavigator);
        // Relays pager scrolling and selection to the indicator so the highlight tracks swipes as
        // well as title taps.
        ViewPagerHelper.bind(dynamic_mi, dynamic_vp);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_personcenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.my_qrcode:
                Intent intent = new Intent(this, AlbumQrcodeActivity.class);
                intent.putExtra("mId", mId);
                startActivity(intent);
                // The QR page slides in from the bottom; AlbumQrcodeActivity plays the matching
                // bottom-out animation when it closes.
                overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
                break;
            case R.id.sel_tag:
                getTag();
                break;
            case R.id.call:
                // usernameSign and avatarSign are set only by a successful profile load, so until
                // then, or if either is empty, the tap does nothing.
                if (!TextUtils.isEmpty(usernameSign) && !TextUtils.isEmpty(avatarSign)) {
                    CTools.verifySig(this, mId, usernameSign, avatarSign);
                }
                break;
            case R.id.collect:
                // The label is the follow state: it is set from is_follow on load and changed only
                // after a successful follow or cancel response. Unfollowing asks for confirmation
                // first; following does not.
                if ("已关注".equals(collect.getText().toString().trim())) {
                    NormalSelDialog normalSelDialog = new NormalSelDialog(this);
                    normalSelDialog.setDialogSureClickListner(new NormalSelDialog.DialogSureClickListner() {
                        @Override
                        public void sure() {
                            unCollect();
                        }
                    });
                    normalSelDialog.show("确认不再关注?");
                } else {
                    collect();
                }
                break;
            case R.id.iv_clear:
                // Goes through the text watcher, which hides iv_clear and sends empty keywords to
                // the visible page.
                edt_keyword.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Username and avatar URL from the last successful profile load; null until then.
     */
    private String usernameSign, avatarSign;

    /**
     * 获取用户信息
     */
    private void getPersonInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", mId);
            // The failed and finish callbacks are empty, so a failed request leaves the header
            // unchanged and shows no message.
            BstRequestClient.getInstance().postNoFilt(this, "album/follow/number", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    setPersonInfo(jsonString);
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
     * 设置个人信息
     */
    private void setPersonInfo(String jsonString) {
        try {
            // 获取状态码，0-正常，其他的-异常
            int code = BstRequestClient.getInstance().getGson().fromJson(jsonString, BaseBean.class).getCode();
            if (code == 0) {
                // The first parse reads only code; this typed parse runs only on code 0 and yields
                // the AlbumPersonInfoBean under info.
                BaseBean<AlbumPersonInfoBean> baseInfo = BstRequestClient.getInstance().getGson().fromJson(jsonString,
                        new TypeToken<BaseBean<AlbumPersonInfoBean>>() {
                        }.getType());
                AlbumPersonInfoBean personInfoBean = baseInfo.getInfo();
                // A missing part of the response, such as a null user, throws inside this try and
                // is only printed, so header fields after it stay unset.
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), personInfoBean.getUser().getAvatar(), user_portrait);
                username.setText(personInfoBean.getUser().getUsername());
                album_new.setText(personInfoBean.getNewly_number());
                album_total.setText(personInfoBean.getAll_number());
                avatarSign = personInfoBean.getUser().getAvatar();
                usernameSign = personInfoBean.getUser().getUsername();
                // Only the string "1" counts as followed; any other value, null included, shows
                // "+关注".
                if ("1".equals(personInfoBean.getIs_follow())) {
                    collect.setText("已关注");
                } else {
                    collect.setText("+关注");
                }
                // 判断是否是自己，如果是的话，隐藏关注按钮
                if (mId.equals(HUtils.getUserMid())) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout on the
                    // user's own page.
                    collect.setVisibility(View.INVISIBLE);
                } else {
                    collect.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注
     */
    private void collect() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Follow changes name the target as op_mid, unlike the mid key used by the read
            // requests.
            jsonObject.put("op_mid", mId);
            BstRequestClient.getInstance().postNoFilt(this, "album/follow/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(jsonString);
                        // org.json getString returns a numeric code as text, so a code of 0 also
                        // matches "0". Only then does the label change, while the server message
                        // is toasted for any response that parses.
                        if ("0".equals(jsonObject1.getString("code"))) {
                            collect.setText("已关注");
                        }
                        toast(jsonObject1.getString("message"));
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
     * 取消关注
     */
    private void unCollect() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("op_mid", mId);
            BstRequestClient.getInstance().postNoFilt(this, "album/follow/cancel", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(jsonString);
                        // Same as collect(): on code "0" the label goes back to "+关注", so the next
                        // tap follows again.
                        if ("0".equals(jsonObject1.getString("code"))) {
                            collect.setText("+关注");
                        }
                        toast(jsonObject1.getString("message"));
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

    private void getTag() {
        try {
            // Shown here and closed only in the callback's finish().
            showProgress_Net();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", mId);
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String jsonString) {
                    setTag(jsonString);
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTag(String jsonString) {
        try {
            int code = BstRequestClient.getInstance().getGson().fromJson(jsonString, BaseBean.class).getCode();
            if (code == 0) {
                // Built once and reused; the listener is set again on each load.
                if (selTagView == null) {
                    selTagView = new SelTagView(this);
                }
                selTagView.setDialogSureClickListner(tagSelListner);
                // The picker gets the raw response to build its list, plus the last confirmed
                // selTags.
                selTagView.show(jsonString, selTags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Only the search action sends keywords; any other action does nothing here.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 当用户点击搜索按钮的时候，关键字搜索
                if (mFragments.size() > 0) {
                    int currentItem = dynamic_vp.getCurrentItem();
                    AlbumPersonCenterFragment fragment = (AlbumPersonCenterFragment) mFragments.get(currentItem);
                    fragment.setKeywords(edt_keyword.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * 回调监听
     */
    private SelTagView.TagSelListner tagSelListner = new SelTagView.TagSelListner() {
        @Override
        public void sure(String tags) {
            try {
                selTags = tags;
                if (mFragments.size() > 0) {
                    int currentItem = dynamic_vp.getCurrentItem();
                    AlbumPersonCenterFragment fragment = (AlbumPersonCenterFragment) mFragments.get(currentItem);
                    fragment.setSelTags(selTags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
