/*
 * Runs a form for entering or editing a contest entry: player name, phone, declaration, up to six
 * photos, at most one video, and an agreement toggle. Every edit or selection reruns canClick
 * through jussage, which enables the submit button. Submit starts a callback chain of UploadEngine
 * form uploads: video cover frame, then video, then images. Each completion listener starts the
 * next step, and the last one posts the enroll or editInfo JSON request. Edit mode applies
 * whenever the "type" intent extra is non-null: the form is prefilled from competitorDetail, and
 * images that are already http URLs are reused rather than uploaded again.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PanoramicActivity;
import com.fenrimex.team.lexbst.ui.adepter.GridImageAdapter;
import com.fenrimex.team.lexbst.ui.adepter.PhotoAlbumAdepter;
import com.fenrimex.team.lexbst.ui.adepter.RecyclerItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.FullyGridLayoutManager;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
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
 * @描述：参赛报名
 */
public class VoteFegistrationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult only when the result code is
     * ImagePicker.RESULT_CODE_ITEMS. Both PictureSelector pickers in this class use 188 instead.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    private EditText edit_player_name;
    private EditText edit_phone_number;
    private EditText edit_play_declaration;
    private RecyclerView recycler_view;
    private ImageView select_img;
    private TextView tv_query_agreement;
    private Button btn_release_info;
    private PhotoAlbumAdepter photoAdepter;
    /**
     * Image paths shown in the photo grid and sent for upload. Entries starting with "http" came
     * from competitorDetail and are already remote; all others are local files. photoAdepter is
     * built from this list and is notified after each change.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    /**
     * Agreement toggle: 1 means accepted, 0 means not. It starts at 1, and canClick requires 1.
     */
    private int isSelect = 1;
    /**
     * Form-upload parameters shared by every upload in this class. Each upload overwrites
     * "content-md5" with its own file's digest just before calling formUpload.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Read from the "vote_id" extra. It is sent as vote_id by enroll, but as compete_id by
     * editInfo and competitorDetail.
     */
    private String vote_id = "";
    /**
     * Set on submit. Any value other than 1, including the initial -1, makes both request builders
     * send empty video and cover strings.
     */
    private int videoState = -1;//1:有视频  2：无视频
    /**
     * Copied from the detail response only when that entry has both a video and a cover. A value
     * of "1" blocks replacing the video.
     */
    private String verify="";


    /**
     * This activity registers with EventBus here, so onMoonEvent receives posts until onDestroy.
     */
    @Override
    protected void beforeSetView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_fegistration;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // init must run first, because click, set_select, addEditClick, initWidget and initVideo
        // all use the views it looks up. getVateDetail comes last because its response fills the
        // adapters created by initWidget and initVideo.
        vote_id = getIntent().getStringExtra("vote_id");
        init();
        click();
        set_select();
        addEditClick();
        initWidget();
        initVideo();
        initYouPaiYun();
        set_select();
        // The same non-null "type" check selects edit mode again in onClick, videoCompleteListener
        // and uploadFirdtPhoto.
        if (getIntent().getStringExtra("type") != null) {
            getVateDetail();
            //只有编辑的时候才会回显这些东西
        }
    }

    /**
     * 顶部方法
     */
    private void init() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我要报名");
        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        edit_player_name = findViewById(R.id.edit_player_name);
        edit_phone_number = findViewById(R.id.edit_phone_number);
        edit_play_declaration = findViewById(R.id.edit_play_declaration);

        recycler_view = findViewById(R.id.recycler_view);

        select_img = findViewById(R.id.select_img);
        tv_query_agreement = findViewById(R.id.tv_query_agreement);
        btn_release_info = findViewById(R.id.btn_release_info);

        // recycler_video is looked up here so that initVideo can attach its adapter.
        recycler_video = findViewById(R.id.recycler_video);

    }

    private void click() {
        select_img.setOnClickListener(this);
        tv_query_agreement.setOnClickListener(this);
        btn_release_info.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void initWidget() {
        photoAdepter = new PhotoAlbumAdepter(this, selStringImageList);
        // The image grid has four columns.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(photoAdepter);
        // Tapping the add tile opens the multi-image picker. Tapping any other tile removes the
        // image at that position from the lists.
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 类型1为添加按钮，其余为已选图片
                if (photoAdepter.getItemViewType(position) == PhotoAlbumAdepter.TYPE_ADD) {
                    isImage = true;
                    choosePhoto();
                } else {
                    // The same position indexes both lists. selectPhotoList is trimmed only when
                    // it is long enough, because paths added by the ImagePicker branch have no
                    // LocalMedia entry. For example, with 2 string paths and 0 LocalMedia, tapping
                    // position 1 removes only the string.
                    if (selectPhotoList.size() > position) {
                        selectPhotoList.remove(position);
                    }
                    selStringImageList.remove(position);
                    photoAdepter.notifyDataSetChanged();
                    // Rechecks the submit state, so removing the last image disables the button.
                    jussage();
                }
            }
        }));
    }

    /**
     * Shares request code 188 with the video picker; onActivityResult tells the two apart by
     * isImage, which the caller sets to true. selectPhotoList is passed as the current selection,
     * and the result replaces the whole image list rather than appending to it.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(6)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片
                .selectionMedia(selectPhotoList)// 是否传入已选图片
                .minimumCompressSize(600)// 小于600k的图片不压缩
                .cropCompressQuality(50)// 裁剪压缩质量
                .forResult(188);
    }

    /**
     * Shows the icon that matches isSelect. Any value other than 0 shows the selected icon.
     */
    private void set_select() {
        if (isSelect == 0) {
            select_img.setImageResource(R.drawable.agreement_unselect);
        } else {
            select_img.setImageResource(R.drawable.agreement_select);
        }
    }


    /**
     * 判断按钮是否可以点击
     */
    private void jussage() {
        // Applies the canClick result to both the enabled flag and the background, so the look
        // always matches whether the button can be clicked.
        if (canClick()) {
            btn_release_info.setBackgroundResource(R.drawable.vote_comit_shap);
            btn_release_info.setEnabled(true);
        } else {
            btn_release_info.setBackgroundResource(R.drawable.btn_bg);
            btn_release_info.setEnabled(false);
        }
    }

    /**
     * True only when all three trimmed fields are non-empty, at least one image is present and the
     * agreement is accepted. A video is optional. For example, a name of "  " trims to empty and
     * disables submit.
     */
    private boolean canClick() {
        return !edit_player_name.getText().toString().trim().isEmpty()
                && !edit_phone_number.getText().toString().trim().isEmpty()
                && !edit_play_declaration.getText().toString().trim().isEmpty()
                && selStringImageList.size() > 0 && isSelect == 1;
    }

    private void addEditClick() {
        // Submit stays disabled until a watcher or a later jussage call finds the form complete.
        btn_release_info.setEnabled(false);
        edit_player_name.addTextChangedListener(textWatcher);
        edit_phone_number.addTextChangedListener(textWatcher);
        edit_play_declaration.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves all three fields, so any keystroke, including setText from the
            // detail response, reevaluates the button.
            jussage();
        }
    };

    private void initYouPaiYun() {
        // The save-key is a placeholder template for the stored path, which the storage service
        // fills in per upload.
        paramsMap.put("bucket", Consts.SPACE);//您的空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        // Adds a single "apps" entry describing a thumbnail job, and sends it with every upload.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("name", "thumb");
            object.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            object.put("save_as", "/path/to/wm_102.jpg");
            object.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        paramsMap.put("apps", array);
    }

    /**
     * New mode: image URLs returned by the storage service, in the order the uploads finish, later
     * sent by uploadPlayData.
     */
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Edit mode: the final image list for editRelease. Kept http URLs come first in list order,
     * and newly uploaded URLs are appended after them.
     */
    private List<String> upLoadDatas = new ArrayList<>();
    /**
     * Edit mode: local paths from selStringImageList that still need uploading. Their count
     * decides when completeListener sends editRelease.
     */
    private List<String> locData = new ArrayList<>();
    private List<String> locUploadDatas = new ArrayList<>();
    private int uploadedLocCount = 0;

    /**
     * Edit mode: counts the local images that uploaded successfully and sends editRelease once all
     * of them have arrived. upLoadDatas already holds the remote URLs that were kept, so the new
     * URLs are appended after them in completion order, not in the order they were picked.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("选手图片上传失败,请稍后再试");
                return;
            }

            // The upload result is a JSON body parsed into YouPaiYunBean. Only code 200 counts as
            // a success.
            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                uploadedLocCount++;
                locUploadDatas.add(bean.getUrl());
                if (uploadedLocCount == locData.size()) {
                    //放到数组里面
                    upLoadDatas.addAll(locUploadDatas);
                    editRelease();
                }
            } else {
                closeProgress();
                toast("选手图片上传失败, 请稍后再试");
            }
        }
    };
    private int uploadedBannerCount = 0;
    Gson gson = new Gson();
    /**
     * New mode: counts successful image uploads against selStringImageList.size(). When they
     * match, the entry is posted and the counter is reset. For example, with 3 images the third
     * success calls uploadPlayData. After a failure the count stays short, so no request is sent.
     */
    private UpCompleteListener completeListener_banner = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("选手图片上传失败,请稍后再试");
                return;
            }

            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                uploadedBannerCount++;
                imgUrls.add(bean.getUrl());
                if (uploadedBannerCount == selStringImageList.size()) {
                    uploadPlayData();
                    uploadedBannerCount = 0;
                }
            } else {
                closeProgress();
                toast("选手图片上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Image uploads report no progress.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     * Edit mode: splits the images into remote URLs, which are kept as they are, and local files,
     * which are uploaded. onClick clears these lists first, because this method appends to them.
     */
    private void upLoadEdit() {
        showProgress();
        for (String s : selStringImageList) {
            if (!s.startsWith("http")) {
                locData.add(s);
            } else {
                upLoadDatas.add(s);
            }
        }
        if (locData != null && locData.size() > 0) {
            for (int i = 0; i < locData.size(); i++) {
                File file = new File(locData.get(i));
                // The digest is written into the shared map immediately before each upload call,
                // so each call is made with its own file's md5.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        }

        // With no local images there is nothing to wait for, so editRelease is sent at once with
        // only the kept remote URLs.
        if (locData != null && locData.size() == 0) {
            editRelease();
        }


    }

    /**
     * New mode: every entry is treated as a local file and uploaded. canClick guarantees at least
     * one entry, so completeListener_banner has something to count.
     */
    private void upLoadBanner() {
        for (String s : selStringImageList) {
            File file = new File(s);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener_banner, progressListener);
        }
    }

    /**
     * Cover frame written by notifyVideo from the picked video, and uploaded as the first step of
     * the video chain.
     */
    private File thumbFile;


    /**
     * 发布选手信息
     */
    private void uploadPlayData() {
        // Builds the enroll body from the trimmed fields and imgUrls. On code 0 it reads
        // info.compete_id, posts REFRESH_VOTE_STATE, opens the detail screen for that id and
        // closes this one. Otherwise the server message is shown.
        try {
            HashMap<String, Object> map = new HashMap<>();
            String[] imgUrlArray = new String[imgUrls.size()];
            map.put("vote_id", vote_id);
            map.put("name", edit_player_name.getText().toString().trim());
            map.put("mobile", edit_phone_number.getText().toString().trim());
            map.put("proclaim", edit_play_declaration.getText().toString().trim());
            // The array is sized to imgUrls, so toArray fills it and returns it in the same order.
            map.put("images", imgUrls.toArray(imgUrlArray));
            map.put("token", HUtils.getToken());
            // Only when the video chain ran (videoState 1) do the URLs it stored go into the
            // request.
            if (videoState == 1) {
                map.put("video", video_success_url);
                map.put("cover", thumbUrl);
            } else {
                map.put("video", "");
                map.put("cover", "");
            }
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(VoteFegistrationActivity.this, "/mall/shopVote/enroll", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean bean = gson.fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            // Reading info with getString and parsing it again accepts info
                            // whether it arrives as a nested object or as a JSON string.
                            JSONObject infoObject = new JSONObject(jsonObject.getString("info"));
                            String compete_id = infoObject.getString("compete_id");

                            //通知选手状态刷新
                            Intent intent = new Intent(VoteFegistrationActivity.this, VoteDetailNewBestActivity.class);
                            intent.putExtra("compete_id", compete_id);
                            // The refresh event is posted before this screen finishes, so
                            // subscribers see the new entry's state.
                            EventBus.getDefault().post(EventConfig.REFRESH_VOTE_STATE);
                            startActivity(intent);
                            VoteFegistrationActivity.this.finish();
                        } else {
                            toast(bean.getMessage());
                        }


                    } catch (Exception e) {
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // The progress dialog opened on submit is closed here, in finish(), rather
                    // than in each result branch.
                    closeProgress();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            closeProgress();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT:
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    //数据是使用Intent返回
                    if (images != null) {
                        //新增加的选手图片
                        for (ImageItem imageItem : images) {
                            double fileSize = FileUtil.getFileSize(imageItem.path);
                            // Files below the 500 size threshold are kept as they are. Larger
                            // files are replaced by a compressed copy, and the copy's path is
                            // stored instead.
                            if (fileSize < 500) {
                                //小于500K的图片不需要进行压缩
                                selStringImageList.add(imageItem.path);
                            } else {
                                File file = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(imageItem.path));
                                selStringImageList.add(file.getAbsolutePath());
                            }
                        }
                    }
                    // The grid is refreshed even when no items came back.
                    photoAdepter.notifyDataSetChanged();
                    jussage();
                    break;
                default:
                    break;
            }
        }
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // choosePhoto sets isImage to true, and both video entry points set it to false,
                // so the flag records which picker produced this result.
                if (isImage) {
                    selectPhotoList = selectList;
                    // The picker returns the full selection, since it was opened with the current
                    // one, so the string list is rebuilt from it. A compressed path is used when
                    // one exists.
                    selStringImageList.clear();
                    for (LocalMedia media : selectPhotoList) {
                        if (media.isCompressed()) {
                            selStringImageList.add(media.getCompressPath());
                        } else {
                            selStringImageList.add(media.getPath());
                        }
                    }
                    photoAdepter.notifyDataSetChanged();
                } else {
                    // Stores the new video selection, which holds one item at most, and takes its
                    // compressed path when available.
                    this.selectList = selectList;
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        selVideoPath = media.getCompressPath();
                    } else {
                        selVideoPath = media.getPath();
                    }
                    notifyVideo();
                }
                // Reevaluates submit for either branch, since the image count may have changed.
                jussage();
            }
        }
    }

    /**
     * Extracts a frame from the picked video into thumbFile. It marks the item's cut path as
     * "local" so that uploadFirdtPhoto uploads thumbFile instead of treating the path as an
     * existing URL.
     */
    private void notifyVideo() {
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        thumbFile = compressImage(bitmap);
        if (selectList.size() > 0) {
            selectList.get(0).setCutPath("local");
        }
        gridImageAdapter.setList(selectList);
        gridImageAdapter.notifyDataSetChanged();
    }


    // 压缩图片
    public File compressImage(Bitmap bitmap) {
        // Encodes at JPEG quality 100, then lowers the quality by 10 until the output is at most
        // 500 KB, using whole kilobytes. For example, 700000 bytes is 683 KB, which is too large;
        // a retry at 90 giving 480000 bytes (468 KB) stops the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // The name is built from the current time to the second.
        String filename = format.format(date);
        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                //写数据进文件中
                fos.write(baos.toByteArray());
                //用完后记得关闭流
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled here, so callers must not use it after this call.
        recycleBitmap(bitmap);
        return file;
    }

    /**
     * Skips nulls and bitmaps that are already recycled, so it can be called with any mix of them.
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

    /**
     * 获取本地视频的缩略图
     *
     * @param videoPath 本地视频路径
     */
    public static Bitmap getLocalVideoBitmap(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // An IllegalArgumentException from setDataSource leaves the result null. The retriever is
        // released in every case.
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoPath);
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception releaseError) {
                // release() declares IOException from Android 10 on.
            }
        }
        return bitmap;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity receives touches only when no view consumed them, so tapping empty space
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a focused view with a window token exists, because the
        // token is what identifies the window.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && null != imm) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Both flows reset the video URLs first, so a value from an earlier attempt cannot be
            // sent with the next request. A selected video (selectList non-empty) sets
            // videoState to 1 and starts the video chain. Without one, it is set to 2 and only
            // images are uploaded, and the request then sends empty video and cover values.
            case R.id.btn_release_info:
                video_success_url = "";
                thumbUrl = "";
                //可能是修改信息回来的
                if (getIntent().getStringExtra("type") != null) {
                    // Edit mode: clears the image lists and counter, because upLoadEdit and
                    // completeListener append to them and count them.
                    showProgress();
                    locUploadDatas.clear();
                    upLoadDatas.clear();
                    locData.clear();
                    uploadedLocCount = 0;
                    // The first item's cut path is an http cover URL for a video loaded from the
                    // detail, or "local" for a newly picked video. uploadFirdtPhoto branches on
                    // this.
                    if ( selectList.size()>0){
                        videoState=1;
                        uploadFirdtPhoto(selectList.get(0).getCutPath());
                    }else {
                        videoState=2;
                        upLoadEdit();
                    }
                } else {
                    // New mode: clears results and the counter from any earlier attempt before
                    // completeListener_banner counts again.
                    imgUrls.clear();
                    uploadedBannerCount = 0;
                    showProgress();
                    if (selectList.size()>0){
                        videoState=1;
                        uploadFirdtPhoto(selectList.get(0).getCutPath());
                    }else {
                        videoState=2;
                        upLoadBanner();
                    }

                }
                break;
            case R.id.tv_query_agreement:
                // Opens the agreement page in PanoramicActivity through the "webUrl" extra.
                Intent intent = new Intent(VoteFegistrationActivity.this, PanoramicActivity.class);
                intent.putExtra("webUrl", "https://vote-portal.example/Agreement");
                startActivity(intent);
                break;
            case R.id.select_img:
                // Flips between 0 and 1. submit is rechecked because canClick requires 1.
                if (isSelect == 0) {
                    isSelect = 1;
                } else if (isSelect == 1) {
                    isSelect = 0;

                }
                set_select();
                jussage();
                break;
            default:
                break;
        }
    }


    /**
     * 编辑资料
     */
    private void editRelease() {
        // Edit mode counterpart of uploadPlayData. It sends upLoadDatas under compete_id, and on
        // code 0 it posts the refresh event and closes the screen without opening another one.
        try {
            HashMap<String, Object> map = new HashMap<>();
            String[] imgUrlArray = new String[upLoadDatas.size()];
            map.put("compete_id", vote_id);
            map.put("name", edit_player_name.getText().toString().trim());
            map.put("mobile", edit_phone_number.getText().toString().trim());
            map.put("proclaim", edit_play_declaration.getText().toString().trim());
            // The array follows upLoadDatas order: kept remote URLs first, then new uploads in the
            // order they finished.
            map.put("images", upLoadDatas.toArray(imgUrlArray));
            map.put("token", HUtils.getToken());
            if (videoState == 1) {
                map.put("video", video_success_url);
                map.put("cover", thumbUrl);
            } else {
                map.put("video", "");
                map.put("cover", "");
            }
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(VoteFegistrationActivity.this, "mall/shopVote/editInfo", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {

                        RequestBean bean = gson.fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            EventBus.getDefault().post(EventConfig.REFRESH_VOTE_STATE);
                            VoteFegistrationActivity.this.finish();
                        } else {
                            toast(bean.getMessage());
                        }


                    } catch (Exception e) {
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
            closeProgress();
        }

    }

    private void getVateDetail() {
        // Loads an existing entry for edit mode and fills the fields, both image lists and the
        // video tile. setText here also fires the text watcher.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("compete_id", vote_id);
            map.put("token", HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(VoteFegistrationActivity.this, "/mall/shopVote/competitorDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        VotePlayerDetailBean detailBean = BstRequestClient.getInstance().getGson().fromJson(response, VotePlayerDetailBean.class);
                        if (detailBean.getCode() == 0) {
                            edit_player_name.setText(detailBean.getInfo().getName());
                            edit_phone_number.setText(detailBean.getInfo().getMobile());
                            edit_play_declaration.setText(detailBean.getInfo().getProclaim());
                            if (detailBean.getInfo().getImages() != null && detailBean.getInfo().getImages().size() > 0) {
                                for (String imageUrl : detailBean.getInfo().getImages()) {
                                    // Each remote image also becomes a LocalMedia, so that
                                    // selectPhotoList matches selStringImageList for picker
                                    // preselection and for removal by position.
                                    LocalMedia media = new LocalMedia();
                                    media.setPath(imageUrl);
                                    media.setMimeType(PictureMimeType.TYPE_IMAGE);
                                    selectPhotoList.add(media);
                                }
                                selStringImageList.addAll(detailBean.getInfo().getImages());
                                photoAdepter.notifyDataSetChanged();
                            }
                            // A video is shown only when both the video and the cover URL are
                            // non-empty. verify is read only in that case.
                            if (!TextUtils.isEmpty(detailBean.getInfo().getVideo()) && !TextUtils.isEmpty(detailBean.getInfo().getCover())) {
                                setVideoData(detailBean.getInfo().getVideo(), detailBean.getInfo().getCover());
                                verify=detailBean.getInfo().getVerify();
                            }
                            // Rechecks submit after the images have been added, since the watcher
                            // calls ran before the images existed.
                            jussage();
                        } else {
                            toast(detailBean.getMessage());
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in beforeSetView, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig configEvent) {
        // Only VOTE_GOTOHOME acts, by closing this screen. Every other event, including the
        // REFRESH_VOTE_STATE that this class posts, is ignored.
        switch (configEvent) {
            case VOTE_GOTOHOME:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 视频方法
     */
    private RecyclerView recycler_video;
    private GridImageAdapter gridImageAdapter = null;
    /**
     * The selected video, at most one item. A non-empty list is what makes submit run the video
     * upload chain.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * LocalMedia for the images, passed back to the image picker as the current selection.
     */
    private List<LocalMedia> selectPhotoList = new ArrayList<>();
    private boolean isImage;

    private void initVideo() {
        // The video grid allows one item, so only one video can be chosen.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recycler_video.setLayoutManager(manager);
        gridImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(1);
        recycler_video.setAdapter(gridImageAdapter);
        gridImageAdapter.setDeleteVideo(new GridImageAdapter.deleteVideo() {
            @Override
            public void delete(int deletePosition) {

            }
        });

        gridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping an existing video reopens the video picker, unless verify is "1".
                if (selectList.size() > 0) {
                    //需要验证
                    if (!TextUtils.isEmpty(verify)  && "1".equals(verify)){
                        //审核中不能更换视频
                        ToastUtil.showShortToast("视频正在审核中...");
                    }else {
                        isImage = false;
                        PictureSelector.create(VoteFegistrationActivity.this)
                                .openGallery(PictureMimeType.ofVideo())
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(1)
                                .previewVideo(false)// 是否可预览视频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .synOrAsy(false)//同步true或异步false 压缩
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectList)// 是否传入已选图片
                                .videoMaxSecond(60)
                                .videoMinSecond(1)
                                .cropCompressQuality(50)// 裁剪压缩质量
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .videoQuality(1)// 视频录制质量 0 or 1
                                .forResult(188);
                    }
                }
            }
        });
    }

    /**
     * The add tile in the video grid opens a single-video picker limited to 1 to 60 seconds, with
     * cropping and compression enabled, on request code 188.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            isImage = false;

            PictureSelector.create(VoteFegistrationActivity.this)
                    .openGallery(PictureMimeType.ofVideo())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(1)
                    .previewVideo(false)// 是否可预览视频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(false)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .videoMaxSecond(60)
                    .videoMinSecond(1)
                    .cropCompressQuality(50)// 裁剪压缩质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .videoQuality(1)// 视频录制质量 0 or 1
                    .forResult(188);

        }
    };

    /**
     * 上传图片和视频
     */
    private String selVideoPath = "";
    private String thumbUrl = "";
    private String video_success_url = "";

    /**
     * Chain step 1 finished: the cover URL is stored and the video upload starts. Any failure
     * stops the chain and closes progress.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                return;
            }

            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                Log.e("店铺第一帧", bean.getUrl());
                thumbUrl = bean.getUrl();
                uploadVideo();
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    private void uploadVideo() {
        // Uploads the picked item's original path, even when selVideoPath holds a compressed one.
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            // Progress is only logged.
            Log.e("videogo", "上传中" + (100L - contentLength / bytesWrite) + "%");
        }
    };
    /**
     * Chain step 2 finished: the video URL is stored, and the image upload starts for the current
     * mode, upLoadEdit or upLoadBanner.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                return;
            }

            YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
            if (bean.getCode() == 200) {
                Log.e("店铺video", bean.getUrl());
                video_success_url = "" + bean.getUrl();
                if (getIntent().getStringExtra("type") != null) {
                    upLoadEdit();
                } else {
                    upLoadBanner();
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * An http cut path means the video came from the detail response and is unchanged. Its URLs
     * are reused, both uploads are skipped, and edit mode goes straight to upLoadEdit. Otherwise
     * thumbFile is compressed and uploaded as step 1. If thumbFile is null, no upload starts.
     */
    private void uploadFirdtPhoto(String url) {
        //可能是修改视频回来的
        if (url.startsWith("http")) {
            thumbUrl=url;
            video_success_url=selectList.get(0).getPath();
            if (getIntent().getStringExtra("type") != null) {
                upLoadEdit();
            }
        } else {
            if (thumbFile != null) {
                File compressed = CompressHelper.getDefault(getApplicationContext()).compressToFile(thumbFile);
                //第一步：先发送视频第一帧图片
                File file = new File(compressed.getAbsolutePath());
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
            }
        }
    }

    /**
     * Shows a video loaded from the detail response. The cover URL is stored as the cut path, and
     * that http cut path is what uploadFirdtPhoto tests for.
     */
    private void setVideoData(String path, String cutPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCompressed(false);
        media.setCut(true);
        media.setCutPath(cutPath);
        selectList.add(media);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.notifyDataSetChanged();
    }
}
