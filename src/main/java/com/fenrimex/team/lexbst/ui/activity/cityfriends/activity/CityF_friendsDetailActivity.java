/*
 * Shows another user's dating profile, fetched from the "couple/couple/about" endpoint using the
 * "mid" intent extra, and lets the viewer like it, greet, open a private chat, share, report, or
 * return to the caller asking for more profiles. beforeSetView finds the views, binds the adapters
 * and builds both dialogs, then calls getData. Its reply goes to setData, which fills the screen
 * and stores the parsed aboutBean. Every click handler and the like, stirup and jubao requests
 * read aboutBean afterwards, and most click branches return early while it is still null. The
 * report dialog shows reasonList, filled from the same reply, and its callback sends the chosen
 * reason through jubao.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.CityFriendsPersonImageAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.QuestionAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CoupleAboutBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CpDetailJubaoView;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 交友主页
 */
public class CityF_friendsDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Profile id from the "mid" extra; it is null if the extra is absent. It goes into the about
     * request and is passed unchanged to CTools.verifySigForCp for the private chat.
     */
    private String hMid;
    private ImageView user_portrait;
    private TextView user_name;
    private ImageView user_sex;
    private ImageView cityf_otherdetail_like_iv;
    private TextView user_des;
    private TextView user_hope;
    private RecyclerView answer_rv;
    private TextView user_more_p;
    private TextView hsdes_title;
    private TextView hsanwser_title;
    private TextView hsphoto_title;
    private RecyclerView user_imgs;
    private QuestionAdapter answerAdapter;
    private CityFriendsPersonImageAdapter photoAdapter;
    private ShareView shareView;
    private TextView user_sl_iv;
    private CpDetailJubaoView cpDetailJubaoView;
    /**
     * Parsed profile reply; it stays null until setData receives a reply whose code is 0.
     */
    private CoupleAboutBean aboutBean;
    private TextView title_text;
    /**
     * Report reasons as plain strings, appended by setData in server order; the report dialog
     * receives it empty if opened before the reply.
     */
    private final ArrayList<String> reasonList = new ArrayList<String>();
    private TextView tv_user_age;
    private TextView tv_user_address;
    private TextView yudao_title;


    /**
     * Report dialog callback; the picked reason string is forwarded unchanged as the "reason"
     * field of the jubao request.
     */
    private CpDetailJubaoView.ResonItemClickListner resonItemClickListner = new CpDetailJubaoView.ResonItemClickListner() {
        @Override
        public void resonItemClick(String reason) {
            jubao(reason);
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_friendsdetail;
    }

    /**
     * Order matters: views must exist before initRv binds adapters to them, and getData runs last
     * so setData can write into the views and adapters.
     */
    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this); //沉浸式状态栏
        initIntent();
        initView();
        initRv();
        initDialog();
        getData();
    }


    private void initIntent() {
        hMid = this.getIntent().getStringExtra("mid");
    }

    /**
     * Clicks on the like icon and its label, back, more, report, greet, chat and the "more" text
     * all route to onClick, which dispatches on the view id.
     */
    private void initView() {
        user_portrait = (ImageView) findViewById(R.id.user_portrait);
        user_name = (TextView) findViewById(R.id.user_name);
        user_sex = (ImageView) findViewById(R.id.user_sex);
        cityf_otherdetail_like_iv = (ImageView) findViewById(R.id.cityf_otherdetail_like_iv);
        cityf_otherdetail_like_iv.setOnClickListener(this);
        findViewById(R.id.cityf_otherdetail_like_tv).setOnClickListener(this);
        user_des = (TextView) findViewById(R.id.user_des);
        user_hope = (TextView) findViewById(R.id.user_hope);
        answer_rv = (RecyclerView) findViewById(R.id.answer_rv);
        user_more_p = (TextView) findViewById(R.id.user_more_p);
        hsdes_title = (TextView) findViewById(R.id.hsdes_title);
        hsanwser_title = (TextView) findViewById(R.id.hsanwser_title);
        hsphoto_title = (TextView) findViewById(R.id.hsphoto_title);
        user_imgs = (RecyclerView) findViewById(R.id.user_imgs);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.report_ll).setOnClickListener(this);
        findViewById(R.id.user_lyl_iv).setOnClickListener(this);
        user_sl_iv = (TextView) findViewById(R.id.user_sl_iv);
        user_sl_iv.setOnClickListener(this);
        user_more_p.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        yudao_title = (TextView) findViewById(R.id.yudao_title);
    }

    /**
     * The answers list uses a custom linear manager with scrolling turned off, so the list does
     * not scroll on its own; photos sit in a three-column grid whose taps reach onItemClick.
     */
    private void initRv() {
        answerAdapter = new QuestionAdapter();
        CustomLinearLayoutManager manager1 = new CustomLinearLayoutManager(CityF_friendsDetailActivity.this);
        manager1.setScrollEnabled(false);
        answer_rv.setLayoutManager(manager1);
        answer_rv.setHasFixedSize(true);
        answerAdapter .bindToRecyclerView(answer_rv);
        photoAdapter = new CityFriendsPersonImageAdapter();
        GridLayoutManager manager2 = new GridLayoutManager(CityF_friendsDetailActivity.this, 3);
        user_imgs.setLayoutManager(manager2);
        photoAdapter.bindToRecyclerView(user_imgs);
        photoAdapter.setOnItemClickListener(this);
    }

    /**
     * shareBack is a field initializer, so it is already set during construction, before this
     * method passes it to ShareView.
     */
    private void initDialog() {
        shareView = new ShareView(CityF_friendsDetailActivity.this, shareBack);
        cpDetailJubaoView = new CpDetailJubaoView(this, resonItemClickListner);
    }


    /**
     * The tapped position and the whole photo list are passed so the zoom view can open on that
     * photo; tapping the third cell gives position 2.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImageZoom.show(CityF_friendsDetailActivity.this,position, photoAdapter.getData());
    }


    /**
     * Each branch except back and report reads aboutBean, so taps made before the profile loads
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.report_ll:
                cpDetailJubaoView.show(reasonList);
                break;
            case R.id.ll_more:
                // The share dialog is rebuilt if it is missing, but sharing still needs loaded
                // data and a non-empty share URL, or the tap does nothing.
                if (shareView == null) {
                    shareView = new ShareView(CityF_friendsDetailActivity.this, shareBack);
                }
                if (aboutBean == null) return;
                if (TextUtils.isEmpty(aboutBean.getData().getShare_url())) {
                    return;
                }
                // Passes share URL, title, description, cover image, the photo list and the
                // SHARE_URL_IMG type; results come back through shareBack.
                shareView.showDouyin(aboutBean.getData().getShare_url(), aboutBean.getData().getShare_title(),
                        aboutBean.getData().getShare_desc(), aboutBean.getData().getShare_img(),
                        aboutBean.getData().getImages(), shareView.SHARE_URL_IMG, false);
                break;
            case R.id.cityf_otherdetail_like_tv:
            case R.id.cityf_otherdetail_like_iv:
                if (aboutBean == null) return;
                // getIs_create is read from aboutBean itself, not from its data, and "0" here
                // blocks the action with a toast before any request is sent; likeH runs only for
                // other values.
                if ("0".equals(aboutBean.getIs_create())) {
                    ToastUtil.showShortToast("您还没创建交友主页");
                    return;
                }
                likeH();
                break;
            case R.id.user_more_p:
                if (aboutBean == null) return;
                Intent intent = new Intent();
                // Hands the viewed profile's sex string back to the caller as the "type" extra
                // with RESULT_OK, then closes; the caller decides what to load next.
                intent.putExtra("type", aboutBean.getData().getSex());
                setResult(RESULT_OK , intent);
                finish();
                break;
            case R.id.user_lyl_iv:
                //搭讪
                if (aboutBean == null) return;
                // Same is_create "0" check as for liking; greeting is blocked with a toast until
                // it passes.
                if ("0".equals(aboutBean.getIs_create())) {
                    ToastUtil.showShortToast("您还没创建交友主页");
                    return;
                }
                stirup();
                break;
            case R.id.user_sl_iv:
                //私聊
                if (aboutBean == null) return;
                // Uses hMid from the intent rather than the mid in the reply, together with the
                // loaded username and avatar.
                CTools.verifySigForCp(CityF_friendsDetailActivity.this, hMid,
                        aboutBean.getData().getCp_username(), aboutBean.getData().getAvatar());
                break;
        }
    }


    /**
     * 获取交友信息
     */
    private void getData() {
        // Progress is shown before the request and closed in the finish callback; the failed
        // callback does nothing, and JSON build errors are only printed.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", hMid);
            BstRequestClient.getInstance().postNoFilt(CityF_friendsDetailActivity.this, "couple/couple/about", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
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

    /**
     * Parses the reply twice: first as a raw BaseBean to check the code, then, only when the code
     * is 0, with a TypeToken to get the typed CoupleAboutBean. A non-zero code shows the server
     * message instead, and any exception stops filling the screen partway.
     */
    private void setData(String s) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<CoupleAboutBean> result = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<CoupleAboutBean>>() {
                }.getType());
                aboutBean = result.getInfo();
                ImageUtil.loadCircleImage(ApplicationUtil.getContext(), aboutBean.getData().getAvatar(), user_portrait);
                // The photo list is replaced only when non-empty; an empty list leaves the
                // adapter's current data in place.
                if (aboutBean.getData().getImages().size() > 0) {
                    photoAdapter.setNewData(aboutBean.getData().getImages());
                }
                user_name.setText(aboutBean.getData().getCp_username());
                hsanwser_title.setText(aboutBean.getData().getCp_username() + "的问答");
                // Sex "1" picks male wording and icon, "2" female; any other value leaves the
                // layout's defaults.
                if ("1".equals(aboutBean.getData().getSex())) {
                    title_text.setText("关于他");
                    user_sex.setImageResource(R.drawable.man);
                    user_more_p.setText("更多帅哥");
                    hsdes_title.setText("他的描述");
                    hsphoto_title.setText("他的照片");
                    user_sl_iv.setText("私聊他");
                    yudao_title.setText("希望遇到这样的她");
                } else if ("2".equals(aboutBean.getData().getSex())) {
                    title_text.setText("关于她");
                    user_sex.setImageResource(R.drawable.woman);
                    user_more_p.setText("更多美女");
                    hsdes_title.setText("她的描述");
                    hsphoto_title.setText("她的照片");
                    user_sl_iv.setText("私聊她");
                    yudao_title.setText("希望遇到这样的他");
                }

                // Only "0" shows the not-liked icon; any other value, null included, shows the
                // liked one.
                if ("0".equals(aboutBean.getData().getIs_like())) {
                    cityf_otherdetail_like_iv.setImageResource(R.drawable.icon_city_friends_other_dislike);
                } else {
                    cityf_otherdetail_like_iv.setImageResource(R.drawable.icon_city_friends_other_like);
                }
                // The age gets a suffix appended, so an age of 25 is shown as "25岁".
                tv_user_age.setText(aboutBean.getData().getAge() + "岁");
                tv_user_address.setText(aboutBean.getData().getCity_name());
                user_des.setText(aboutBean.getData().getDesc());
                user_hope.setText(aboutBean.getData().getIntention());
                answerAdapter.setNewData(aboutBean.getData().getQa());
                // Each reason's content string is appended to reasonList in server order.
                for (CoupleAboutBean.DataBean.AccusationReasonBean accusationReasonBean : aboutBean.getData().getAccusation_reason()) {
                    reasonList.add(accusationReasonBean.getContent());
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 搭讪
     */
    private void stirup() {
        // Sends the viewed profile's mid as "peer_uid" with the user's token, with no progress
        // indicator; the reply is only parsed and the screen does not change.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("peer_uid", aboutBean.getData().getMid());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CityF_friendsDetailActivity.this, "couple/couple/stirup", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        new JSONObject(s);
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
     * 喜欢 / 取消喜欢
     */
    private void likeH() {
        // Sends the viewed profile's mid as "like_mid" and waits behind a progress indicator that
        // the finish callback closes.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("like_mid", aboutBean.getData().getMid());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(CityF_friendsDetailActivity.this, "couple/couple/doLike", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // If the reply has no "message" field, getString throws, and the catch
                        // skips the toggle below, so the icon keeps its old state.
                        toast(jsonObject.getString("message"));
                        // The toggle follows the locally cached is_like, not a field of the reply:
                        // "0" becomes "1" with the liked icon, and any other value becomes "0"
                        // with the not-liked icon.
                        if ("0".equals(aboutBean.getData().getIs_like())) {
                            aboutBean.getData().setIs_like("1");
                            cityf_otherdetail_like_iv.setImageResource(R.drawable.icon_city_friends_other_like);
                        } else {
                            aboutBean.getData().setIs_like("0");
                            cityf_otherdetail_like_iv.setImageResource(R.drawable.icon_city_friends_other_dislike);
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


    /**
     * 举报
     */
    private void jubao(String reason) {
        // Builds the report from the viewed profile's mid as "couple_mid", the user's own mid and
        // token, the chosen reason and the fixed type "5"; the server's message is shown as a
        // toast.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("couple_mid", aboutBean.getData().getMid());
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("reason", reason);
            jsonObject.put("type", "5");
            BstRequestClient.getInstance().postNoFilt(CityF_friendsDetailActivity.this, "accusation/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        toast(jsonObject.getString("message"));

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

    /**
     * Share callbacks only show a toast for success, failure or cancel; shareType is not read.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareType) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int shareType) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int shareType) {
            ToastUtil.showShortToast("分享取消");
        }
    };
}
