/*
 * Shows a paged list of product evaluations for one goods_id and type, loaded from the comment
 * evaluates endpoint. A refresh resets page to 1 and a load-more raises it; when a response
 * arrives, setListData reads page to decide whether to replace the list or append to it. Each row
 * holds a three-column grid of image thumbnails, and tapping one opens a zoomable preview that
 * starts from the thumbnail's on-screen bounds. Row child clicks either send a praise request and
 * update that row, or ask for confirmation and then send a delete request that removes the row.
 * The page counter is shared by all requests, and loadMoreFailed winds it back when a later page
 * fails.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EvaluationCommentBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.ratingbar.BaseRatingBar;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.GPreviewBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Null until initAdepter runs inside init; the response handlers below use it, so data must
     * not arrive before init.
     */
    private CommentAdepter commentAdepter = null;
    private String goods_id, type;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView comment_recycle;
    /**
     * One-based page number, read again when a response arrives rather than captured with the
     * request.
     */
    private int page = 1;
    /**
     * Side length in pixels of each square thumbnail, set in init to (screen width minus
     * dp2px(78)) / 3; for example, 1080 px with dp2px(78) = 234 gives 282.
     */
    private int imgAlumCWith;

    /**
     * Builds the fragment by setting goods_id and type on the new instance and in its arguments.
     * Both are then sent with every list request.
     */
    public static CommentFragment getInstence(String goods_id, String type) {
        CommentFragment fragment = new CommentFragment();
        fragment.goods_id = goods_id;
        fragment.type = type;
        Bundle args = new Bundle();
        args.putString("goods_id", goods_id);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Arguments take precedence over the fields set in getInstence, so a fragment the system
        // rebuilds with its no-argument constructor still gets goods_id and type.
        if (getArguments() != null) {
            goods_id = getArguments().getString("goods_id");
            type = getArguments().getString("type");
        }
        comment_recycle = view.findViewById(R.id.comment_recycle);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // The adapter must exist before autoRefresh starts the first load, because setListData
        // writes into it.
        initAdepter();
        // Rows are only bound once data arrives, after init, so this width is set before any
        // thumbnail uses it.
        imgAlumCWith =  (getResources().getDisplayMetrics().widthPixels- DensityUtil.dp2px(78))/3;
        smartRefreshLayout.setOnRefreshListener(this);
        // Starts the first load through onRefresh, which sets page to 1.
        smartRefreshLayout.autoRefresh();
    }

    private void initAdepter() {
       comment_recycle.setLayoutManager(new LinearLayoutManager(mContext));
       commentAdepter = new CommentAdepter();
       commentAdepter.bindToRecyclerView(comment_recycle);
       // Scrolling to the end of the list calls onLoadMoreRequested.
       commentAdepter.setOnLoadMoreListener(this, comment_recycle);
       comment_recycle.setAdapter(commentAdepter);

       commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
           @Override
           public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               // These ids are the child views registered with addOnClickListener in convert;
               // other child clicks are ignored.
               switch (view.getId()){
                   case R.id.zan_ll:
                       EvaluationCommentBean.InfoBean.ListBean data =commentAdepter.getData().get(position);
                       addLike(data,position);
                       break;
                   case R.id.comment_delete_tv:
                        // Reuses the variable declared in the zan_ll case, since both cases share
                        // one switch scope.
                        data = commentAdepter.getData().get(position);
                       showDeleteEvaluateView(data.getId(),position);
                       break;
               }
           }
       });


       // A tap on the row itself opens the detail screen, passing the row's fields plus this
       // fragment's goods_id.
       commentAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               EvaluationCommentBean.InfoBean.ListBean data = commentAdepter.getData().get(position);
               Intent intent = new Intent(mContext, EvaluateDetailActivity.class);
               intent.putExtra("comment_id",data.getId());
               intent.putExtra("content",data.getContent());
               intent.putExtra("star",data.getStar());
               intent.putExtra("avatar",data.getAvatar());
               intent.putExtra("commentator",data.getCommentator());
               intent.putExtra("goods_spec",data.getGoods_spec());
               intent.putExtra("goods_id",goods_id);
               // The intent extra needs an ArrayList, so the image list is cast to one here.
               intent.putStringArrayListExtra("imags", (ArrayList<String>) data.getImages());
               startActivity(intent);
           }
       });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; if that request or its parsing fails,
        // loadMoreFailed lowers it again.
        page++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Setting page back to 1 makes setListData replace the adapter data instead of appending
        // to it.
        page = 1;
      getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_fragment;
    }

    /**
     * Binds one evaluation per row: avatar, rating, text fields, praise state, delete visibility
     * and a nested image grid.
     */
    private class CommentAdepter extends BaseQuickAdapter<EvaluationCommentBean.InfoBean.ListBean,BaseViewHolder>{

        CommentAdepter() {
            super(R.layout.goods_comment_item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, final EvaluationCommentBean.InfoBean.ListBean item) {
            // Registers the praise area and the delete text, so that clicks on them reach
            // onItemChildClick with the row position.
            helper.addOnClickListener(R.id.zan_ll).addOnClickListener(R.id.comment_delete_tv);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(),(ImageView) helper.getView(R.id.comment_head));
            ((BaseRatingBar) helper.getView(R.id.scaleRatingBar)).setRating(Float.parseFloat(item.getStar()));

            helper.setText(R.id.goods_spec_tv,item.getGoods_spec());
            helper.setText(R.id.content_tv,item.getContent());
            helper.setText(R.id.name_tv,item.getCommentator());
            helper.setText(R.id.create_time_tv,item.getCreate_time());
            helper.setText(R.id.tv_comment_count,item.getReply_num());
            helper.setText(R.id.tv_zan,item.getPraise_num());

            RecyclerView imgRv = helper.getView(R.id.photo_recycle);
                // Visibility is decided from getImages, while the grid is filled from getImgbean
                // further down.
                if (item.getImages().size()<=0){
                    imgRv.setVisibility(View.GONE);
                }else {
                    imgRv.setVisibility(View.VISIBLE);
                }

            // An is_praise value of "1" shows the selected praise icon; any other value, null
            // included, shows the unselected one.
            if("1".equals(item.getIs_praise())){
                helper.setImageResource(R.id.img_zan,R.drawable.video_select_zan);
            }else {
                helper.setImageResource(R.id.img_zan,R.drawable.video_unselect_zan);
            }

            // The delete action is shown only when the row's mid matches the current user's mid; a
            // null mid here throws.
            if(item.getMid().equals(HUtils.getUserMid())){
                helper.setVisible(R.id.comment_delete_tv,true);
            }else {
                helper.setVisible(R.id.comment_delete_tv,false);
            }

            // A new thumbnail adapter and three-column grid are made on each bind, because row
            // views are recycled between items; three columns matches the width divided by 3 in
            // imgAlumCWith.
            ImgAlumAdapter imgAlumAdapter = new ImgAlumAdapter(R.layout.item_localtribe_img_alum);
            NoScrollGrideLayoutManager noScrollGrideLayoutManager_img = new NoScrollGrideLayoutManager(mContext, 3);
            noScrollGrideLayoutManager_img.setScrollEnabled(false);
            imgRv.setLayoutManager(noScrollGrideLayoutManager_img);
            imgAlumAdapter.bindToRecyclerView(imgRv);
            imgAlumAdapter.setNewData(item.getImgbean());
            ((SimpleItemAnimator) Objects.requireNonNull(imgRv.getItemAnimator())).setSupportsChangeAnimations(false);
            imgAlumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The list is the thumbnail adapter's own data, so the bounds written next are
                    // stored on the same beans passed to the preview.
                    List<EvaluationCommentBean.InfoBean.ListBean.Imgbean> list = imgAlumAdapter.getData();
                    // Bounds are measured at tap time, so they match the grid's position on screen
                    // at that moment.
                    computeBoundsBackward(list, noScrollGrideLayoutManager_img);
                    GPreviewBuilder.from((Activity) mContext)
                            .setData(list)
                            .setCurrentIndex(position)
                            .setDrag(false, 0.1f)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });
        }
    }

    /**
     * Fills one grid cell with a square image sized by imgAlumCWith.
     */
    private class ImgAlumAdapter extends BaseQuickAdapter<EvaluationCommentBean.InfoBean.ListBean.Imgbean, BaseViewHolder> {

        ImgAlumAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaluationCommentBean.InfoBean.ListBean.Imgbean item) {
            ImageView imageView = helper.getView(R.id.img_fc_child);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The cell is forced square whatever the image's aspect ratio.
            layoutParams.width = imgAlumCWith;
            layoutParams.height = imgAlumCWith;
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getImage(),imageView);
        }
    }

    /**
     * Fits the view inside a 450 px square while keeping the image's aspect ratio. For w=900 and
     * h=600 the scale is 0.5, giving 450x300. For w=300 and h=900 the portrait branch gives
     * 150x450. If width or height is zero or negative, the params are left unchanged. Text that is
     * not a number throws NumberFormatException, and the catch then falls back to the square
     * thumbnail size.
     */
    private void resetImgParams(ImageView view, String w, String h){
        try {
            int imgWidth = Integer.parseInt(w);
            int imgHeight = Integer.parseInt(h);
            if(imgWidth > 0 && imgHeight > 0){
                ViewGroup.LayoutParams pre = view.getLayoutParams();
                pre.width = 450;
                pre.height = 450;
                float scale =  pre.width / (float)imgWidth;
                if(imgWidth < imgHeight){
                    float tempScale = pre.height / (float)imgHeight;
                    pre.width = (int)(imgWidth * tempScale);
                }else {
                    pre.height = (int)(imgHeight * scale);
                }
            }
        }catch (Exception e){
            ViewGroup.LayoutParams pre = view.getLayoutParams();
            pre.width = imgAlumCWith;
            pre.height = imgAlumCWith;
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("goods_id",goods_id);
            object.put("type",type);
            object.put("token", HUtils.getToken());
            // The page is sent as a string, not a number.
            object.put("page",""+page);
            BstRequestClient.getInstance().postNoFilt(mContext, "/market/comment/evaluates", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setListData(json);
                }

                @Override
                public void finish() {
                    // finish stops the refresh animation, whatever the request's outcome; failed
                    // only affects load-more state.
                    smartRefreshLayout.finishRefresh();
                }

                @Override
                public void failed(Exception e) {
                    loadMoreFailed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            smartRefreshLayout.finishRefresh();
        }
    }

    private void setListData(String json) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            EvaluationCommentBean evaluationCommentBean = gson.fromJson(json,EvaluationCommentBean.class);
            // A non-zero code leaves the list as it is, and does not complete or fail the pending
            // load-more.
            if(evaluationCommentBean.getCode() == 0){
                if(page == 1){
                    // On page 1 a null list changes nothing in the adapter.
                    if(evaluationCommentBean.getInfo().getList() != null) {
                        if (evaluationCommentBean.getInfo().getList().size() > 0) {
                            commentAdepter.setNewData(evaluationCommentBean.getInfo().getList());
                            // Fewer than 10 items on the first page is taken as the only page, so
                            // load-more is turned off at once.
                            if (evaluationCommentBean.getInfo().getList().size() < 10) {
                                commentAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears any old rows and shows the empty layout.
                            commentAdepter.setNewData(evaluationCommentBean.getInfo().getList());
                            commentAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }
                }else {
                    // A later page with no items ends load-more; otherwise items are appended and
                    // load-more is made ready again.
                    if(evaluationCommentBean.getInfo().getList().size() <= 0){
                        commentAdepter.loadMoreEnd(false);
                    }else {
                        commentAdepter.addData(evaluationCommentBean.getInfo().getList());
                        commentAdepter.loadMoreComplete();
                    }
                }
            }
        }catch (Exception e){
             e.printStackTrace();
             // A parse or null error is handled like a failed request, which rolls back page only
             // for load-more pages.
             loadMoreFailed();
        }
    }

    private void loadMoreFailed() {
        // Only load-more pages are rolled back; a failed refresh leaves page at 1.
        if (page > 1) {
            page--;
            commentAdepter.loadMoreFail();
        }
    }

    // Stores each thumbnail's on-screen bounds so the preview can animate from it
    private void computeBoundsBackward(List<EvaluationCommentBean.InfoBean.ListBean.Imgbean> list,
                                       GridLayoutManager gridLayoutManager) {
        // Items before the first visible position keep any bounds set earlier. Items with no
        // laid-out view get an empty Rect, so the preview has no on-screen source for them.
        int firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
        for (int i = firstVisiblePos; i < list.size(); i++) {
            Rect bounds = new Rect();
            View itemView = gridLayoutManager.findViewByPosition(i);
            if (itemView != null) {
                ImageView thumbView = itemView.findViewById(R.id.img_fc_child);
                thumbView.getGlobalVisibleRect(bounds);
            }
            list.get(i).setmBounds(bounds);
        }
    }

    private void addLike(EvaluationCommentBean.InfoBean.ListBean data, final int position){
        try {
            JSONObject object = new JSONObject();
            object.put("comment_id",data.getId());
            object.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "/market/comment/praise", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(json,RequestBean.class);
                        if(requestBean.getCode() == 0){
                            ToastUtil.showShortToast(requestBean.getMessage());
                            // Only the local bean changes; praise_num must parse as an integer, or
                            // the exception is caught below and the row is not redrawn.
                            if(!"1".equals(data.getIs_praise())) {
                                int num = Integer.parseInt(data.getPraise_num());
                                data.setIs_praise("1");
                                data.setPraise_num("" + (num + 1));
                            }else {
                                data.setIs_praise("0");
                            }
                            // Uses the position captured at click time, so it assumes the list has
                            // not shifted since the click.
                            commentAdepter.notifyItemChanged(position);
                        }else {
                            ToastUtil.showShortToast(requestBean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A progress dialog is shown before the request and closed either by finish or by the catch
     * below, if building the request fails.
     */
    private void deleteEvaluate(String evaluate_id,final int position){
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token",HUtils.getToken());
            object.put("evaluate_id",evaluate_id);
            BstRequestClient.getInstance().postNoFilt(mContext, "/market/comment/delete", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(json,RequestBean.class);
                        if(requestBean.getCode() == 0){
                            // Removes the row at the position captured when the delete was tapped;
                            // the list is not reloaded.
                            commentAdepter.remove(position);
                            ToastUtil.showShortToast(requestBean.getMessage());
                        }else {
                            ToastUtil.showShortToast(requestBean.getMessage());
                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * The delete request is sent only after the user confirms this dialog.
     */
    private void showDeleteEvaluateView(final String comment_id, final int position) {
        PromptView promptView = new PromptView(mContext);
        promptView.setMessage("确定删除?");
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                deleteEvaluate(comment_id,position);
            }
        });
        promptView.show();
    }
}
