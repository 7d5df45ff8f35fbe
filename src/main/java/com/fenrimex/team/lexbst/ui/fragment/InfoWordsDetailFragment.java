package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostCommentInfoActivity;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.adepter.InfoMediaAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailMemberBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OnInfoDetailListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * An info without a video: author, title, text, photos and comments. Built through getInstance;
 * the host must implement OnInfoDetailListener (InfoDetailActivity). The host calls
 * getCommentData again after a comment is posted or praised.
 */
public class InfoWordsDetailFragment extends BaseFragment implements View.OnClickListener {

    private InfoDetailData infoDetailData;
    private String infoId;
    private String label;
    private String imagesurl;
    private OnInfoDetailListener mListener;
    private FragmentActivity activity;
    private TextView tvAnswer;
    private CommentAdapter commentAdapter;

    public static InfoWordsDetailFragment getInstance(InfoDetailData data, String id, String label, String imagesurl) {
        InfoWordsDetailFragment fragment = new InfoWordsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoDetailData", data);
        bundle.putString("infoId", id);
        bundle.putString("label", label);
        bundle.putString("imagesurl", imagesurl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        mListener = (OnInfoDetailListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        mListener = (OnInfoDetailListener) activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_words_detail;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            infoDetailData = (InfoDetailData) bundle.getSerializable("infoDetailData");
            infoId = bundle.getString("infoId");
            label = bundle.getString("label");
            imagesurl = bundle.getString("imagesurl");
        }
        view.findViewById(R.id.fl_close).setOnClickListener(this);
        view.findViewById(R.id.tv_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_commission).setOnClickListener(this);
        tvAnswer = view.findViewById(R.id.tv_answer);

        InfoDetailMemberBean memberBean = infoDetailData.getMember_info();
        ImageUtil.loadImageMemory(getContext(), memberBean.getAvatar(), (CircleImageView) view.findViewById(R.id.civ_avatar));
        ((TextView) view.findViewById(R.id.tv_name)).setText(memberBean.getUsername());
        InfoDetailData.InfoDetailBean detail = infoDetailData.getInfo_detail();
        ((TextView) view.findViewById(R.id.tv_title)).setText(detail.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(detail.getDescription());
        ((TextView) view.findViewById(R.id.tv_label)).setText(label);
        // The switch to the video page is offered only when the info has a video.
        View tvInfo = view.findViewById(R.id.tv_info);
        tvInfo.setVisibility(TextUtils.isEmpty(detail.getVideo()) ? View.GONE : View.VISIBLE);
        tvInfo.setOnClickListener(this);

        RecyclerView rvImages = view.findViewById(R.id.rv_images);
        rvImages.setLayoutManager(new LinearLayoutManager(getContext()));
        InfoMediaAdapter mediaAdapter = new InfoMediaAdapter();
        mediaAdapter.bindToRecyclerView(rvImages);
        // The images of the list item the screen was opened from stand in until the detail has
        // its own.
        if (detail.getImages() != null && detail.getImages().size() > 0) {
            mediaAdapter.setNewData(detail.getImages());
        } else if (!TextUtils.isEmpty(imagesurl)) {
            mediaAdapter.addData(imagesurl);
        }

        RecyclerView rvComment = view.findViewById(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter();
        commentAdapter.bindToRecyclerView(rvComment);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                Intent intent = new Intent(mContext, PostCommentInfoActivity.class);
                intent.putExtra("infodetaildata", (InfoCommentBean) adapter.getItem(position));
                intent.putExtra("infoid", infoId);
                mContext.startActivity(intent);
            }
        });
        getCommentData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                activity.finish();
                break;
            case R.id.tv_info:
                if (mListener != null) {
                    mListener.onInfo();
                }
                break;
            case R.id.tv_commission:
                if (mListener != null) {
                    mListener.onCommission();
                }
                break;
            case R.id.tv_phone:
                String mobile = infoDetailData.getInfo_detail().getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
                break;
            default:
                break;
        }
    }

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
                    BaseBean<List<InfoCommentBean>> bean = BstRequestClient.getInstance().getGson().fromJson(obj,
                            new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                            }.getType());
                    if (bean.getCode() == 0) {
                        List<InfoCommentBean> comments = bean.getInfo();
                        commentAdapter.setNewData(comments);
                        tvAnswer.setText(String.valueOf(comments == null ? 0 : comments.size()));
                    }
                }

                @Override
                public void finish() {
                    if (mListener != null) {
                        mListener.onCloseProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
