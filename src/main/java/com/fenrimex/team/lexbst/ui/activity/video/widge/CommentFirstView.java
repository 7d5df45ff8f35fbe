/*
 * Shows a bottom-sheet dialog that lists one video's comments page by page from the server, and
 * lets the user post a new comment or toggle the praise state of an existing one. A constructor
 * builds the dialog, fills the count label, wires the list adapter and fetches page 1; show() then
 * puts the dialog on screen. One page counter is shared by the load-more callback, fersh() and the
 * reload after a successful post. Server responses change the comment and video beans in place and
 * then refresh the adapters. A successful post also updates a caller-supplied TextView or adapter
 * and may post an EventBus event; tapping a row opens CommentSecondView for that comment.
 */
package com.fenrimex.team.lexbst.ui.activity.video.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.video.Model.EventsVideoListDataChangeBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.VideoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listens for clicks on the send and close views, for load-more requests from the comment adapter,
 * and for soft-keyboard changes, where hiding the keyboard closes the dialog.
 */
public class CommentFirstView implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private View mView;
    private Dialog dialog;
    private Context mContext;
    private RelativeLayout empty_rell;
    private RecyclerView common_recycle;
    private LinearLayout comment_ll;
    private EditText edit_content;
    private ImageView send_message_img_ok;
    private KProgressHUD hud;
    private Comment_video_Adepter comment_video_adepter;
    /**
     * Sent as "video_id" whenever a comment page is requested.
     */
    private String video_id = "";
    private RecommendedVideoBean comment_video_data;
    private BaseQuickAdapter baseQuickAdapter = null;
    private TextView tv_comment_num;
    /**
     * One-based page number for the next /comment/videoList request; 1 means the list is replaced,
     * while higher values append to it.
     */
    private int page = 1;
    private View view;
    /**
     * Chooses how a successful post reports the new count: 0 writes it into the caller's view, and
     * any other value notifies baseQuickAdapter. The five-argument constructor leaves it at -1.
     */
    private int type = -1;
    /**
     * When not -1, a successful post broadcasts this value with the updated video bean on the
     * default EventBus.
     */
    private int init_type = -1;
    private Handler handler = new Handler();
    Activity activity;

    /**
     * Built for callers that pass a TextView in view, which is updated with the bare comment count
     * after a post when type is 0. init() must run first because it assigns tv_comment_num, and
     * initAdepter() must run before getCommentListData() because the response handler fills
     * comment_video_adepter.
     */
    public CommentFirstView(Activity activity, Context mContext, String video_id, RecommendedVideoBean comment_video_data, View view, int type, int init_type) {
        this.mContext = mContext;
        this.video_id = video_id;
        this.comment_video_data = comment_video_data;
        this.activity = activity;
        this.type = type;
        this.view = view;
        this.init_type = init_type;
        init();
        tv_comment_num.setText(comment_video_data.getComment_num() + "条评论");
        initAdepter();
        getCommentListData();
    }

    /**
     * Built for callers that own a list adapter; type stays -1, so a successful post notifies that
     * adapter instead of updating a view.
     */
    public CommentFirstView(Activity activity, Context mContext, String video_id, RecommendedVideoBean comment_video_data, BaseQuickAdapter baseQuickAdapter) {
        this.mContext = mContext;
        this.video_id = video_id;
        this.comment_video_data = comment_video_data;
        this.activity = activity;
        this.baseQuickAdapter = baseQuickAdapter;
        init();
        tv_comment_num.setText(comment_video_data.getComment_num() + "条评论");
        initAdepter();
        getCommentListData();

    }

    /**
     * Builds the dialog and looks up its views only while dialog or mView is still null, so the
     * call from show() reuses what a constructor already built. mContext must be an Activity,
     * because the cast used to reach the layout inflater throws ClassCastException otherwise.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.comment_new_layout, null);
            dialog.setContentView(mView);
            common_recycle = mView.findViewById(R.id.common_recycle);
            empty_rell = mView.findViewById(R.id.empty_rell);
            comment_ll = mView.findViewById(R.id.comment_ll);
            edit_content = mView.findViewById(R.id.edit_content);
            send_message_img_ok = mView.findViewById(R.id.send_message_img_ok);
            tv_comment_num = mView.findViewById(R.id.tv_comment_num);
            send_message_img_ok.setOnClickListener(this);
            mView.findViewById(R.id.cance_comment_rela).setOnClickListener(this);
        }

    }

    /**
     * The window is configured after dialog.show() and is skipped if getWindow() returns null. It
     * is anchored to the bottom, has no decor padding, spans the full screen width and wraps its
     * content height.
     */
    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = mContext.getResources().getDisplayMetrics().widthPixels * 1;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        // Send ignores an empty input and shows a toast; any other text, including text made only
        // of spaces, is posted.
        switch (v.getId()) {
            case R.id.cance_comment_rela:
                dimiss();
                break;
            case R.id.send_message_img_ok:
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtil.showShortToast("输入的评论信息不能为空");
                } else {
                    beginComment(comment_video_data);
                }
                break;
        }
    }

    private void dimiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each row's praise area is set up as a child click target in Comment_video_Adepter.convert(),
     * so a tap there runs the child listener below. A tap elsewhere on the row runs the item
     * listener and opens the replies view.
     */
    private void initAdepter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        common_recycle.setLayoutManager(linearLayoutManager);
        comment_video_adepter = new Comment_video_Adepter();
        comment_video_adepter.openLoadAnimation();
        comment_video_adepter.setHasStableIds(true);
        common_recycle.setAdapter(comment_video_adepter);
        comment_video_adepter.setOnLoadMoreListener(this, common_recycle);
        comment_video_adepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.InfoBean.ListBean data = (VideoCommentBean.InfoBean.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.zan_ll:
                        int types = -1;
                        // An is_praise of 0 sends type 1, which adds a praise; any other value
                        // sends type 2, which removes it.
                        if (data.getIs_praise() == 0) {
                            types = 1;
                        } else {
                            types = 2;
                        }
                        ObtainZan(data, types, position);
                        break;
                }
            }
        });
        comment_video_adepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.InfoBean.ListBean data = (VideoCommentBean.InfoBean.ListBean) adapter.getData().get(position);
                goCommentView(CommentFirstView.this, activity, mContext, data);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and is rolled back when the request fails.
        page++;
        getCommentListData();
    }

    /**
     * Posts the toggle to /comment/praise with a spinner shown until finish(). The change is
     * applied locally only after the server returns code 0. The praise count is held as a string,
     * so it is parsed, stepped and stored back: with type 1 and "5", the row shows "6" and
     * is_praise becomes 1. The whole list is then redrawn. A non-zero code shows the server
     * message, and failed() leaves the row unchanged.
     */
    private void ObtainZan(VideoCommentBean.InfoBean.ListBean data, int type, int position) {
        showProgress();
        Gson gson = new Gson();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", data.getId());
            map.put("mid", data.getMid());
            map.put("type", "" + type);
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/praise", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    RequestBean requestBean = gson.fromJson(s, RequestBean.class);
                    if (requestBean.getCode() == 0) {
                        // Integer.parseInt throws NumberFormatException if the praise string is
                        // not a whole number; nothing in this callback catches it.
                        int count = Integer.parseInt(data.getPraise());
                        if (type == 1) {
                            data.setPraise("" + (count + 1));
                            data.setIs_praise(1);
                            ToastUtil.showShortToast("点赞成功");
                        } else if (type == 2) {
                            ToastUtil.showShortToast("取消成功");
                            data.setPraise("" + (count - 1));
                            data.setIs_praise(0);
                        }
                        comment_video_adepter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(requestBean.getMessage());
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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Requests the page in page, with the stored video_id and the current token. The response
     * "code" is read as a string and parsed to an int, and only code 0 is turned into a
     * VideoCommentBean.
     */
    private void getCommentListData() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("video_id", video_id);
            map.put("token", HUtils.getToken());
            map.put("page", "" + page);
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/videoList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            VideoCommentBean videoCommentBean = gson.fromJson(s, VideoCommentBean.class);
                            // Page 1 replaces the list. A non-empty page shows the list and hides
                            // the empty view; an empty page does the reverse. A null list changes
                            // nothing.
                            if (page == 1) {
                                if (videoCommentBean.getInfo().getList() != null) {
                                    int size = videoCommentBean.getInfo().getList().size();
                                    if (size > 0) {
                                        empty_rell.setVisibility(View.GONE);
                                        common_recycle.setVisibility(View.VISIBLE);
                                        comment_video_adepter.setNewData(videoCommentBean.getInfo().getList());
                                        // A first page shorter than 10 entries is taken as the
                                        // whole list, so load-more stops. For example, 7 comments
                                        // arrive, setNewData shows them and loadMoreEnd() is
                                        // called. With 10 or more entries, load-more stays open.
                                        if (videoCommentBean.getInfo().getList().size() < 10) {
                                            comment_video_adepter.loadMoreEnd();
                                        }
                                    } else {
                                        empty_rell.setVisibility(View.VISIBLE);
                                        common_recycle.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Later pages append; an empty page ends loading, and any other
                                // page marks the current load as complete so that another can be
                                // requested.
                                comment_video_adepter.addData(videoCommentBean.getInfo().getList());
                                if (videoCommentBean.getInfo().getList().size() <= 0) {
                                    comment_video_adepter.loadMoreEnd();
                                } else {
                                    comment_video_adepter.loadMoreComplete();
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any parse or cast error in the response, on any page, switches to the
                        // empty view.
                        empty_rell.setVisibility(View.VISIBLE);
                        common_recycle.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // On page 1 nothing is undone, because there is no earlier page to fall back
                    // to.
                    if (page > 1) {
                        page--;
                        comment_video_adepter.loadMoreFail();
                    }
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
     * Creates the HUD lazily and only shows and schedules a timeout when it is not already
     * visible. Overlapping calls therefore share one indicator, and the first closeProgress()
     * hides it.
     */
    public void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f).
                    setLabel("正在加载...")
                    .show();
            scheduleDismiss();
        }
    }

    public void closeProgress() {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    // Hides the progress indicator after 15 seconds in case no response arrives
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }

    /**
     * Binds one comment per row: the avatar, a praise icon chosen by is_praise, the commenter, the
     * text, the time, the reply total and the praise count.
     */
    public class Comment_video_Adepter extends BaseQuickAdapter<VideoCommentBean.InfoBean.ListBean, BaseViewHolder> {
        Comment_video_Adepter() {
            super(R.layout.commnt_video_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.InfoBean.ListBean item) {
            String img_path = item.getAvatar();
            CircleImageView comment_head_hh = helper.getView(R.id.comment_head_hh);
            PictureUtil.loadImagedddd(ApplicationUtil.getContext(), img_path, comment_head_hh);
            if (item.getIs_praise() == 0) {
                helper.setImageResource(R.id.img_zan, R.drawable.video_unselect_zan);
            } else {
                helper.setImageResource(R.id.img_zan, R.drawable.video_select_zan);
            }
            helper.setText(R.id.tv_user_name, item.getCommentator());
            helper.setText(R.id.tv_conmment_content, item.getContent());
            helper.setText(R.id.tv_time, item.getCreate_time());
            TextView tv_response_count = helper.getView(R.id.tv_response_count);
            // A reply total of 0 or less shows fixed placeholder text instead of a number.
            if (item.getTotal() <= 0) {
                tv_response_count.setText(". 回复");
            } else {
                tv_response_count.setText(item.getTotal() + "回复");
            }
            helper.setText(R.id.tv_zan_count, item.getPraise());
            // Registers the praise area as a child click target, which is what makes the child
            // listener in initAdepter() fire.
            helper.addOnClickListener(R.id.zan_ll);
        }
    }

    /**
     * Posts the input text as a comment on the given video, addressed to the video's mid, and
     * shows the spinner until finish(). Errors from the JSON parsing and number parsing in the
     * response are caught and only printed, and failed() does nothing, so the input text is kept
     * whenever the post does not succeed.
     */
    private void beginComment(RecommendedVideoBean data) {
        showProgress();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("video_id", data.getId());
            map.put("content", edit_content.getText().toString());
            map.put("to_mid", data.getMid());
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(mContext, "/comment/videoInsert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            // The video's comment count is a string, so it is parsed and stepped
                            // by one: "12" becomes "13" in the bean, the dialog header and either
                            // the caller's view or adapter.
                            int data_count = Integer.parseInt(data.getComment_num());
                            if (type != 0) {
                                data.setComment_num("" + (data_count + 1));
                                Log.e("test", "评论数为" + data.getComment_num());
                                tv_comment_num.setText(data.getComment_num() + "条评论");
                                baseQuickAdapter.notifyDataSetChanged();
                            } else {
                                data.setComment_num("" + (data_count + 1));
                                // Runs when type is 0; view must be a TextView, or the cast throws
                                // and the catch below skips the rest of this success path.
                                TextView textView = (TextView) view;
                                textView.setText(data.getComment_num());
                                tv_comment_num.setText(data.getComment_num() + "条评论");
                            }

                            // Listeners receive the same bean instance whose count was just
                            // stepped, together with init_type.
                            if (init_type != -1) {
                                EventsVideoListDataChangeBean eventsVideoListDataChangeBean = new EventsVideoListDataChangeBean();
                                eventsVideoListDataChangeBean.setType(init_type);
                                eventsVideoListDataChangeBean.setData(data);
                                EventBus.getDefault().post(eventsVideoListDataChangeBean);
                            }
                            // The list is reloaded from page 1 so the new comment appears. The
                            // input is cleared right after the request is sent, without waiting
                            // for the reload response.
                            page = 1;
                            getCommentListData();
                            edit_content.setText("");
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

                @Override
                public void failed(Exception e) {

                }

            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    /**
     * Hiding the soft keyboard closes the whole dialog, while keyboard showing does nothing.
     */
    @Override
    public void keyBoardHide(int height) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Passes this instance along with the tapped comment, and shows the new view at once.
     */
    private void goCommentView(CommentFirstView commentFirstView, Activity activity, Context mContext, VideoCommentBean.InfoBean.ListBean data) {
        new CommentSecondView(commentFirstView, activity, mContext, data).show();
    }

    /**
     * Resets to page 1 and reloads, which replaces the current list with the server's first page.
     */
    public void fersh() {
        page = 1;
        getCommentListData();
    }
}
