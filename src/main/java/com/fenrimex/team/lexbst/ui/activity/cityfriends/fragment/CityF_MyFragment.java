/*
 * Shows the signed-in user's own city-friends profile and lets them hide or show it. init
 * registers with EventBus, binds the views, sets up a non-scrolling answer list and a three-column
 * photo grid, then posts to "couple/couple/about". setData fills every view from that response.
 * isHide_self is set by setData and read by hideOrVisibleSelf, which flips the icon and label only
 * after the server answers with code 0. A CP_EDIT_SUC event reloads the profile, and a result from
 * the like screen is passed on to the host activity.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityFLikeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_EditPersonPageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.CityFriendsPersonImageAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.QuestionAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CoupleAboutBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Acts as the click listener for its own views and for the photo grid's items.
 */
public class CityF_MyFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private CircleImageView user_portrait;
    private ImageView user_sex;
    private TextView user_name;
    private TextView cityf_otherdetail_like_tv;
    private TextView user_des;
    private TextView user_hope;
    private RecyclerView answer_rv;
    private QuestionAdapter answerAdapter;
    private TextView yudao_title;
    private RecyclerView user_imgs;
    private CityFriendsPersonImageAdapter photoAdapter;

    private ImageView toggle_yc;
    private TextView toggle_yc_tv;
    private TextView tv_user_age;
    private TextView tv_user_address;
    /**
     * Starts false. setData sets it true only when status is "2". hideOrVisibleSelf reads it to
     * choose which way to flip the icon and label.
     */
    private boolean isHide_self;
    /**
     * Request code for CityFLikeActivity. onActivityResult acts only on results that carry this
     * code.
     */
    public final int REQ_CPDETAIL_CODE = 103;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cityf_mypage;
    }

    public static CityF_MyFragment getInstance() {
        return new CityF_MyFragment();
    }

    @Override
    public void init(View rootView) {
        // Balanced by the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so init must run only once per created view.
        EventBus.getDefault().register(this);
        initView(rootView);
        initRv();
        // Runs after initRv because setData writes into both adapters.
        getData();
    }


    private void initView(View rootView) {
        user_portrait = (CircleImageView) rootView.findViewById(R.id.user_portrait);
        user_sex = (ImageView) rootView.findViewById(R.id.user_sex);
        user_name = (TextView) rootView.findViewById(R.id.user_name);
        cityf_otherdetail_like_tv = (TextView) rootView.findViewById(R.id.cityf_otherdetail_like_tv);
        cityf_otherdetail_like_tv.setOnClickListener(this);
        user_des = (TextView) rootView.findViewById(R.id.user_des);
        user_hope = (TextView) rootView.findViewById(R.id.user_hope);
        answer_rv = (RecyclerView) rootView.findViewById(R.id.answer_rv);
        // Kept as a local because it only needs a click listener.
        View edit_mypage = rootView.findViewById(R.id.edit_mypage);
        yudao_title = (TextView) rootView.findViewById(R.id.yudao_title);
        user_imgs = (RecyclerView) rootView.findViewById(R.id.user_imgs);

        toggle_yc = (ImageView) rootView.findViewById(R.id.toggle_yc);
        toggle_yc_tv = (TextView) rootView.findViewById(R.id.toggle_yc_tv);
        tv_user_age = (TextView) rootView.findViewById(R.id.tv_user_age);
        tv_user_address = (TextView) rootView.findViewById(R.id.tv_user_address);

        toggle_yc.setOnClickListener(this);
        toggle_yc_tv.setOnClickListener(this);
        edit_mypage.setOnClickListener(this);

    }

    private void initRv() {
        answerAdapter = new QuestionAdapter();
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        // The answer list sits inside the page, so its own scrolling is turned off and the list
        // grows with its items.
        linearLayoutManager.setScrollEnabled(false);
        answer_rv.setLayoutManager(linearLayoutManager);
        answer_rv.setHasFixedSize(true);
        answerAdapter.bindToRecyclerView(answer_rv);

        photoAdapter = new CityFriendsPersonImageAdapter();
        int gvNum = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, gvNum);
        user_imgs.setLayoutManager(gridLayoutManager);
        photoAdapter.bindToRecyclerView(user_imgs);
        // A tap on a photo opens the zoom viewer.
        photoAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole photo list goes to the viewer with the tapped index, so the viewer opens on
        // that photo.
        ImageZoom.show(mContext, position, photoAdapter.getData());
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views, told apart by id. toggle_yc and toggle_yc_tv both send
        // the same hide/show request.
        if (v.getId() == R.id.edit_mypage) {
            startActivity(new Intent(mContext, CityF_EditPersonPageActivity.class));
        } else if (v.getId() == R.id.cityf_otherdetail_like_tv) {
            // The chosen "type" comes back through onActivityResult.
            startActivityForResult(new Intent(mContext, CityFLikeActivity.class), REQ_CPDETAIL_CODE);
        } else if (v.getId() == R.id.toggle_yc || v.getId() == R.id.toggle_yc_tv) {
            hideOrVisibleSelf();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // token and mid pick the profile that is loaded.
            jsonObject.put("mid", HUtils.getUserMid());
            // The failed and finish callbacks are empty, so after a failure the views keep
            // whatever they showed before.
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/about", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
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

    private void setData(String result) {
        try {
            // The response is parsed twice: first as a raw BaseBean only to read code, then with a
            // TypeToken, because the generic CoupleAboutBean type is erased at runtime.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // With a non-zero code the method returns and no view is changed.
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<CoupleAboutBean>>() {
                }.getType();
                BaseBean<CoupleAboutBean> bean = BstRequestClient.getInstance().getGson().fromJson(result, type);
                CoupleAboutBean infoBean = bean.getInfo();
                ImageUtil.loadHeadImage(ApplicationUtil.getContext(), infoBean.getData().getAvatar(), user_portrait);
                // An empty image list leaves the grid's current data in place instead of clearing
                // it.
                if (infoBean.getData().getImages().size() > 0) {
                    photoAdapter.setNewData(infoBean.getData().getImages());
                }
                user_name.setText(infoBean.getData().getCp_username());
                // Any value other than "1", including null, takes the else branch.
                if ("1".equals(infoBean.getData().getSex())) {// 1男 2女
                    user_sex.setImageResource(R.drawable.man);
                    yudao_title.setText("希望遇到这样的她");
                } else {
                    user_sex.setImageResource(R.drawable.woman);
                    yudao_title.setText("希望遇到这样的他");
                }

                // Only "2" counts as hidden. Every other status value, including null, sets the
                // shown state.
                if ("2".equals(infoBean.getData().getStatus())) {
                    toggle_yc.setImageResource(R.drawable.icon_city_friends_person_hide);
                    toggle_yc_tv.setText("隐藏");
                    isHide_self = true;
                } else {
                    toggle_yc.setImageResource(R.drawable.icon_city_friends_person_show);
                    toggle_yc_tv.setText("公开");
                    isHide_self = false;
                }

                tv_user_age.setText(infoBean.getData().getAge() + "岁");
                tv_user_address.setText(infoBean.getData().getCity_name());

                cityf_otherdetail_like_tv.setText(infoBean.getData().getLikes() + "人喜欢");
                user_des.setText(infoBean.getData().getDesc());
                user_hope.setText(infoBean.getData().getIntention());
                answerAdapter.setNewData(infoBean.getData().getQa());
                // These values are written only after a successful, fully parsed response.
                SharedPrefHelper.putString(mContext, "user_name_cp", infoBean.getData().getCp_username());
                SharedPrefHelper.putString(mContext, "user_avater_cp", infoBean.getData().getAvatar());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void hideOrVisibleSelf() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Only the token is sent, not the wanted state. The client flips its own flag when the
            // call succeeds, so the flag stays correct only if it matched the server beforehand.
            BstRequestClient.getInstance().postNoFilt(mContext, "couple/couple/hide", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // The message is shown before the code is checked, so it also appears on
                        // failure. If "message" is missing, getString throws and nothing flips.
                        ToastUtil.showShortToast(jsonObject1.getString("message"));
                        // optInt returns 0 for a missing "code", so a response without it counts
                        // as success.
                        if (jsonObject1.optInt("code") != 0) {
                            return;
                        }
                        if (isHide_self) {
                            toggle_yc.setImageResource(R.drawable.icon_city_friends_person_show);
                            toggle_yc_tv.setText("公开");
                            isHide_self = false;
                        } else {
                            toggle_yc.setImageResource(R.drawable.icon_city_friends_person_hide);
                            toggle_yc_tv.setText("隐藏");
                            isHide_self = true;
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

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, so no event reaches views that
        // are being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        // Only CP_EDIT_SUC reloads the profile. All other EventConfig values are ignored.
        if (eventConfig == EventConfig.CP_EDIT_SUC) {
            getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results from CityFLikeActivity are dropped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The "type" extra, which may be null, goes to the host. mContext must be a
        // CityF_HomePageActivity or the cast throws ClassCastException.
        if (requestCode == REQ_CPDETAIL_CODE && data != null) {
            String type = data.getStringExtra("type");
            ((CityF_HomePageActivity) mContext).gotoMoreManOrGirl(type);
        }
    }
}
