/*
 * Loads one house info and its comments through two separate requests started together in init.
 * Each request sends the token and the info id taken from the arguments, and fills the fragment's
 * views from its reply. Both replies are parsed first as a plain BaseBean to check the code, then
 * again with the typed payload. Each request's finish callback asks the host to close its
 * progress. View updates are skipped once the fragment no longer has a view.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoBean;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoDetailBean;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoInfoHouseBean;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoLikeBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.OnInfoDetailListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The detail of one house info (is_job "7") inside InfoDetailActivity: poster, title, price, the
 * house data, description, images, its comments and related infos. The host must implement
 * OnInfoDetailListener; it gets the share link and is told to close its progress.
 */
public class HouseReleaseInfoFragment extends BaseFragment {

    /**
     * Set in onAttach by a cast, which throws ClassCastException when the host does not implement
     * OnInfoDetailListener.
     */
    private OnInfoDetailListener mListener;
    /**
     * Null when the fragment was built without arguments. JSONObject.put with a null value leaves
     * the key out, so both requests then go without info_id.
     */
    private String infoId;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvHouse;
    private TextView tvDescription;
    private LinearLayout llImages;
    private TextView tvCommentNum;
    private LinearLayout llComments;
    private LinearLayout llLike;

    /**
     * Stores the id under the key "infoId", which init reads back.
     */
    public static HouseReleaseInfoFragment getInstance(String infoId) {
        HouseReleaseInfoFragment fragment = new HouseReleaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("infoId", infoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnInfoDetailListener) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_house_release_info;
    }

    @Override
    public void init(View view) {
        ivAvatar = view.findViewById(R.id.iv_house_avatar);
        tvName = view.findViewById(R.id.tv_house_name);
        tvTitle = view.findViewById(R.id.tv_house_title);
        tvPrice = view.findViewById(R.id.tv_house_price);
        tvHouse = view.findViewById(R.id.tv_house_info);
        tvDescription = view.findViewById(R.id.tv_house_description);
        llImages = view.findViewById(R.id.ll_house_images);
        tvCommentNum = view.findViewById(R.id.tv_house_comment_num);
        llComments = view.findViewById(R.id.ll_house_comments);
        llLike = view.findViewById(R.id.ll_house_like);
        if (getArguments() != null) {
            infoId = getArguments().getString("infoId");
        }
        // Both loads start only after every view field is bound, because their replies write to
        // those fields.
        getHouseData();
        getCommentData();
    }

    private void getHouseData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoId);
            BstRequestClient.getInstance().postNoFilt(getContext(), "v1/house/detail", jsonObject.toString(), "", new RequestCallBack() {
                // Failures are dropped silently; only finish reaches the host.
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse reads only code and message. The HouseInfoBean payload
                        // is parsed only when code is 0, and any other code shows the server
                        // message as a toast.
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<HouseInfoBean> jsonData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HouseInfoBean>>() {
                            }.getType());
                            setHouseData(jsonData.getInfo());
                        } else {
                            ToastUtil.showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // A parse error is printed and leaves the views as they were.
                        e.printStackTrace();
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

    /**
     * A null getView means the view is gone, so the reply is dropped. The share link goes to the
     * host before any view is touched. Sections whose parts are null keep their old content.
     */
    private void setHouseData(HouseInfoBean houseInfoBean) {
        if (houseInfoBean == null || getView() == null) {
            return;
        }
        if (mListener != null) {
            mListener.setShareUrl(houseInfoBean.getShare_commission_link());
        }
        if (houseInfoBean.getUser() != null) {
            tvName.setText(houseInfoBean.getUser().getNickname());
            ImageUtil.loadCircleImage(mContext, houseInfoBean.getUser().getAvatar(), ivAvatar);
        }
        HouseInfoDetailBean detail = houseInfoBean.getInfo_detail();
        if (detail != null) {
            tvTitle.setText(detail.getTitle());
            tvDescription.setText(detail.getDescription());
            HouseInfoInfoHouseBean house = detail.getHouse();
            if (house != null) {
                tvPrice.setText(house.getPrice());
                // With 2 rooms, 1 hall, 1 toilet, space 89 and floor 5 of 18, this reads 2室1厅1卫
                // 89㎡  5/18层. Each part is joined as the getters return it.
                tvHouse.setText(house.getRoom_number() + "室" + house.getHall_number() + "厅" + house.getToilet_number() + "卫  "
                        + house.getSpace() + "㎡  " + house.getFloor() + "/" + house.getAll_floor() + "层");
            }
            // The images are cleared only when detail exists, so a reply without info_detail keeps
            // the old images.
            llImages.removeAllViews();
            if (detail.getImages() != null) {
                for (String url : detail.getImages()) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setAdjustViewBounds(true);
                    // The image is full width with adjustViewBounds, so its height follows its
                    // aspect ratio. It is added in list order before its load starts.
                    llImages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ImageUtil.loadImageMemory(mContext, url, imageView);
                }
            }
        }
        // The related list is cleared on every reply, so a reply without like leaves it empty.
        llLike.removeAllViews();
        if (houseInfoBean.getLike() != null) {
            for (HouseInfoLikeBean like : houseInfoBean.getLike()) {
                TextView textView = new TextView(mContext);
                textView.setText(like.getTitle());
                llLike.addView(textView);
            }
        }
    }

    /**
     * Also called from init. Each successful reply replaces the whole comment list.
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
                    if (mListener != null) {
                        mListener.onCloseProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-zero code or a missing view leaves the comments and the count unchanged, and unlike
     * the house reply no toast is shown.
     */
    private void setCommentData(String obj) {
        try {
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(obj, BaseBean.class);
            if (bean.getCode() == 0 && getView() != null) {
                BaseBean<List<InfoCommentBean>> dataBean = BstRequestClient.getInstance().getGson().fromJson(obj, new TypeToken<BaseBean<List<InfoCommentBean>>>() {
                }.getType());
                List<InfoCommentBean> comments = dataBean.getInfo();
                llComments.removeAllViews();
                if (comments != null && comments.size() > 0) {
                    // The count is the number of comments in this reply, not a separate total.
                    tvCommentNum.setText(String.valueOf(comments.size()));
                    for (InfoCommentBean comment : comments) {
                        TextView textView = new TextView(mContext);
                        // A commentator A with content hi gives A：hi with a full-width colon. An
                        // empty or null commentator shows just the content.
                        textView.setText((TextUtils.isEmpty(comment.getCommentator()) ? "" : comment.getCommentator() + "：") + comment.getContent());
                        llComments.addView(textView);
                    }
                } else {
                    tvCommentNum.setText("0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
