/*
 * Shows the detail screen for one video post: it plays the post's video and fills in the author,
 * title, description and tag chips from the InfoDetailData passed in the arguments. It also offers
 * comment, like, report, delete, share, poster, call and navigation actions. init runs a fixed
 * order: views are bound, then the arguments are read, and only then are the video, dialogs, data
 * and comment request set up, because those steps read infoDetailData and infoId. Each comment
 * change goes through a BstRequestClient request whose callback updates the shared
 * InfoVideoCommentView and the count in tvAnswer. The host activity must implement
 * OnInfoDetailListener, which hears about commission and info taps and about the end of the
 * comment load.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostCommentInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.adepter.InfoVideoMaskAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailMemberBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.UserLevelBean;
import com.fenrimex.team.lexbst.ui.upload.InfoDetailZanBean;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.InfoPostDialog;
import com.fenrimex.team.lexbst.widge.InfoVideoCommentView;
import com.fenrimex.team.lexbst.widge.OnInfoDetailListener;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class InfoVideoDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity stored by onAttach. It supplies the input method service for the comment
     * dialog, hides the keyboard when that dialog closes, and is finished by the close button.
     */
    private FragmentActivity activity;
    /**
     * Captured in initView so that the comment input dialog can be given the full screen width in
     * pixels.
     */
    private DisplayMetrics mDisplayMetrics;

    private FrameLayout videoFm;
    /**
     * Read back from the arguments by getIntentData. initVideo, initDialog, initData, the poster
     * callback, the navigation menu and the phone and share clicks all read from it.
     */
    private InfoDetailData infoDetailData;
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvContent;
    private InfoVideoMaskAdapter maskAdapter;
    private View tvCommission;
    private TextView tvAnswer;
    private InfoVideoCommentView commentView;
    private OnInfoDetailListener mListener;
    /**
     * Post id sent as info_id by the comment, comment-insert and transmit requests, and passed as
     * the "infoid" extra to PostCommentInfoActivity.
     */
    private String infoId;

    /**
     * Comment input dialog; changeTextContent builds a new one on every call and overwrites this
     * field, and the send handler dismisses whichever dialog this field holds at that moment.
     */
    private Dialog dialog;
    private ShareView shareView;

    /**
     * The share fields stay empty until initData copies them from info_detail; shareImg stays
     * empty when the post has no images, and the share click opens the share view only if shareUrl
     * is non-empty.
     */
    private String shareTitle = "";
    private String shareDescript = "";
    private String shareImg = "";
    private String shareUrl = "";
    /**
     * Created once in initDialog and reused for every poster tap, so the poster callback pushes
     * data into it only while it reports itself empty.
     */
    private InfoPostDialog postDialog;

    /**
     * Packs the post data and id into the arguments under "infoDetailData" and "infoId", the same
     * keys getIntentData reads back; putSerializable requires the data to be Serializable.
     */
    public static InfoVideoDetailFragment getInstance(InfoDetailData data, String id) {
        InfoVideoDetailFragment fragment = new InfoVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoDetailData", data);
        bundle.putString("infoId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both attach overloads store the host both as FragmentActivity and as OnInfoDetailListener; a
     * host that is not both makes the cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        mListener = (OnInfoDetailListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity= (FragmentActivity) activity;
        mListener = (OnInfoDetailListener) activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_video_detail;
    }

    /**
     * Order matters: initView must bind the views that later steps fill, and getIntentData must
     * set infoDetailData and infoId before initVideo, initDialog, initData and getCommentData read
     * them.
     */
    @Override
    public void init(View view) {
        initView(view);
        getIntentData();
        initVideo();
        initDialog();
        initData();
        getCommentData();
    }

    /**
     * With no arguments bundle, infoDetailData and infoId both stay null.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            infoDetailData = (InfoDetailData) bundle.getSerializable("infoDetailData");
            infoId = bundle.getString("infoId");
        }
    }

    /**
     * Binds the views. Close, commission, navigation, phone, answer, share and info all route to
     * onClick, and the tag list gets a horizontal layout manager with an adapter that initData
     * fills later.
     */
    private void initView(View view) {
        mDisplayMetrics = getResources().getDisplayMetrics();

        videoFm = view.findViewById(R.id.video_fm);
        civAvatar = view.findViewById(R.id.civ_avatar);
        tvName = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.fl_close).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_title);

        tvContent = view.findViewById(R.id.tv_content);
        HorizontalRecycleView rvMask = view.findViewById(R.id.hrv_mask);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMask.setLayoutManager(manager);
        maskAdapter = new InfoVideoMaskAdapter();
        maskAdapter.bindToRecyclerView(rvMask);

        tvCommission = view.findViewById(R.id.tv_commission);
        tvCommission.setOnClickListener(this);
        view.findViewById(R.id.tv_navigation).setOnClickListener(this);
        view.findViewById(R.id.tv_phone).setOnClickListener(this);
        tvAnswer = view.findViewById(R.id.tv_answer);
        tvAnswer.setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_info).setOnClickListener(this);
    }

    private void initDialog() {
        shareView = new ShareView(getContext(), shareBack);
        shareView.setPosterClickListner(posterClick);
        // The share note is shown only when the logged-in user's mid equals the post owner's mid;
        // with no post data, the mid is compared against an empty string instead.
        shareView.setShareNoteVisible(HUtils.getUserMid().equals(infoDetailData == null ? "" : infoDetailData.getInfo_detail().getMid()));

        postDialog = new InfoPostDialog(getContext());

        // Each InfoVideoCommentView callback forwards to a fragment method: likes to toPrice,
        // replies and new comments to changeTextContent, and delete and report to their
        // confirmation dialogs.
        commentView = new InfoVideoCommentView(getContext());
        commentView.setOnInfoVideoCommentListener(new InfoVideoCommentView.OnInfoVideoCommentListener() {
            @Override
            public void onPrice(String id, int position, int isPrice, int type) {
                toPrice(id, position, isPrice, type);
            }

            @Override
            public void onComment(boolean isReply, String name, String pid, String origin_id, int position) {
                changeTextContent(isReply, name, pid, origin_id, position);
            }

            // Opens the tapped user's profile. type "1" is sent when the mid matches the stored
            // "mid_user" value and "0" otherwise, and the mid extra is the same in both cases.
            @Override
            public void onHead(String mid) {
                Intent intent = new Intent(getContext(), PersonCenterActivity.class);
                if (mid.equals(SharedPrefHelper.getString(ApplicationUtil.getContext(), "mid_user"))) {
                    intent.putExtra("mid", "" + mid);
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("mid", "" + mid);
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
            }

            // onAllComment and onItemClick start PostCommentInfoActivity with identical extras:
            // the tapped comment under "infodetaildata" and the post id under "infoid".
            @Override
            public void onAllComment(InfoCommentBean infoCommentBean) {
                Intent intent = new Intent(mContext, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", infoCommentBean);
                intent.putExtra("infoid", infoId);
                mContext.startActivity(intent);
            }

            @Override
            public void onItemClick(InfoCommentBean infoCommentBean) {
                Intent intent = new Intent(mContext, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", infoCommentBean);
                intent.putExtra("infoid", infoId);
                mContext.startActivity(intent);
            }

            @Override
            public void onDelete(InfoCommentBean infoCommentBean) {
                showDeleteDialog(infoCommentBean.getId());
            }

            @Override
            public void onReport(InfoCommentBean infoCommentBean) {
                showCommonDialog(infoCommentBean.getId());
            }
        });
    }

    /**Asks for the reason for reporting a comment**/
    private void showCommonDialog( final String commentId){
        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String des) {
                if(!TextUtils.isEmpty(des)){
                    report(des,commentId);
                }else{
                    ToastUtil.showShortToast("\u8bf7\u8f93\u5165\u4e3e\u62a5\u5185\u5bb9!");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }


    /**
     * Sends a report for a comment
     * @param des reason for the report
     */
    private  void report(String des,String commentId) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment_id", commentId);
            jsonObject.put("type", "4");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("reason", des);
            BstRequestClient.getInstance().postNoFilt(getContext(), "accusation/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String obj) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(obj, RequestBean.class);
                        ToastUtil.showShortToast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**Asks for confirmation before deleting a comment**/
    private void showDeleteDialog(final String id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("\u786e\u8ba4\u5220\u9664\uff1f");
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                deleteComment(id);
            }
        });
        confirmDialog.show();
    }


    /**
     * Deletes a comment and reloads the list on success
     * @param id comment id
     */
    private void deleteComment(final String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "comment/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String obj) {
                    try {
                        BaseBean deleteBean = BstRequestClient.getInstance().getGson().fromJson(obj, BaseBean.class);
                        if (deleteBean.getCode() == 0) {
                            getCommentData();
                        }
                        ToastUtil.showShortToast(deleteBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**Shows the comment input dialog
     * isReply     true for a reply to another comment, false for a new comment
     * toName      name of the user being replied to
     * pid         id of the comment being replied to
     * originId    id of the top-level comment
     * */
    private void changeTextContent(final boolean isReply, final String toName, final String pid, final String originId, final int pos){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView postCommentTv = dialog.findViewById(R.id.text_ok);
        final EditText editText = dialog.findViewById(R.id.edit_content);
        editText.requestFocus();
        // Only replies get a hint naming the user being replied to; a new comment keeps the
        // layout's own hint.
        if (isReply) {
            editText.setHint("\u56de\u590d:  " + toName);
        }
        postCommentTv.setTag(editText);
        postCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etContent = (EditText) v.getTag();
                final String content = etContent.getText().toString();
                // Empty input keeps the dialog open and shows a toast; non-empty input closes it
                // before the request is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast("\u8bf7\u5148\u586b\u5199\u5185\u5bb9!");
                } else {
                    dialog.dismiss();
                    if (isReply) {
                        addMessageComment_new(content, true, pid, originId,toName,pos);
                    } else {
                        addMessageComment_new(content, false, "", "","",pos);
                    }
                }
            }
        });
        // Stretches the dialog to the screen width captured in initView and anchors it to the
        // bottom.
        Window win = dialog.getWindow();
        if (win != null){
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = mDisplayMetrics.widthPixels;
            params.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        Window window = dialog.getWindow();
        // The keyboard is requested twice: through the window's soft input mode and through
        // InputMethodManager once the dialog is showing. Closing the dialog hides the keyboard
        // through the host activity.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideSoftInput(activity);
            }
        });
    }

    /**
     * Posts a new comment or a reply
     * isReply true for a reply, false for a new comment
     * pid       id of the comment being replied to
     * originId  id of the top-level comment
     * toName    name of the user being replied to
     * position  position of the replied comment in the list
     */
    private void addMessageComment_new(final String content, final boolean isReply, final String pid, final String originId, final String toName, final int position) {
        try {
            showProgress();
            JSONObject json = new JSONObject();
            TreeMap<String, String> treeMap = new TreeMap<>();
            if (isReply) {
                json.put("mid", HUtils.getUserMid());
                json.put("content", content);
                json.put("info_id", infoId);
                json.put("pid", pid);
                json.put("origin_id", originId);
                json.put("token", HUtils.getToken());
                treeMap.put("mid", HUtils.getUserMid());
                treeMap.put("content", content);
                treeMap.put("info_id", infoId);
                treeMap.put("pid", pid);
                treeMap.put("origin_id", originId);
                treeMap.put("token", HUtils.getToken());
            } else {
                json.put("mid", HUtils.getUserMid());
                json.put("content", content);
                json.put("info_id", infoId);
                json.put("pid", "");
                json.put("origin_id", "0");
                json.put("token", HUtils.getToken());
                treeMap.put("mid", HUtils.getUserMid());
                treeMap.put("content", content);
                treeMap.put("info_id", infoId);
                treeMap.put("pid", "");
                treeMap.put("origin_id", "0");
                treeMap.put("token", HUtils.getToken());
            }
            String MD5 = JsonEncryption.getMd5Str(treeMap);
            BstRequestClient.getInstance().postNoFilt(getContext(), "comment/insert", json.toString(), MD5, new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        // JSONObject.getString converts a numeric code to text, so both 0 and "0"
                        // from the server count as success.
                        if ("0".equals(jsonObject.getString("code"))) {
                            if (isReply) {
                                // A reply saved with position -1 is not inserted locally, so the
                                // list does not change until the next reload.
                                if (position == -1) {
                                    return;
                                }
                                // The reply is built locally from the comment_id the server
                                // returned, the current user's mid, name and avatar, and the time
                                // from localTimeNow; notifyData then places it at the replied
                                // comment's position.
                                InfoCommentBean commentBean = new InfoCommentBean();
                                commentBean.setId(jsonObject.getJSONObject("info").getString("comment_id"));
                                commentBean.setInfo_id(infoId);
                                commentBean.setShop_id("");
                                commentBean.setMid(HUtils.getUserMid());
                                commentBean.setPraise("0");
                                commentBean.setPid("");
                                commentBean.setContent(content);
                                commentBean.setTo_mid("");
                                commentBean.setCreate_time(localTimeNow());
                                commentBean.setStatus("");
                                commentBean.setType("");
                                commentBean.setId_type("");
                                commentBean.setIs_accusation("");
                                commentBean.setOrigin_id(originId);
                                commentBean.setIsPraise("0");
                                commentBean.setCommentator(HUtils.getUserName());
                                commentBean.setAvatar(HUtils.getUsetHead());
                                commentBean.setFather_commentator(toName);
                                commentView.notifyData(position, commentBean);
                            } else {
                                // A new top-level comment also carries a UserLevelBean built from
                                // the current user's level fields; after setNewData, the count
                                // shown on tvAnswer is read back from the comment view's data
                                // size.
                                InfoCommentBean commentBean = new InfoCommentBean();
                                commentBean.setIsPraise("0");
                                commentBean.setPraise("0");
                                commentBean.setAvatar(HUtils.getUsetHead());
                                commentBean.setCommentator(HUtils.getUserName());
                                commentBean.setContent(content);
                                commentBean.setCreate_time(localTimeNow());
                                commentBean.setFather_commentator("");
                                commentBean.setId(jsonObject.getJSONObject("info").getString("comment_id"));
                                commentBean.setInfo_id(infoId);
                                commentBean.setMid(HUtils.getUserMid());
                                commentBean.setPid("");
                                commentBean.setStatus("");
                                UserLevelBean levelBean =new UserLevelBean();
                                levelBean.setLevel(HUtils.getLevele());
                                levelBean.setName(HUtils.getLevelName());
                                levelBean.setPoint(HUtils.getLevelPoint());
                                commentBean.setLevelName(levelBean);
                                commentView.setNewData(commentBean);
                                tvAnswer.setText(String.format(Locale.CHINA, "%d", commentView.getDataSize()));
                            }
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * This uses the device's default time zone and performs no UTC conversion.
     * The output is a 19-character string in the pattern yyyy-MM-dd HH:mm:ss.
     */
    public String localTimeNow() {
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(nowDate);
    }

    /**
     * Sends id, mid, type and token to the praise endpoint. On code 0, type 1 calls setPrice and
     * type 2 calls cancelPrice with the same position and isPrice; any other type leaves the view
     * unchanged, and a non-zero code shows the server message.
     */
    private void toPrice(final String id, final int position, final int isPrice, final int type) {
        showProgress();
        InfoDetailZanBean infoDetailZanBean = new InfoDetailZanBean();
        infoDetailZanBean.setId(id);
        infoDetailZanBean.setMid(HUtils.getUserMid());
        infoDetailZanBean.setType("" + type);
        infoDetailZanBean.setToken(HUtils.getToken());

        // A raw HashMap is used to build the JSON body; JSONObject(map) copies the four entries
        // into the request.
        Map map = new HashMap();
        map.put("id", infoDetailZanBean.getId());
        map.put("mid", infoDetailZanBean.getMid());
        map.put("type", infoDetailZanBean.getType());
        map.put("token", infoDetailZanBean.getToken());
        JSONObject jsonObject = new JSONObject(map);

        BstRequestClient.getInstance().postNoFilt(getContext(), "/comment/praise", jsonObject.toString(), "", new RequestCallBack() {
            @Override
            public void failed(Exception e) {
            }

            @Override
            public void onResponse(String obj) {
                try {
                    RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(obj, RequestBean.class);
                    if (requestBean.getCode() == 0) {
                        if (type == 1) {
                            commentView.setPrice(position, isPrice);
                        } else if (type == 2) {
                            commentView.cancelPrice(position, isPrice);
                        }
                    } else {
                        ToastUtil.showShortToast(requestBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finish() {
                closeProgress();
            }
        });
    }

    /**
     * Dereferences member_info and info_detail without a null check, so both must be present in
     * the post data.
     */
    private void initData() {
        InfoDetailData data = infoDetailData;

        InfoDetailMemberBean memberBean = data.getMember_info();
        ImageUtil.loadImageMemory(getContext(), memberBean.getAvatar(), civAvatar);
        tvName.setText(memberBean.getUsername());

        InfoDetailData.InfoDetailBean infoDetailBean = data.getInfo_detail();
        tvTitle.setText(infoDetailBean.getTitle());
        tvContent.setText(infoDetailBean.getDescription());

        List<InfoDetailData.InfoDetailBean.CateAttrBean> cateAttrBeans = infoDetailBean.getCate_attr();
        // The tag list is filled only when cate_attr has at least one entry; otherwise the adapter
        // keeps whatever data it already had.
        if (cateAttrBeans != null && cateAttrBeans.size() > 0){
            maskAdapter.setNewData(cateAttrBeans);
        }

        // The commission button shows when open_commission is "1", or when yz_exposure_status is
        // "1" and the viewer owns the post. For example, open_commission "0" with
        // yz_exposure_status "1" shows it only to the owner. INVISIBLE keeps the button's layout
        // space.
        if ("1".equals(infoDetailData.getInfo_detail().getOpen_commission()) || ("1".equals(infoDetailData.getInfo_detail().getYz_exposure_status()) && HUtils.getUserMid().equals(infoDetailBean.getMid()))){
            tvCommission.setVisibility(View.VISIBLE);
        }else {
            tvCommission.setVisibility(View.INVISIBLE);
        }

        shareUrl = infoDetailData.getInfo_detail().getShare_link();
        shareTitle = infoDetailData.getInfo_detail().getTitle();
        shareDescript = infoDetailData.getInfo_detail().getDescription();
        // The share image is the first entry of the image list; the list itself must be non-null
        // for size() to run.
        if (infoDetailData.getInfo_detail().getImages().size() > 0){
            shareImg = infoDetailData.getInfo_detail().getImages().get(0);
        }
    }

    /**
     * Creates a fresh player and, if it already has a parent, clears that parent before adding it
     * to the video frame. It then loads the cover into the thumbnail, sets the video URL with an
     * empty title in normal window mode, and starts playback at once.
     */
    private void initVideo() {
        SmallVideoJzvd sJzvd = new SmallVideoJzvd(getContext());
        ViewGroup parent = (ViewGroup) sJzvd.getParent();
        if (parent != null) parent.removeAllViews();
        videoFm.addView(sJzvd);
        InfoDetailData.InfoDetailBean infoDetailBean = infoDetailData.getInfo_detail();
        ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(), infoDetailBean.getVideo_cover(), sJzvd.thumbImageView);
        sJzvd.setUp(infoDetailBean.getVideo(), "", Jzvd.SCREEN_WINDOW_NORMAL);
        sJzvd.startVideo();
    }

    /**
     * Playback pause and resume follow the fragment lifecycle through Jzvd's static helpers, not
     * through this fragment's own player instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop_video();
    }


    /**
     * Releases the players of both player classes and then clears the progress Jzvd has saved;
     * onDestroy calls it, and it is public so other code can call it too.
     */
    public void stop_video(){
        Jzvd.releaseAllVideos();
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(getContext(), null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                activity.finish();
                break;
            case R.id.tv_commission:
                if (mListener != null){
                    mListener.onCommission();
                }
                break;
            case R.id.tv_navigation:
                showDaoHangBotommMenu();
                break;
            // Calling needs a logged-in user: without one, the login view is shown and nothing
            // else happens. With no post data it also returns; otherwise the member's mobile goes
            // to requestPhone.
            case R.id.tv_phone:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(getContext());
                    return;
                }
                if (infoDetailData == null){
                    return;
                }
                requestPhone(infoDetailData.getMember_info().getMobile());
                break;
            case R.id.tv_answer:
                if (commentView != null){
                    commentView.show();
                }
                break;
            // Sharing also needs a login. The share view is recreated only if initDialog left it
            // null. It opens only when shareUrl is non-empty and includes the post images only
            // when has_images is "1", while getShareData is sent after login either way.
            case R.id.tv_share:
                if (!HUtils.isLogin()){
                    LoginView.showLoginView(getContext());
                    return;
                }
                if (shareView == null){
                    shareView = new ShareView(getContext(), shareBack);
                    shareView.setPosterClickListner(posterClick);
                }
                if (!TextUtils.isEmpty(shareUrl)){
                    if ("1".equals(infoDetailData.getInfo_detail().getHas_images())){
                        shareView.showDouyin(shareUrl,shareTitle,shareDescript,shareImg,infoDetailData.getInfo_detail().getImages(),shareView.SHARE_URL_IMG,true,true);
                    }else{
                        shareView.showDouyin(shareUrl,shareTitle,shareDescript,shareImg,new ArrayList<>(),shareView.SHARE_URL_IMG,true,true);
                    }
                }
                getShareData();
                break;
            case R.id.tv_info:
                if (mListener != null){
                    mListener.onInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the share to PremiumExposure/setTransmit with token and info_id; failure and
     * response are both ignored.
     */
    private void getShareData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(mContext, "PremiumExposure/setTransmit", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }
                @Override
                public void onResponse(String obj) {
                }
                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**Opens the call dialog if a number is available**/
    private void requestPhone(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            showPhoneDialog(mobile);
        }
    }

    /**Shows the call dialog**/
    private void showPhoneDialog(final String mobile) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(getContext(), mobile);
        telephoneDialog.show();
    }

    /**
     * Builds a two-entry bottom menu whose labels are fixed strings: the first entry calls
     * SkipGaoDe and the second SkipBaidu. The menu is shown through the child fragment manager
     * with the tag "BottomMenuFragment".
     */
    private void showDaoHangBotommMenu() {
        BottomMenuFragment fragment = new BottomMenuFragment();
        List<MenuItem> items = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        MenuItem menuItem2 = new MenuItem();
        menuItem1.setText("\u9ad8\u5fb7\u5730\u56fe");
        menuItem2.setText("\u767e\u5ea6\u5730\u56fe");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);
       menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem1) {
           @Override
           public void onClickMenuItem(View v, MenuItem menuItem) {
               // The address check runs before the coordinates are parsed; with an address, lat
               // and lng must be numeric strings, or Double.valueOf throws. Both menu items apply
               // the same checks and differ only in which navigation helper they call.
               String address=infoDetailData.getInfo_detail().getAddress();
               if (TextUtils.isEmpty(address)){
                   Toast.makeText(getContext(),"\u5f53\u524d\u5730\u70b9\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                   return;
               }
               Double lat=Double.valueOf(infoDetailData.getInfo_detail().getLat());
               Double lon=Double.valueOf(infoDetailData.getInfo_detail().getLng());
               BaiBuSkipUtils.getInstance().SkipGaoDe(getContext(),lat,lon,address);
           }
       });
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                String address= infoDetailData.getInfo_detail().getAddress();
                if (TextUtils.isEmpty(address)){
                    Toast.makeText(getContext(),"\u5f53\u524d\u5730\u70b9\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                    return;
                }
                Double lat=Double.valueOf(infoDetailData.getInfo_detail().getLat());
                Double lon=Double.valueOf(infoDetailData.getInfo_detail().getLng());
                BaiBuSkipUtils.getInstance().SkipBaidu(getContext(),lat,lon,address);
            }
        });
        items.add(menuItem1);
        items.add(menuItem2);
        fragment.setMenuItems(items);
        fragment.show(getChildFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Public because it also refreshes the list after a delete; it posts token and info_id, passes
     * the raw response to setCommentData, and in finish tells the host to close its progress.
     */
    public void getCommentData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(getContext(), "comment/getInfoComment", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String obj) {
                    setCommentData(obj);
                }

                @Override
                public void finish() {
                    if (mListener != null){
                        mListener.onCloseProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response twice: first as an untyped BaseBean to check the code, then with a
     * TypeToken to get the comment list. A non-zero code leaves the view and count unchanged; a
     * null or empty list sets the count to "0".
     */
    private void setCommentData(String obj) {
        try {
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(obj, BaseBean.class);
            if (bean.getCode() == 0) {
                Type objectType = new TypeToken<BaseBean<List<InfoCommentBean>>>() {}.getType();
                BaseBean<List<InfoCommentBean>> dataBean = BstRequestClient.getInstance().getGson().fromJson(obj, objectType);
                List<InfoCommentBean> infoCommentBeans = dataBean.getInfo();
                commentView.setData(infoCommentBeans);
                if (infoCommentBeans != null && infoCommentBeans.size() > 0){
                    tvAnswer.setText(String.format(Locale.CHINA, "%d", infoCommentBeans.size()));
                }else {
                    tvAnswer.setText("0");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Gives the poster at most three images. For example, five images become the first three, and
     * two images are used as they are.
     */
    private ShareView.PosterClick posterClick = new ShareView.PosterClick() {
        @Override
        public void posterClickListner() {

            // New data is pushed to the poster dialog only while isPosterEmpty() reports true. Otherwise
            // the dialog is shown with the data it already holds.
            if (postDialog.isPosterEmpty()) {
                List<String> imageList = new ArrayList<>();
                List<String> list = infoDetailData.getInfo_detail().getImages();
                if (list.size()>3) {
                    imageList.addAll(list.subList(0,3));
                }else {
                    imageList.addAll(list);
                }
                postDialog.setData(getCateName(),infoDetailData.getMember_info().getAvatar(),
                        infoDetailData.getMember_info().getUsername(),
                        shareDescript,shareUrl,imageList);
            }
            postDialog.show();
        }
    };

    /**
     * Maps the fixed cate_id values 17, 18, 19, 20, 44, 45, 46 and 47 to fixed labels. Any other
     * id, or a null one, falls through to the default label, because the literal is on the left of
     * equals.
     */
    private String  getCateName () {
        String cate_id = infoDetailData.getInfo_detail().getCate_id();
        String cate_name = "";
        if ("19".equals(cate_id)) {
            cate_name = "\u4e8c\u624b\u7269\u54c1";
        }else if ("20".equals(cate_id)) {
            cate_name = "\u4e8c\u624b\u8f66";
        }else if ("47".equals(cate_id)) {
            cate_name = "\u5e97\u94fa\u8f6c\u8ba9";
        }else if ("17".equals(cate_id)) {
            cate_name = "\u6253\u542c\u4e8b";
        }else if ("18".equals(cate_id)) {
            cate_name = "\u5bfb\u4eba";
        }else if ("44".equals(cate_id)) {
            cate_name = "\u5bfb\u7269";
        }else if ("45".equals(cate_id)) {
            cate_name = "\u8dd1\u817f";
        }else if ("46".equals(cate_id)) {
            cate_name = "\u5931\u7269\u62db\u9886";
        }else {
            cate_name = "\u4fbf\u6c11\u4fe1\u606f";
        }
        return cate_name;
    }

    /**
     * Each share outcome shows a fixed toast; the platform argument is ignored.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int Platform) {
            ToastUtil.showShortToast("\u5206\u4eab\u6210\u529f");
        }

        @Override
        public void shareFailed(int Platform) {
            ToastUtil.showShortToast("\u5206\u4eab\u5931\u8d25");
        }

        @Override
        public void shareCancle(int Platform) {
            ToastUtil.showShortToast("\u5206\u4eab\u53d6\u6d88");
        }
    };
}
