/*
 * Shows the detail page of the group named by the "infoId" intent extra. beforeSetView wires the
 * views, thumbnail grid, share view and poster dialog, then requests the details. setDetailData
 * fills the screen and stores colonyDetailBean and the share fields, which the click handlers,
 * poster and report read later. Until that response arrives colonyDetailBean is null and share_url
 * is empty, so handlers that check them do nothing. Viewing the owner, opening one's own groups,
 * publishing and reporting first send a logged-out user to the login view.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.GroupThumbAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyDetailBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.InfoPostDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ColonyDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private TextView group_name, group_createtime, group_lead_name, colony_des, colony_detial_wechat_tv, colony_detail_cate;
    private CircleImageView colony_group_lead_head;
    private RecyclerView group_thumb_gv;
    private GroupThumbAdapter groupThumbAdapter;
    /**
     * Read once from the intent; sent both in the detail request and in a report.
     */
    private String infoId;
    /**
     * Filled from share_data in setDetailData; a non-empty share_url is what lets the more button
     * open the share view.
     */
    private String share_title, share_text, share_image, share_url;
    /**
     * Null until a detail response with code 0 arrives, and never cleared afterwards.
     */
    private ColonyDetailBean colonyDetailBean;
    private ShareView shareView;
    private View llMore;
    private InfoPostDialog postDialog;

    @Override
    protected void beforeSetView() {
        // Views and adapter are set up before the request so the response always finds them ready.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdapter();
        initDialog();
        getDetailData();
    }

    private void initDialog() {
        postDialog = new InfoPostDialog(this);
    }

    private void initView() {
        infoId = getIntent().getStringExtra("infoId");
        group_name = findViewById(R.id.group_name);
        group_createtime = findViewById(R.id.group_createtime);
        colony_group_lead_head = findViewById(R.id.colony_group_lead_head);
        colony_group_lead_head.setOnClickListener(this);
        group_lead_name = findViewById(R.id.group_lead_name);
        colony_detial_wechat_tv = findViewById(R.id.colony_detial_wechat_tv);
        colony_detail_cate = findViewById(R.id.colony_detail_cate);
        colony_des = findViewById(R.id.colony_des);
        group_thumb_gv = findViewById(R.id.group_thumb_gv);

        ((TextView) findViewById(R.id.title_text)).setText("群集详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        llMore = findViewById(R.id.ll_more);
        llMore.setOnClickListener(this);
        findViewById(R.id.report_ll).setOnClickListener(this);
        findViewById(R.id.rl_copy_wechat).setOnClickListener(this);
        findViewById(R.id.wechat_qrcode).setOnClickListener(this);
        findViewById(R.id.wechat_lead_qrcode).setOnClickListener(this);
        findViewById(R.id.colony_publish).setOnClickListener(this);
        findViewById(R.id.colony_person).setOnClickListener(this);
    }

    private void initAdapter() {
        // Three columns, so 7 thumbnails lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        group_thumb_gv.setLayoutManager(gridLayoutManager);
        groupThumbAdapter = new GroupThumbAdapter();
        groupThumbAdapter.bindToRecyclerView(group_thumb_gv);
        groupThumbAdapter.setOnItemClickListener(this);

        // The ShareView is created once and reused; its poster button opens postDialog.
        shareView = new ShareView(this, null);
        shareView.setPosterClickListner(() -> {
            // The poster is filled only when the dialog reports isPosterEmpty() and details have loaded,
            // and then it uses at most the first 3 thumbnails; the dialog is shown in every case.
            if (postDialog.isPosterEmpty() && colonyDetailBean != null) {
                List<String> postList = new ArrayList<>();
                List<String> group_thumb = colonyDetailBean.getData().getGroup_thumb();
                // With 5 thumbnails the poster gets the first 3; with 2 it gets both.
                if (group_thumb.size() > 3) {
                    postList.addAll(group_thumb.subList(0, 3));
                } else {
                    postList.addAll(group_thumb);
                }
                postDialog.setData(colonyDetailBean.getData().getGroup_name(), "", "", colonyDetailBean.getData().getGroup_desc(), share_url, postList);
            }
            postDialog.show();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.colony_group_lead_head:
                if (!HUtils.isLogin()) {
                   LoginView.showLoginView(this);
                } else {
                    // The owner's mid is compared with the stored "mid_user". A match opens
                    // PersonCenterActivity with type "1" and any other mid with type "0". Nothing
                    // opens before the details load or when the owner's mid is empty.
                    if (colonyDetailBean != null && !TextUtils.isEmpty(colonyDetailBean.getData().getMid())) {
                        Intent intent = new Intent(this, PersonCenterActivity.class);
                        if (colonyDetailBean.getData().getMid().equals(SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"))) {
                            intent.putExtra("mid", colonyDetailBean.getData().getMid() + "");
                            intent.putExtra("type", "1");
                        } else {
                            intent.putExtra("mid", colonyDetailBean.getData().getMid() + "");
                            intent.putExtra("type", "0");
                        }
                        startActivity(intent);
                    }
                }

                break;
            case R.id.colony_person:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }else {
                    MyReleaseGroupActivity.getInstance(this);
                }
                break;
            case R.id.colony_publish:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                }else {
                    ReleaseColonyActivity.getInstance(this);
                }
                break;
            case R.id.wechat_qrcode:
                // Both QR cases show only the first image of their list, with the owner's wechat,
                // and do nothing while the list is empty. This case uses the group QR list and the
                // next uses the owner's.
                if (colonyDetailBean != null && colonyDetailBean.getData().getGroup_qrcode().size() > 0) {
                    CustomerServerView qrCodeView = new CustomerServerView(this);
                    qrCodeView.setTitle("长按二维码保存群名片");
                    qrCodeView.show(colonyDetailBean.getData().getGroup_qrcode().get(0), "", colonyDetailBean.getData().getGroup_owner_wechat());
                }
                break;
            case R.id.wechat_lead_qrcode:
                if (colonyDetailBean != null && colonyDetailBean.getData().getGroup_owner_qrcode().size() > 0) {
                    CustomerServerView qrCodeView = new CustomerServerView(this);
                    qrCodeView.setTitle("长按二维码保存群名片");
                    qrCodeView.show(colonyDetailBean.getData().getGroup_owner_qrcode().get(0), "", colonyDetailBean.getData().getGroup_owner_wechat());
                }
                break;
            case R.id.rl_copy_wechat:
                // Tapping this before the details load does nothing; copyWechat itself
                // ignores an empty string.
                if (colonyDetailBean != null) {
                    copyWechat(colonyDetailBean.getData().getGroup_owner_wechat());
                }
                break;
            case R.id.report_ll:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                } else {
                    showCommonDialog();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // The full thumbnail list is passed to the share view along with the share fields.
                if (!TextUtils.isEmpty(share_url)) {
                    shareView.showDouyin(share_url, share_title, share_text, share_image, colonyDetailBean.getData().getGroup_thumb(), shareView.SHARE_URL_IMG, true);
                }
                break;
        }
    }

    private void getDetailData() {
        try {
            JSONObject body = new JSONObject();
            body.put("token", HUtils.getToken());
            body.put("info_id", infoId);
            // failed and finish are empty, so a failed load leaves the screen unfilled and nothing
            // retries it.
            BstRequestClient.getInstance().postNoFilt(this, "group/group/detail", body.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    setDetailData(data);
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

    private void setDetailData(String data) {
        try {
            // Parsed twice, as in the list fragment: the raw parse only checks code, and the
            // TypeToken parse yields the typed ColonyDetailBean.
            BaseBean<ColonyDetailBean> bean = BstRequestClient.getInstance().getGson().fromJson(data, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<ColonyDetailBean> detailBean = BstRequestClient.getInstance().getGson().fromJson(data, new TypeToken<BaseBean<ColonyDetailBean>>() {
                }.getType());
                colonyDetailBean = detailBean.getInfo();
                ImageUtil.loadHeadImage(ApplicationUtil.getContext(), colonyDetailBean.getData().getUser().getAvatar(), colony_group_lead_head);
                group_name.setText(colonyDetailBean.getData().getGroup_name());
                group_createtime.setText(colonyDetailBean.getData().getPublish_time());
                group_lead_name.setText(colonyDetailBean.getData().getUser().getUsername());
                colony_detial_wechat_tv.setText("微信号：" + colonyDetailBean.getData().getGroup_owner_wechat());
                colony_detail_cate.setText("群类型：" + colonyDetailBean.getData().getC_name());
                colony_des.setText(colonyDetailBean.getData().getGroup_desc());
                groupThumbAdapter.setNewData(colonyDetailBean.getData().getGroup_thumb());
                // Share fields are copied here, and is_share decides the more button: "0" shows it
                // and any other value hides it.
                share_title = colonyDetailBean.getShare_data().getShare_title();
                share_text = colonyDetailBean.getShare_data().getShare_desc();
                share_image = colonyDetailBean.getShare_data().getShare_cover();
                share_url = colonyDetailBean.getShare_data().getShare_link();
                //判断是否显示分享
                llMore.setVisibility("0".equals(colonyDetailBean.getShare_data().getIs_share()) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCommonDialog() {
        CommonDialog dialog = new CommonDialog(this);
        // The dialog's callback hands over the chosen reason. The report is sent first and the
        // dialog is closed afterwards.
        dialog.setClicklistener((resaon) -> {
            report(resaon);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Posts the token, info_id, the owner's user id, the reason and a fixed type of "8". The
     * progress shown at the start is closed in finish. Only a response with code 0 shows the
     * success toast; other codes and failures stay silent.
     */
    private void report(String resaon) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("info_id", infoId);
            object.put("mid", colonyDetailBean.getData().getUser().getId());
            object.put("reason", resaon);
            object.put("type", "8");
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String data) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(data, RequestBean.class);
                        if (bean.getCode() == 0) {
                            toast("举报成功!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制微信号
     */
    private void copyWechat(String content) {
        // Null or empty content returns before the clipboard is touched.
        if (TextUtils.isEmpty(content)) return;
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        ClipData mClip = ClipData.newPlainText("simple text copy", content);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClip);
            toast("已复制到剪切板，快去分享吧！");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole thumbnail list and the tapped position are passed together, so the viewer
        // opens on the tapped image and can move to the others.
        List<String> imgs = groupThumbAdapter.getData();
        ImageZoom.show(this, position, imgs);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_colony_detail;
    }
}
