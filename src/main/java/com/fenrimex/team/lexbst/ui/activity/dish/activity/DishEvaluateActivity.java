/*
 * Lets a user give an ordered dish a star rating, write a comment and attach gallery pictures,
 * then publishes the review. getInstance starts the screen with the order number, goods id and
 * list position. On submit, canUpload checks the stars and the text. upLoad then splits the picked
 * paths into local files and already remote http addresses and sends each local file through the
 * UpYun form upload. completeListener counts the successful replies, and once every local file is
 * in, goodsComment posts the review. On a success code the screen posts an EventCommentBus
 * carrying the position and finishes. dataList and selStringImageList hold the same selection in
 * parallel: the picker's media objects, and the paths shown in the photo strip.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.ratingbar.RotationRatingBar;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc ：评价发布
 */
public class DishEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its float rating is turned into a whole star count by ratingToInt, both when checking the
     * input and when building the request.
     */
    private RotationRatingBar scaleRatingBar;
    private EditText input_comment_content;
    private RecyclerView hrv_photo;

    /**
     * The adapter is handed this same list object, so clearing or filling it and then calling
     * notifyDataSetChanged redraws the photo strip; upLoad also reads it to decide what must be
     * uploaded.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();
    private HouseReleasePhotoAdapter photoAdapter;

    /**
     * Both values are replaced in initView by the intent extras, which are null if the starter did
     * not supply them.
     */
    private String order_number, goods_id = "";
    /**
     * Index of the row in the choosing screen, defaulting to 0; it is returned unchanged in
     * EventCommentBus so that screen knows which row to update.
     */
    private int position;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_evaluate;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.20f)
                .init();
        // initView must run before initAdapter, because initAdapter uses hrv_photo, which initView
        // looks up.
        initView();
        initAdapter();
        initYouPaiYun();
    }

    private void initView() {
        goods_id = getIntent().getStringExtra("goods_id");
        position = getIntent().getIntExtra("position", 0);
        order_number = getIntent().getStringExtra("order_number");

        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        findViewById(R.id.fl_photo).setOnClickListener(this);
        hrv_photo = findViewById(R.id.hrv_photo);
        input_comment_content = findViewById(R.id.input_comment_content);
        // Returning false leaves the touch with the EditText itself, so cursor placement and text
        // scrolling still work; only the parent's interception is switched off and back on.
        input_comment_content.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.input_comment_content && canVerticalScroll(input_comment_content)) {
                //解决ScrollView中嵌套EditText导致不能上下滑动的问题
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("评价");
        findViewById(R.id.btn_release_info).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
    }

    /**
     * Compares the laid-out text height with the visible area inside the compound padding.
     * Example: text height 500, view height 300, padding 20 top and 20 bottom gives extent 260 and
     * difference 240.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // With difference 240 and scrollY 0, the check 0 < 239 holds, so the text counts as
        // scrollable; a difference of 0 means the text fits exactly and the parent keeps its
        // touches.
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        // The photo frame opens the gallery picker, back closes the screen, and the release button
        // starts validation and publishing.
        if (v.getId() == R.id.fl_photo) {
            initPhoto();
        } else if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.btn_release_info) {
            // Validates the input, then upLoad sends local pictures first and calls goodsComment.
            if (canUpload()) {
                upLoad();
            }
        }
    }

    //选择图片
    private void initPhoto() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)// 是否显示gif图片
                .selectionMedia(dataList)
                .cropCompressQuality(50)// 压缩质量
                .minimumCompressSize(600)// 小于 多大图片不压缩
                .forResult(188);
    }

    /**
     * A horizontal strip of chosen pictures; tapping a child view of an item removes that picture.
     */
    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrv_photo.setLayoutManager(manager);
        photoAdapter = new HouseReleasePhotoAdapter();
        photoAdapter.bindToRecyclerView(hrv_photo);
        photoAdapter.setNewData(selStringImageList);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing the same index from both lists keeps them aligned, so the next opening
                // of the picker preselects only the pictures still shown.
                if (dataList.size() > position) {
                    dataList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });

    }

    // 图片选择结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code that initPhoto passes to forResult.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // The picker was opened with dataList as its preselection, so this result holds the
            // full new selection and replaces the old one rather than adding to it.
            dataList = PictureSelector.obtainMultipleResult(data);
            selStringImageList.clear();
            if (dataList.size() > 0) {
                for (LocalMedia media : dataList) {
                    // The compressed file is preferred when the picker produced one; otherwise the
                    // original path is shown and later uploaded.
                    if (media.isCompressed()) {
                        selStringImageList.add(media.getCompressPath());
                    } else {
                        selStringImageList.add(media.getPath());
                    }
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    //校验信息
    private boolean canUpload() {
        // The float rating goes through its text form, for example 4.0 becomes "4.0", then "4",
        // then 4; an unset bar gives 0 and is rejected.
        if (ratingToInt("" + scaleRatingBar.getRating()) <= 0) {
            toast("请选择星星好评");
            return false;
        }
        if (TextUtils.isEmpty(input_comment_content.getText().toString().trim())) {
            toast("请输入评论内容");
            return false;
        }

        return true;
    }

    /**
     * Strips the ".0" suffix and parses what is left, so only whole-star ratings such as "3.0"
     * giving 3 are expected here.
     */
    private int ratingToInt(String rating) {
        return Integer.parseInt(rating.replace(".0", ""));
    }


    /**
     * 以下为又拍云上传
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    private List<LocalMedia> dataList = new ArrayList<>();
    /**
     * upLoad also puts pictures that were already remote here, and goodsComment sends this list as
     * the images field.
     */
    private List<String> upLoadDatas = new ArrayList<>(); //上传返回的网络图片地址
    private List<String> locData = new ArrayList<>(); //本地图片地址
    private List<String> locUploadDatas = new ArrayList<>(); //本轮上传成功的图片地址

    //图片上传进度
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    //图片上传结果回调
    private int uploadedCount = 0; // 记录已上传的图片数量
    /**
     * Called once for each file sent by upLoad. Each success adds its URL and raises
     * uploadedCount, and the review is published only when the count equals locData.size(). A
     * failed file stops that round: with three files replying success, success, failure, the count
     * stays at 2 and goodsComment is not called.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
                return;
            }
            //解析字符串
            Gson gson = new Gson();
            // The upload reply is parsed as YouPaiYunBean; code 200 marks a stored file, and its
            // url is the address the review will carry.
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                uploadedCount++; // 每上传成功一张图片，计数器就加一
                String imgUrl = bean.getUrl();
                locUploadDatas.add(imgUrl); // 将上传成功的图片地址添加到第二个数组中

                // 当已上传的图片数量等于locData的大小时，执行下一步操作
                if (uploadedCount == locData.size()) {
                    upLoadDatas.addAll(locUploadDatas); // 将本轮所有成功上传的图片地址从第二个数组复制到第一个数组中
                    // 执行下一步操作，调用评论接口
                    goodsComment();
                }
            } else {
                closeProgress();
                toast("上传失败, 请稍后再试");
            }
        }
    };

    //初始化配置
    private void initYouPaiYun() {
        // Builds the form-upload policy once per screen: target bucket, storage path pattern with
        // date and random-name placeholders, return address, and an apps array requesting a
        // processed thumbnail.
        paramsMap.put("bucket", Consts.SPACE);  //空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");    //保存路径和名称
        paramsMap.put("return-url", "httpbin.org/post");  //返回地址

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", "thumb");
            jsonObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            jsonObject.put("save_as", "/path/to/wm_102.jpg");
            jsonObject.put("notify_url", "http://httpbin.org/post");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        paramsMap.put("apps", jsonArray);
    }

    //发起上传
    private void upLoad() {
        // Clears every per-round list and the counter, so a second tap after a failed round counts
        // from zero again.
        locData.clear();
        upLoadDatas.clear();
        locUploadDatas.clear();
        uploadedCount = 0;
        //区分本地图片和已上传的网络图片
        for (String s : selStringImageList) {
            // Any path starting with "http" is treated as already uploaded and sent to the server
            // as it is.
            if (!s.startsWith("http")) {
                //需要上传的图片
                locData.add(s);
            } else {
                //已经上传的图片
                upLoadDatas.add(s);
            }
        }

        if (locData != null && !locData.isEmpty()) {
            for (int i = 0; i < locData.size(); i++) {
                File file = new File(locData.get(i));
                // The shared paramsMap gets the MD5 of the current file just before that file's
                // formUpload call.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                //发起上传
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        }

        //图片没有就直接发布
        if (locData != null && locData.isEmpty()) {
            // With no local pictures there is nothing to wait for, so the review is published at
            // once with only the remote addresses.
            goodsComment();
        }

    }

    //评论接口
    private void goodsComment() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("order_number", order_number);
            obj.put("goods_id", goods_id);
            obj.put("token", HUtils.getToken());
            // Sent as the same whole-star integer that canUpload checked.
            obj.put("star", ratingToInt("" + scaleRatingBar.getRating()));
            obj.put("comment", input_comment_content.getText().toString().trim());
            // The uploaded and already remote pictures, as a JSON array string.
            obj.put("images", new Gson().toJson(upLoadDatas));
            obj.put("area_code", HUtils.getLocAreacodeSelect());
            //发送
            String jsonStr = obj.toString();
            // Posts the JSON body to fxc/order/review; the finish callback closes the progress
            // indicator whether the request succeeds or fails.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/review", jsonStr, "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseBean bean = gson.fromJson(response, BaseBean.class);
                        // Code 0 means the review was accepted. The event is posted and the screen
                        // closes only then, while the server message is toasted in every case.
                        if (bean.getCode() == 0) {
                            EventCommentBus eventcommentBus = new EventCommentBus();
                            eventcommentBus.setGoodsId(goods_id);
                            eventcommentBus.setOrderId(order_number);
                            eventcommentBus.setPosition(position);
                            // DishEvaluateChoiceActivity subscribes to this event and uses its
                            // position to mark the reviewed row.
                            EventBus.getDefault().post(eventcommentBus);
                            DishEvaluateActivity.this.finish();
                        }
                        toast(bean.getMessage());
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
            // A failure while building the request also closes the progress indicator, since no
            // request callback will arrive to do it.
            closeProgress();
        }
    }

    //进入评价
    public static void getInstance(Context context, String order_number, String goods_id, int position) {
        // These extra keys must match the ones initView reads.
        Intent parter = new Intent(context, DishEvaluateActivity.class);
        parter.putExtra("order_number", order_number);
        parter.putExtra("goods_id", goods_id);
        parter.putExtra("position", position);
        context.startActivity(parter);
    }
}
