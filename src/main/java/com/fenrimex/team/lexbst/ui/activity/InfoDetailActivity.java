/*
 * Shows the detail page of one information item: it fetches the item from the server using the id
 * in the Intent, then places one of three fragments into fl_container according to the result. The
 * field fragment tracks whichever fragment is shown. Comment events, screenshots and the
 * OnInfoDetailListener callbacks act on that fragment by checking its type. Fragments call back
 * through that listener to close the progress, reopen the commission dialog, switch between video
 * and text views, or hand over the share URL used by the screenshot dialog.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseInfoFragment;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostCommentEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.InfoVideoDetailFragment;
import com.fenrimex.team.lexbst.ui.fragment.InfoWordsDetailFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.OnInfoDetailListener;
import com.fenrimex.team.lexbst.widge.ScreenShareDialog;
import com.google.gson.reflect.TypeToken;
import com.sch.share.WXShareMultiImageHelper;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailActivity extends BaseActivity implements OnInfoDetailListener {
    private String infoId;
    private String label;
    private String imagesurl;
    /**
     * Current content of fl_container; it is reassigned on every fragment transaction so the type
     * checks elsewhere see what is actually displayed.
     */
    private Fragment fragment;
    private InfoDetailData infoDetailData;
    private ForwardCommissionView commissionView;
    private ScreenShotListenManager manager;
    /**
     * Share link handed over by a fragment through setShareUrl; it is read only when the shown
     * fragment is a HouseReleaseInfoFragment.
     */
    private String houseUrl;

    /**
     * initView must run before getInfoDetail because the request sends infoId, which is read from
     * the Intent. initScreenShot creates manager, which onResume and onStop use without a null
     * check.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        getInfoDetail();
        initDialog();
        initScreenShot();
    }

    /**
     * Links screenshot detection to a share dialog. A screenshot taken while the text or house
     * fragment is shown opens the dialog with a link and the current window as its image; with the
     * video fragment shown, nothing opens.
     */
    private void initScreenShot() {
        manager = ScreenShotListenManager.newInstance(this);
        ScreenShareDialog shareDialog = new ScreenShareDialog(this);
        shareDialog.setOnGetShotFileListener(new ScreenShareDialog.onGetShotFileListener() {
            @Override
            public void onGetFile(Uri fileName) {
                // The file picked in the dialog is shared 200 ms later, posted on the decor view
                // so the share runs on the main thread.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The helper takes a list, so the single screenshot Uri is wrapped in a
                        // one-element list and sent with empty text.
                        ArrayList<Uri> imagesList = new ArrayList<Uri>();
                        imagesList.add(fileName);
                        WXShareMultiImageHelper.shareToSession(InfoDetailActivity.this, imagesList, "");
                    }
                },200);
            }
        });
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(String imagePath) {
                        if (null != fragment) {
                            if (fragment instanceof InfoWordsDetailFragment) {
                                // The text view's code is its share_link with &jump=3 appended,
                                // e.g. a link ending in ?id=5 becomes ?id=5&jump=3.
                                shareDialog.setCode(infoDetailData.getInfo_detail().getShare_link() + "&jump=3");
                                shareDialog.setImage(getWindow().getDecorView());
                                shareDialog.show();
                            } else if (fragment instanceof HouseReleaseInfoFragment) {
                                // The house view instead uses the URL its fragment passed to
                                // setShareUrl, with &jump=2 appended.
                                shareDialog.setCode(houseUrl + "&jump=2");
                                shareDialog.setImage(getWindow().getDecorView());
                                shareDialog.show();
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.stopListen();
    }

    private void initDialog() {
        commissionView = new ForwardCommissionView(this);
    }

    /**
     * Reads the id, label and imagesurl extras and picks up any fragment already in fl_container,
     * for example one restored by the fragment manager.
     */
    private void initView() {
        infoId = getIntent().getStringExtra("id");
        label = getIntent().getStringExtra("label");
        imagesurl = getIntent().getStringExtra("imagesurl");
        fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only two EventConfig values are handled. INFO_COMMENT_ZAN_SUC reloads the comments of
     * whichever fragment is shown. ACCOUNTLOGINSUCC refetches the detail, so the request carries
     * the token read after login. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig object) {
        switch (object) {
            case INFO_COMMENT_ZAN_SUC:
                if (null != fragment) {
                    if (fragment instanceof InfoWordsDetailFragment) {
                        ((InfoWordsDetailFragment) fragment).getCommentData();
                    } else if (fragment instanceof InfoVideoDetailFragment) {
                        ((InfoVideoDetailFragment) fragment).getCommentData();
                    } else if (fragment instanceof HouseReleaseInfoFragment) {
                        ((HouseReleaseInfoFragment) fragment).getCommentData();
                    }
                }
                break;
            case ACCOUNTLOGINSUCC:
                getInfoDetail();
                break;
        }
    }

    /**
     * Any posted comment reloads the comment list of the shown fragment, the same way as
     * INFO_COMMENT_ZAN_SUC.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PostCommentEvent object) {
        if (null != fragment) {
            if (fragment instanceof InfoWordsDetailFragment) {
                ((InfoWordsDetailFragment) fragment).getCommentData();
            } else if (fragment instanceof InfoVideoDetailFragment) {
                ((InfoVideoDetailFragment) fragment).getCommentData();
            } else if (fragment instanceof HouseReleaseInfoFragment) {
                ((HouseReleaseInfoFragment) fragment).getCommentData();
            }
        }
    }

    /**
     * Posts info_id, the current token and the current area code to information/detail_v5. A
     * JSONException can only come from building that body; it is printed and nothing is sent.
     */
    private void getInfoDetail() {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("info_id", infoId);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getCurAreaCode());
            // A failed request closes the progress shown above. Otherwise the progress is closed
            // through onCloseProgress.
            BstRequestClient.getInstance().postNoFilt(this, "information/detail_v5", object.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String t) {
                    try {
                        // The body is first parsed untyped just to read code. Only code 0 is
                        // parsed again with a TypeToken so that info becomes an InfoDetailData.
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (base.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<InfoDetailData>>() {
                            }.getType();
                            BaseBean<InfoDetailData> detailData = BstRequestClient.getInstance().getGson().fromJson(t, type);
                            infoDetailData = detailData.getInfo();
                            InfoDetailData.InfoDetailBean infoDetailBean = infoDetailData.getInfo_detail();
                            String isCommission = infoDetailData.getInfo_detail().getOpen_commission();
                            String commissionDesc = infoDetailData.getInfo_detail().getShare_commission_desc();
                            // The commission dialog opens on load only when open_commission is
                            // exactly "1".
                            if ("1".equals(isCommission)) {
                                commissionView.setContent(commissionDesc);
                                commissionView.show();
                            }
                            // Fragment choice: is_job equal to "7" gives the house fragment;
                            // otherwise an empty or null video gives the text fragment; otherwise
                            // the video fragment is used.
                            if ("7".equals(infoDetailBean.getIs_job())) {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                fragment = HouseReleaseInfoFragment.getInstance(infoId);
                                transaction.replace(R.id.fl_container, fragment);
                                // commitAllowingStateLoss lets a response that arrives after the
                                // activity saved its state still replace the fragment instead of
                                // throwing.
                                transaction.commitAllowingStateLoss();
                            } else if (TextUtils.isEmpty(infoDetailBean.getVideo())) {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                fragment = InfoWordsDetailFragment.getInstance(infoDetailData, infoId, label, imagesurl);
                                transaction.replace(R.id.fl_container, fragment);
                                transaction.commitAllowingStateLoss();
                            } else {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                fragment = InfoVideoDetailFragment.getInstance(infoDetailData, infoId);
                                transaction.replace(R.id.fl_container, fragment);
                                transaction.commitAllowingStateLoss();
                            }
                        } else {
                            ToastUtil.showShortToast(base.getMessage());
                        }
                    } catch (Exception ex) {
                        // Any parse or null error is only printed; the previous fragment stays and
                        // no toast is shown.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI, the share SDK this screen calls into.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_detail_des;
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the screen, skipping the default back handling.
        finish();
    }

    @Override
    public void onInfo() {
        // Toggles between the video and text fragments with mirrored slide animations. With the
        // house fragment shown, or none, nothing happens.
        if (fragment instanceof InfoVideoDetailFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = InfoWordsDetailFragment.getInstance(infoDetailData, infoId, label, imagesurl);
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
            transaction.replace(R.id.fl_container, fragment);
            transaction.commit();
        } else if (fragment instanceof InfoWordsDetailFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = InfoVideoDetailFragment.getInstance(infoDetailData, infoId);
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.replace(R.id.fl_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onCommission() {
        // Reopens the commission dialog only when it exists and has non-empty content.
        if (null != commissionView && !TextUtils.isEmpty(commissionView.getContent())) {
            commissionView.show();
        }
    }

    @Override
    public void onCloseProgress() {
        // Closes the progress opened by getInfoDetail when a fragment asks for it.
        closeProgress();
    }

    @Override
    public void setShareUrl(String shareUrl) {
        houseUrl=shareUrl;
    }

}
