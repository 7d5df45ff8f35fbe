/*
 * Collects a star rating, comment text and up to three gallery images for one ordered item, then
 * submits them as a review. The order, goods, attribute and row index come from intent extras. The
 * chosen image paths live in selStringImageList, which the photo adapter displays and upLoad
 * reads. On submit, onClick validates the input with canUpload, clears the upload state and calls
 * upLoad. upLoad sends each local image through the UpYun form upload, using the paramsMap built
 * once in initYouPaiYun. completeListener counts successful uploads and calls goodsComment after
 * the last one; on success goodsComment broadcasts an EventCommentBus, opens
 * EvaluateSuccessActivity and closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.activity;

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
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.JsonRelease;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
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
 * 立即评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private RotationRatingBar scaleRatingBar;
    private RecyclerView hrv_photo;
    private EditText input_comment_content;
    private HouseReleasePhotoAdapter photoAdapter;
    /**
     * Backing list of the photo adapter; it is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing the same instance.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();



    /**
     * These defaults are overwritten in initView by getStringExtra, which yields null for any
     * extra the caller did not put.
     */
    private String order_id="";
    private String goods_id="";
    private String attr_id="";
    private String attr_value="";
    private String position="";

    /*map集合*/
    private final Map<String, Object> paramsMap = new HashMap<>();
    /*图片选择的集合*/
    private List<LocalMedia> dataList = new ArrayList<>();
    /*服务器保存图片的集合*/
    private List<String> upLoadDatas = new ArrayList<>();
    /*实际查询到的本地图片地址以供上传*/
    private List<String>  locData = new ArrayList<>();
    /**
     * Server paths returned by each finished upload; they are merged into upLoadDatas only after
     * every local file has succeeded.
     */
    private List<String>  locUploadDatas = new ArrayList<>();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();
        // initView must run before initAdapter, because it looks up hrv_photo, which initAdapter
        // binds to.
        initView();
        initAdapter();
        initYouPaiYun();
    }

    private void initView() {

        order_id=getIntent().getStringExtra("order_id");
        goods_id=getIntent().getStringExtra("goods_id");
        attr_id=getIntent().getStringExtra("attr_id");
        attr_value=getIntent().getStringExtra("attr_value");
        position=getIntent().getStringExtra("position");

        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        findViewById(R.id.fl_photo).setOnClickListener(this);
        hrv_photo = findViewById(R.id.hrv_photo);

        input_comment_content = findViewById(R.id.input_comment_content);
        // While the text can scroll, the parent is asked not to intercept touches, so a drag
        // scrolls the comment box and not the page; ACTION_UP gives interception back. Returning
        // false keeps the EditText's normal touch handling.
        input_comment_content.setOnTouchListener((View view, MotionEvent event) -> {
            if (view.getId() == R.id.input_comment_content) {
                if (canVerticalScroll(input_comment_content)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("评价");
        findViewById(R.id.btn_release_info).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
    }

    //判断这个EditText是否可以上下滑动
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // The text layout height minus the visible height gives the scrollable distance; e.g. a
        // 500px layout in a 300px box gives 200, and scrollY 0 then passes the 0 < 199 check. A
        // difference of 0 means the text fits and nothing scrolls.
        int scrollDifference = scrollRange - scrollExtent;
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_photo) {
            initPhoto();
        } else if (view.getId() == R.id.ll_back) {
            finish();
        } else if (view.getId() == R.id.btn_release_info) {
            if (canUpload()) {
                // Reset before every submit so a second tap after a failed upload does not reuse
                // old counts or URLs.
                uploadCount=0;
                upLoadDatas.clear();
                locData.clear();
                locUploadDatas.clear();
                showProgress();
                upLoad();
            }
        }
    }

    private void initPhoto() {
        // Allows 1 to 3 compressed images. dataList is passed as the current selection so the
        // gallery opens with the existing picks. Request code 188 is the one checked in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(dataList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hrv_photo.setLayoutManager(manager);
        photoAdapter = new HouseReleasePhotoAdapter();
        photoAdapter.bindToRecyclerView(hrv_photo);
        photoAdapter.setNewData(selStringImageList);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // dataList is replaced wholesale on each gallery result, so its size is checked
                // before removing. The displayed list is always trimmed at the same index.
                if (dataList.size() > i) {
                    dataList.remove(i);
                }
                selStringImageList.remove(i);
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            dataList = PictureSelector.obtainMultipleResult(data);
            // 压缩过的取压缩路径，否则取原图路径
            selStringImageList.clear();
            if (dataList.size() > 0) {
                for (LocalMedia media : dataList) {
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

    private boolean canUpload() {
        // The rating goes through a string: 4.0 becomes "4.0", then "4", then 4; an untouched bar
        // gives 0 and blocks submission.
        if (ratingToInt(scaleRatingBar.getRating()+"")<=0) {
            toast("请选择星星好评");
            return false;
        }
        if (TextUtils.isEmpty(input_comment_content.getText().toString().trim())) {
            toast("请输入评论内容");
            return false;
        }
        return true;
    }





    private int ratingToInt(String rating){
       // Expects a whole-number rating; any text left after removing ".0", such as "3.5", makes
       // parseInt throw NumberFormatException.
       return Integer.parseInt(rating.replace(".0",""));
    }




    /**
     * 上传
     */
    private void initYouPaiYun() {
        // 设置空间名
        paramsMap.put("bucket", Consts.SPACE);

        // 设置文件在时空中的保存路径
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");

        // 设置回调地址
         paramsMap.put("return-url", "httpbin.org/post");

        // 设置预处理图片等操作
        JSONArray apps = new JSONArray(); // 定义处理操
        // One processing entry named "thumb" is built here and stored under "apps" in the shared
        // paramsMap, beside the bucket, the save-key pattern and the return address set above.
        JSONObject options1 = new JSONObject(); // 定义缩略图参
        try {

            options1.put("name", "thumb");
            options1.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            options1.put("save_as", "/path/to/wm_102.jpg");
            options1.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(options1); // 缩略图参
        // paramsMap is reused for every upload; only its content-md5 entry changes from file to
        // file.
        paramsMap.put("apps", apps);
    }


    private void upLoad() {
        // Paths starting with "http" already point to the server and go straight into upLoadDatas;
        // everything else is a local file that has to be uploaded first.
        for(String path:selStringImageList){
            if(!path.startsWith("http")){
                locData.add(path);
            }else{
                upLoadDatas.add(path);
            }
        }
        if (locData != null &&locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                String path = locData.get(i);
                // content-md5 is overwritten in the shared map just before each formUpload call.
                // The uploads complete asynchronously, and every one reports to completeListener.
                File file = new File(path);

                // 设置待上传文件的 Content-MD5 值
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));

                // 调用UploadEngine的formUpload方法进行表单上传
                UploadEngine.getInstance().formUpload(
                        file,
                        paramsMap,
                        Consts.OPERATER,
                        UpYunUtils.md5(Consts.PASSWORD),
                        completeListener,
                        progressListener);
            }
        }
        // With no local images, nothing is uploaded and the review is posted at once with the
        // remote paths only.
        if(locData!=null&&locData.size()==0){
            goodsComment();
        }
    }

    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };
    /**
     * Incremented once per successful upload and compared with locData.size() to detect the last
     * one.
     */
    private int uploadCount = 0;
    /**
     * The comment is posted only once every local file has succeeded. A reply that succeeds but
     * has a code other than 200 ends the progress with a message, as a failed upload does.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                Gson gson = new Gson();
                YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    uploadCount++;
                    locUploadDatas.add(youPaiYunBean.getUrl());
                    // E.g. with two local images, the first success brings the count to 1 and
                    // waits; the second brings it to 2 and posts. URLs are added in completion
                    // order, not selection order.
                    if (uploadCount == locData.size()) {
                        upLoadDatas.addAll(locUploadDatas);
                        goodsComment();
                    }
                } else {
                    closeProgress();
                    toast("上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
            }
        }
    };




    private void goodsComment() {
        try {
            Gson gson=new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            jsonObject.put("goods_id",goods_id);
            jsonObject.put("attr_id", attr_id);
            jsonObject.put("token", HUtils.getToken());
            // The image list is sent as a JSON-array string inside the object, not as a nested
            // JSON array.
            jsonObject.put("images", gson.toJson(upLoadDatas));
            jsonObject.put("star", ratingToInt(scaleRatingBar.getRating()+""));
            jsonObject.put("content", input_comment_content.getText().toString().trim());
            // Posts the review to "market/comment/evaluate"; the callback's finish() dismisses the
            // progress shown in onClick.
            BstRequestClient.getInstance().postNoFilt(this, "market/comment/evaluate",jsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    try {
                        Gson gson = new Gson();
                        RequestBean requestBean = gson.fromJson(result, RequestBean.class);
                        // This endpoint signals success with code 0, unlike the code 200 checked
                        // on upload replies.
                        if (requestBean.getCode() == 0) {
                            JsonRelease jsonRelease = gson.fromJson(result, JsonRelease.class);
                            EventCommentBus eventCommentBus=new EventCommentBus();
                            eventCommentBus.setGoodsId(goods_id);
                            eventCommentBus.setOrderId(order_id);
                            // A null or non-numeric position makes parseInt throw. The catch below
                            // then swallows the exception, so the broadcast and the navigation are
                            // skipped.
                            eventCommentBus.setPosition(Integer.parseInt(position));
                            // EvaluateChoiceActivity receives this event and hides the review
                            // button on the row at this position.
                            EventBus.getDefault().post(eventCommentBus);

                            Intent mint = new Intent(EvaluateActivity.this, EvaluateSuccessActivity.class);
                            mint.putExtra("comment_id",jsonRelease.getInfo().getComment_id()+"");
                            mint.putExtra("goods_id",goods_id);
                            mint.putExtra("content",input_comment_content.getText().toString().trim());
                            mint.putExtra("star",ratingToInt(scaleRatingBar.getRating()+"")+"");
                            mint.putExtra("avatar",HUtils.getUsetHead());
                            mint.putExtra("commentator",HUtils.getUserName());
                            mint.putExtra("goods_spec",attr_value);
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (String a : upLoadDatas) {
                                // Each stored server path is prefixed with the image host base so
                                // the success screen gets loadable URLs under the "imags" extra.
                                arrayList.add("http://images.mall.example/"+a);
                            }
                            mint.putStringArrayListExtra("imags", arrayList);
                            startActivity(mint);
                            EvaluateActivity.this.finish();
                            toast(requestBean.getMessage());
                        } else {
                            toast(requestBean.getMessage());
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
            // Reached when building the request body throws; the progress is closed here because
            // no request callback will run.
            e.printStackTrace();
            closeProgress();
        }
    }
}
