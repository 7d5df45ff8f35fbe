/*
 * Lets the user pick one short video, give it a title, optionally link it to a goods item, and
 * publish or edit it on the server. A picked video gets a frame-grab thumbnail written to a local
 * file. Publishing then runs a fixed chain: upload the thumbnail to UpYun, then upload the video,
 * then post the two returned URLs with the title and goods ids to the server, and close on
 * success. Each step starts only from the previous step's success callback. Any failure re-enables
 * the publish button and hides the progress dialog. Linked goods arrive through an EventBus event,
 * or from the serialized "data" extra in edit mode.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreGoodsDetail_VideoActivity;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseVideosBean;
import com.fenrimex.team.lexbst.ui.adepter.GridImageVideoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.FullyGridLayoutManager;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.frank.ffmpeg.FFmpegCmd;
import com.google.gson.Gson;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publish button is usable only while canClick holds, a non-empty trimmed title plus one
 * selected video, and jussage re-checks this after every title edit, video pick or deletion.
 */
public class ReleaseVideoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout delete_data;
    private EditText edit_title;
    private RecyclerView recycler_video;
    private KProgressHUD hudProgress;
    private TextView tv_release_goods, gg_store_name, gg_store_price, gg_store_saled, tv_add;
    private LinearLayout gg_store_ll;
    private ImageView img;
    private RoundAngleImageView gg_store_img;

    /**
     * Shared form parameters for both UpYun uploads, filled once by initYouPaiYun; "content-md5"
     * is overwritten before each upload so it always matches the file being sent.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * goods_id and shop_id stay "0" when no goods is linked; id is the edited video's server id
     * and is sent only in edit mode; is_activity is empty until goods are known, and "1" selects
     * the panic-buy variant.
     */
    private String goods_id = "0", shop_id = "0", id = "", is_activity = "";
    private RecommendedVideoBean data;
    private GridImageVideoAdapter gridImageAdapter = null;
    private List<LocalMedia> selectList = new ArrayList<>();
    private File thumbFile;
    /**
     * Opens the gallery for exactly one video of 1 to 60 seconds, with the current selection
     * preselected; request code 188 is the one onActivityResult handles.
     */
    private GridImageVideoAdapter.onAddPicClickListener onAddPicClickListener = new GridImageVideoAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(ReleaseVideoActivity.this)
                    .openGallery(PictureMimeType.ofVideo())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(1)
                    .previewVideo(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .compress(true)
                    .synOrAsy(false)
                    .glideOverride(160, 160)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .videoMaxSecond(60)
                    .videoMinSecond(1)
                    .cropCompressQuality(50)
                    .minimumCompressSize(100)
                    .videoQuality(1)
                    .forResult(188);
        }
    };

    private String thumbUrl = "";
    /**
     * Completion of the thumbnail upload: on HTTP success with body code 200 it stores the
     * returned URL and only then starts the video upload, so the video is never sent without a
     * cover URL.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception e) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                // A successful transport with a non-200 code in the parsed body is treated as a
                // failure just like a failed request.
                if (bean.getCode() == 200) {
                    Log.e("店铺第一帧", bean.getUrl());
                        thumbUrl = bean.getUrl();
                        uploadVideo();
                } else {
                    tv_release_goods.setEnabled(true);
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                tv_release_goods.setEnabled(true);
            }
        }
    };
    /**
     * Only logs upload progress; nothing on screen depends on it.
     */
    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            Log.e("videogo", "上传中" + (100L - contentLength / bytesWrite) + "%");
        }
    };

    private String video_success_url = "";
    /**
     * Completion of the video upload, the second link of the chain: a code of 200 stores the video
     * URL and submits the form, and any other outcome resets the button and progress dialog.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception e) {
            Gson gson = new Gson();
            if (isSuccess) {
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    Log.e("店铺video", bean.getUrl());
                        video_success_url = "" + bean.getUrl();
                        release_Video();
                } else {
                    closeProgress();
                    tv_release_goods.setEnabled(true);
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                tv_release_goods.setEnabled(true);
            }
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_video;
    }

    @Override
    protected void beforeSetView() {
        EventBus.getDefault().register(this);
        // initView must come first because every later step uses the views it looks up, and
        // initVideo must precede addEditClick since edit mode fills the adapter it creates.
        initView();
        initVideo();
        initYouPaiYun();
        addEditClick();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("视频发布");
        findViewById(R.id.ll_back).setOnClickListener(this);
        //拍摄播放
        recycler_video = (RecyclerView) findViewById(R.id.recycler_video);
        edit_title = (EditText) findViewById(R.id.edit_title);
        ScrollView root = (ScrollView) findViewById(R.id.root);
        gg_store_name = (TextView) findViewById(R.id.gg_store_name);
        tv_release_goods = (TextView) findViewById(R.id.tv_release_goods);
        gg_store_price = (TextView) findViewById(R.id.gg_store_price);
        gg_store_saled = (TextView) findViewById(R.id.gg_store_saled);
        gg_store_ll = (LinearLayout) findViewById(R.id.gg_store_ll);
        gg_store_img = (RoundAngleImageView) findViewById(R.id.gg_store_img);
        TextView gg_top_buy = (TextView) findViewById(R.id.gg_top_buy);
        tv_add = (TextView) findViewById(R.id.tv_add);
        img = (ImageView) findViewById(R.id.img);
        delete_data = (LinearLayout) findViewById(R.id.delete_data);
        tv_release_goods.setOnClickListener(this);
        delete_data.setOnClickListener(this);
        gg_store_ll.setOnClickListener(this);
        gg_top_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_release_goods:
                // Both URLs are cleared so that a retry cannot reuse values from an earlier
                // attempt.
                hideSoftInput();

                video_success_url = "";
                thumbUrl = "";
                showProgress();
                // Disabled for the whole upload chain to block a second parallel publish; each
                // failure path and the request's finish callback enable it again.
                tv_release_goods.setEnabled(false);
                // selectList has an entry here because jussage enables this button only when a
                // video is selected; the cut path is "local" for a freshly picked video and the
                // server cover URL in edit mode.
                uploadFirdtPhoto(selectList.get(0).getCutPath());
                break;
            case R.id.delete_data:
                //隐藏数据显示加号
                tv_add.setVisibility(View.VISIBLE);
                gg_store_name.setVisibility(View.INVISIBLE);
                gg_store_saled.setVisibility(View.INVISIBLE);
                gg_store_price.setVisibility(View.INVISIBLE);
                gg_store_img.setVisibility(View.INVISIBLE);
                //关联商品id归零
                shop_id = "0";
                goods_id = "0";
                delete_data.setVisibility(View.INVISIBLE);
                img.setVisibility(View.VISIBLE);
                break;
            case R.id.gg_store_ll:
                // Linking goods is allowed only when HUtils.isPartner() returns "2"; otherwise a
                // toast is shown and nothing opens.
                if (!"2".equals(HUtils.isPartner())) {
                    ToastUtil.showShortToast("您不是推广员,您没有帮卖权限");
                    return;
                }
                startActivity(new Intent(ReleaseVideoActivity.this, ReleaseVideoChoiceActivity.class));
                break;
            case R.id.gg_top_buy:
                // Nothing happens until goods are known, because is_activity is empty before an
                // edit load or a goods event.
                if (TextUtils.isEmpty(is_activity)) {
                    return;
                }
                // "1" opens the panic-buy detail by goods id; any other value opens the store
                // goods detail with both store and goods ids, and the agent id is added only when
                // edit data is loaded.
                if ("1".equals(is_activity)) {
                    Intent intent = new Intent(ReleaseVideoActivity.this, PanicBuyDetailActivity.class);
                    intent.putExtra("id", goods_id);
                    if (data != null) {
                        intent.putExtra("video_agent_id", data.getAgent_id());
                    }
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(ReleaseVideoActivity.this, StoreGoodsDetail_VideoActivity.class);
                    intent1.putExtra("storeId", shop_id);
                    intent1.putExtra("goodsId", goods_id);
                    if (data != null) {
                        intent1.putExtra("video_agent_id", data.getAgent_id());
                    }
                    startActivity(intent1);
                }
                break;
        }
    }

    private void initVideo() {
        // One column and at most one item, matching the single-video limit of the selector.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 1, 1, false);
        recycler_video.setLayoutManager(manager);
        gridImageAdapter = new GridImageVideoAdapter(this, onAddPicClickListener);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(1);
        recycler_video.setAdapter(gridImageAdapter);

        gridImageAdapter.setDeleteVideo(new GridImageVideoAdapter.deleteVideo() {
            @Override
            public void delete(int pos) {
                // Only re-evaluates the publish button after the adapter's delete.
                jussage();
            }
        });
        gridImageAdapter.setOnItemClickListener(new GridImageVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                List<LocalMedia> selectLists = new ArrayList<>();
                hideSoftInput();
                // Reopens the selector only when a video is already shown, passing an empty
                // preselection instead of selectList.
                if (selectList.size() > 0) {
                    PictureSelector.create(ReleaseVideoActivity.this)
                            .openGallery(PictureMimeType.ofVideo())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(1)
                            .previewVideo(false)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(true)
                            .compress(true)
                            .synOrAsy(false)
                            .glideOverride(160, 160)
                            .openClickSound(false)
                            .selectionMedia(selectLists)
                            .videoMaxSecond(60)
                            .videoMinSecond(1)
                            .cropCompressQuality(50)
                            .minimumCompressSize(100)
                            .videoQuality(1)
                            .forResult(188);
                }
            }
        });
    }


    private String selVideoPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The selector returns a new list, so notifyVideo must hand it to the adapter
                    // again, since the adapter still holds the previous list.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia localMedia = selectList.get(0);
                    // The compressed file is preferred for the thumbnail frame when one exists,
                    // while uploadVideo always sends getPath().
                    if (localMedia.isCompressed()) {
                        selVideoPath = localMedia.getCompressPath();
                    } else {
                        selVideoPath = localMedia.getPath();
                    }
                    notifyVideo();
                    jussage();
                    break;
            }
        }
    }


    /**
     * FFmpeg begin and end are reported through mHandler as messages so that the progress dialog
     * and list refresh run on the handler's thread; a null command does nothing.
     */
    private void executeFFmpegCmd(String[] cmd) {
        if (cmd == null) {
            return;
        }
        FFmpegCmd.execute(cmd, new FFmpegCmd.OnHandleListener() {
            @Override
            public void onBegin() {
                Log.i("ffmpeg#sy", "handle video onBegin...");
                mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onEnd(int result) {
                Log.i("ffmpeg#sy", "handle video onEnd...");
                mHandler.obtainMessage(MSG_FINISH).sendToTarget();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BEGIN:
                    showVideoProgress("视频正在处理中,请稍后...");
                    break;
                case MSG_FINISH:
                    notifyVideo();
                    closeProgressHud();
                    break;
            }
        }
    };

    /**
     * 视频处理
     */
    private final int MSG_BEGIN = 0x00000065;
    /**
     * The two message codes only need to differ from each other and from any other message sent to
     * mHandler.
     */
    private final int MSG_FINISH = 0x00000066;


    /**
     * Each call creates a new HUD and replaces the reference, so closeProgressHud dismisses only
     * the latest one.
     */
    public void showVideoProgress(String aLable) {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(aLable)
                .setCancellable(false)
                .show();
    }

    public void closeProgressHud() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    /**
     * 刷新页面
     */
    private void notifyVideo() {
        // thumbFile stays null when no frame can be read, and uploadFirdtPhoto then reports
        // failure instead of uploading.
        Bitmap frame = getLocalVideoBitmap(selVideoPath);
        thumbFile = frame == null ? null : compressImage(frame);
        if (selectList.size() > 0) {
            // The "local" marker has no http prefix, which routes publishing into the upload
            // branch of uploadFirdtPhoto rather than reusing server URLs.
            selectList.get(0).setCutPath("local");
        }
        gridImageAdapter.setList(selectList);
        gridImageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a JPEG of at most about 500 KB, with the given bitmap recycled, so callers must not
     * use the bitmap afterward.
     */
    public File compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division by 1024 means, for example, 512,500 bytes counts as 500 KB and ends the
        // loop; a 1,200 KB first pass is retried at 90, then 80 and so on until it fits.
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中

        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // Names have one-second resolution, so two calls in the same second write the same file.
        String filename = format.format(date);


        // JPEG bytes are stored under a name ending in .png.
        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        recycleBitmap(image);
        // The file is returned even when writing failed, since the exceptions are only printed.
        return file;
    }

    /**
     * Null arrays, null entries and already-recycled bitmaps are skipped, so repeated calls are
     * harmless.
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    //获取视频第一帧图
    public static Bitmap getLocalVideoBitmap(String vidioPath) {
        // Returns null when the path is rejected with IllegalArgumentException or when no frame is
        // available; release always runs, and its IOException is rethrown unchecked.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // 根据视频本地路径设置路径
            retriever.setDataSource(vidioPath);

            // 获取到第一帧
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return bitmap;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches no view consumed, so a tap on empty space hides the
        // keyboard.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSoftInput();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 隐藏软键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles both the background and the enabled state, so the button's look always matches
     * whether it can be pressed.
     */
    private void jussage() {
        if (canClick()) {
            tv_release_goods.setBackgroundResource(R.drawable.co_comit_shap);
            tv_release_goods.setEnabled(true);
        } else {
            tv_release_goods.setBackgroundResource(R.drawable.btn_bg);
            tv_release_goods.setEnabled(false);
        }
    }

    private void addEditClick() {
        // Starts disabled; in edit mode isAddOrEdit enables it through jussage once title and
        // video are loaded.
        tv_release_goods.setEnabled(false);
        //edit_title
        edit_title.addTextChangedListener(textWatcher);
        //是新增还是编辑
        isAddOrEdit();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            jussage();
        }
    };

    /**
     * 视频标题与视频不为空
     */
    private boolean canClick() {
        String txt = edit_title.getText().toString().trim();
        return !txt.isEmpty() && selectList.size() > 0;
    }

    /**
     * The save-key placeholders are filled in by UpYun when storing, so each upload gets a dated
     * folder and a random name with the original suffix.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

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

    private void uploadFirdtPhoto(String path) {
        // An http prefix means the edit-mode cover URL set by setVideoData, so nothing is uploaded
        // and the existing cover and video URLs are submitted directly.
        if (path.startsWith("http")) {
            thumbUrl = path;
            video_success_url = selectList.get(0).getPath();
            release_Video();
        } else {
            // When thumbFile is null (no frame could be read), nothing is uploaded and the
            // failure is shown as the listeners' failure paths show it.
            if (null != thumbFile) {
                // The thumbnail is compressed again, and the MD5 is taken from that new file
                // because it is the one actually sent.
                String NewpicPath = CompressHelper.getDefault(getApplicationContext()).compressToFile(thumbFile).getAbsolutePath();
                File file = new File(NewpicPath);
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                        videoUrlCompleteListener, progressVidoListener);
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                tv_release_goods.setEnabled(true);
            }
        }
    }

    private void uploadVideo() {
        // Sends the picked file's original path, not the compressed path used for the thumbnail.
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                videoCompleteListener, progressVidoListener);
    }

    private void toCatchImg(String path){
    }

    private void isAddOrEdit() {
        // An "add" extra selects create mode even if "edit" is also present; without "add" the
        // screen shows edit texts, and data is loaded only when "edit" is set.
        if (getIntent().getStringExtra("add") != null) {
            gg_store_ll.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            delete_data.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) findViewById(R.id.title_text)).setText("视频发布编辑");
            tv_release_goods.setText("编辑");
            if (getIntent().getStringExtra("edit") != null) {
                data = (RecommendedVideoBean) getIntent().getSerializableExtra("data");
                if (data == null) {
                    return;
                }
                String title = data.getTitle();
                String cover = data.getCover();
                String video = data.getVideo();
                // goods_id must be a numeric string because Integer.parseInt decides below whether
                // goods are shown; "0" or less shows the add placeholder.
                goods_id = data.getGoods().getGoods_id();

                gg_store_ll.setVisibility(View.VISIBLE);

                is_activity = data.getGoods().getIs_active();
                if (Integer.parseInt(goods_id) > 0) {
                    tv_add.setVisibility(View.GONE);
                    gg_store_name.setVisibility(View.VISIBLE);
                    gg_store_saled.setVisibility(View.VISIBLE);
                    gg_store_price.setVisibility(View.VISIBLE);
                    gg_store_img.setVisibility(View.VISIBLE);
                    delete_data.setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                    if ("1".equals(is_activity)) {
                        gg_store_price.setText("¥" + data.getGoods().getActivity_price());
                        gg_store_name.setText(data.getGoods().getActivity_name());
                    } else {
                        gg_store_price.setText("¥" + data.getGoods().getPrice());
                        gg_store_name.setText(data.getGoods().getName());
                    }
                    // These setText calls run after the branch above, so the shown name and price
                    // are always the plain getName and getPrice values.
                    gg_store_name.setText(data.getGoods().getName());
                    gg_store_saled.setText("已售:" + data.getGoods().getSales_volume());
                    gg_store_price.setText("¥" + data.getGoods().getPrice());
                    Log.e("test", "图片路径:" + data.getGoods().getImages());
                    ImageUtil.loadImageMemory(this, data.getGoods().getImages(), gg_store_img);
                } else {
                    tv_add.setVisibility(View.VISIBLE);
                    gg_store_name.setVisibility(View.INVISIBLE);
                    gg_store_saled.setVisibility(View.INVISIBLE);
                    gg_store_price.setVisibility(View.INVISIBLE);
                    gg_store_img.setVisibility(View.INVISIBLE);
                    delete_data.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.VISIBLE);
                    //关联商品id归零
                    shop_id = "0";
                    goods_id = "0";
                }
                //编辑赋值
                shop_id = data.getShop_id();
                id = data.getId();
                edit_title.setText(title);
                // Adds the server video as the single item, with the cover URL as its cut path,
                // which uploadFirdtPhoto later reads as already uploaded.
                setVideoData(video, cover);
                jussage();
            }
        }
    }

    private void release_Video() {
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("title", edit_title.getText().toString());
            maps.put("cover", thumbUrl);
            maps.put("video", video_success_url);
            // Keys are sent exactly as the server expects, including "good_id"; "id" is added only
            // in edit mode so the server edits instead of creating.
            maps.put("good_id", goods_id);
            maps.put("shop_id", shop_id);
            maps.put("token", HUtils.getToken());
            maps.put("area_code", HUtils.getLocAreacodeSelect());
            if (getIntent().getStringExtra("edit") != null) {
                maps.put("id", id);
            }
            JSONObject jsonObject = new JSONObject(maps);
            BstRequestClient.getInstance().postNoFilt(this, "/videos/GoodsVideos/addOrEditGoodsVideos", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            set_Data(response);
                        }

                        // finish is where the progress dialog closes and the button re-enables
                        // after the request ends; failed adds nothing of its own.
                        @Override
                        public void finish() {
                            closeProgress();
                            tv_release_goods.setEnabled(true);
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });
        } catch (Exception e) {
            tv_release_goods.setEnabled(true);
            closeProgress();
            e.printStackTrace();
        }
    }

    private void set_Data(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // code arrives as a string and is parsed; 0 means success, and any other value only
            // shows the server message.
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                toast(jsonObject.getString("message"));
                // Lets other screens refresh their video lists before this one closes.
                EventBus.getDefault().post(EventConfig.REFRESH_VIDEO);
                finish();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends rather than replaces, so it relies on selectList being empty when edit mode loads.
     */
    private void setVideoData(String path, String thumb) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        localMedia.setCutPath(thumb);
        selectList.add(localMedia);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in beforeSetView so the event subscriber is not kept after the
        // activity is gone.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ReleaseVideosBean entity) {
        // Only type 0 events link goods; other types are ignored.
        if (entity.getType() == 0) {
            is_activity = entity.getData().getIs_active();
            img.setVisibility(View.INVISIBLE);
            delete_data.setVisibility(View.VISIBLE);
            gg_store_name.setVisibility(View.VISIBLE);
            gg_store_saled.setVisibility(View.VISIBLE);
            gg_store_price.setVisibility(View.VISIBLE);
            gg_store_img.setVisibility(View.VISIBLE);

            tv_add.setVisibility(View.GONE);
            gg_store_saled.setText("已售:" + entity.getData().getSales_volume());
            gg_store_price.setText("¥" + entity.getData().getPrice());
            gg_store_name.setText(entity.getData().getName());
            // The later branch decides what is shown, so for panic-buy goods ("1") the activity
            // name and price override the plain values set just above.
            if ("1".equals(entity.getData().getIs_active())) {
                gg_store_price.setText("¥" + entity.getData().getActivity_price());
                gg_store_name.setText(entity.getData().getActivity_name());
            } else {
                gg_store_price.setText("¥" + entity.getData().getPrice());
                gg_store_name.setText(entity.getData().getName());
            }
            ImageUtil.loadImageMemory(this, entity.getData().getImages(), gg_store_img);
            // Stores the ids sent by release_Video and the ids that gg_top_buy uses to open the
            // detail page.
            goods_id = entity.getData().getId();
            shop_id = entity.getData().getShop_id();
        }
    }
}
