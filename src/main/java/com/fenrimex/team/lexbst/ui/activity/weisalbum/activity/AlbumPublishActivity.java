/*
 * Publishes a new album post or edits an existing one, made of up to nine images or one video plus
 * text, remarks, tags and an optional watermark. Launch data arrives as picker results in the
 * intent and, when editing, as an "editJson" string that is parsed into the same fields a new post
 * uses. Submitting runs a callback-driven chain: local files upload one at a time to the UpYun
 * form-upload endpoint, then a watermark image or a video cover uploads if needed, and commitInfo
 * finally posts the collected URLs to the insert or update API. Tags are loaded, added and deleted
 * through separate requests, and the selection is rebuilt from tagIds by id after each change.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.adapter.AlbumTagAdapter;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumDetailBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagListBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SelectVideoOrPhotoView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.reflect.TypeToken;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布、编辑相册
 */
public class AlbumPublishActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUESTCODE_ADDWATER = 101;
    private RecyclerView addimg_rv;
    private View addwater_rl;
    private HouseReleasePhotoAdapter photoAdepter;
    /**
     * Shared by every form upload (media, watermark and cover); "content-md5" is overwritten
     * before each upload, so the uploads must run one after another, as the completion callbacks
     * arrange.
     */
    private final Map<String, Object> paramsMap = new HashMap<>(); //附加参数
    /**
     * Current media selection, in display order; replaced by picker results and appended to from
     * editJson. Its first entry decides the file type and the video flag.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Only the entries that still need uploading (local paths); uploadIndex walks it from zero.
     */
    private final List<LocalMedia> uploadList = new ArrayList<>();
    /**
     * Remote URLs collected for submission: in edit mode it is prefilled with already-remote
     * paths, then each finished upload is appended.
     */
    private final List<String> urls = new ArrayList<>();
    private EditText album_content;
    private TextView water_tv;
    /**
     * "1" means images and "2" means video; commitInfo sends "images" or "video" plus "cover"
     * according to it.
     */
    private String file_type = "1";
    private String albumId;
    /**
     * Non-empty only when editing; its presence switches setEditData and freshWaterTv to their
     * edit branches.
     */
    private String editJson;
    /**
     * Owner mid of the edited post; freshWaterTv compares it with the current user, and commitInfo
     * uses update instead of insert when it is non-empty.
     */
    private String editMid;
    private EditText edt_remarks;
    /**
     * "0" no watermark, "1" text watermark, "2" image watermark (URL or local image file), as set
     * by setWaterMarkType.
     */
    private String waterMakType = "0";
    /**
     * Raw watermark value from the watermark screen or edit data: either text or an image path or
     * URL.
     */
    private String waterMaker;//水印内容
    /**
     * Value actually submitted as water_mark_content: the text itself, or the uploaded URL when
     * waterMaker is a local image file.
     */
    private String waterMakerContent;//水印内容
    /**
     * Backing list of the horizontal photo strip; it holds display paths, preferring compressed
     * paths, and is rebuilt by notifyRv.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<String>();
    private SelectVideoOrPhotoView selectVideoOrPhotoView;
    private boolean isVideo = false;
    private String coverUrl;
    private TagFlowLayout album_tag;
    private final List<AlbumTagBean> tagList = new ArrayList<>();
    private AlbumTagAdapter albumTagAdapter;
    /**
     * Comma-separated selected tag ids, such as "5,9"; filled from edit data or by handleSelTags
     * and sent as tag_id.
     */
    private String tagIds;
    private EditText edt_tag;
    private View tv_tag_confirm;
    /**
     * Index into uploadList of the file being uploaded; reset to zero by uploadImg and advanced by
     * completeListener.
     */
    private int uploadIndex = 0;
    /**
     * Number of URLs that must exist before the chain moves on; it counts the whole selection,
     * including entries that are already remote.
     */
    private int uploadTotalSize;
    /**
     * Local JPEG frame used as a video cover; only created in commit for a local video.
     */
    private File coverF;

    @Override
    protected void beforeSetView() {
        // Dark status bar text at 0.2 alpha so the bar stays readable on a light background.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Order matters: initView reads editJson and binds views, and the adapters must exist
        // before getAlbumData and getEditData refresh the strip. Edit data is applied after picker
        // data, so any picker results come first in selectList. Tags load last so tagIds is
        // already set when the asynchronous response arrives.
        initView();
        initAdapter();
        initYouPaiYun();
        getAlbumData();
        if (!TextUtils.isEmpty(editJson)) {
            getEditData();
        }
        getTagData();
    }

    private void initView() {
        editJson = getIntent().getStringExtra("editJson");
        ((TextView) findViewById(R.id.title_text)).setText("相册动态");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        addimg_rv = findViewById(R.id.addimg_rv);
        album_content = findViewById(R.id.album_content);
        // While the text overflows, the parent is asked not to intercept touches, so a drag
        // scrolls the text instead of the page; ACTION_UP gives interception back. Returning false
        // keeps normal EditText handling (cursor, focus).
        album_content.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.album_content) {
                if (canVerticalScroll(album_content)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        water_tv = findViewById(R.id.water_tv);
        addwater_rl = findViewById(R.id.addwater_rl);
        edt_remarks = findViewById(R.id.edt_remarks);
        edt_remarks.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_remarks) {
                if (canVerticalScroll(edt_remarks)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        addwater_rl.setOnClickListener(this);
        findViewById(R.id.tv_release_photo).setOnClickListener(this);
        album_tag = findViewById(R.id.album_tag);
        findViewById(R.id.tv_add_tag).setOnClickListener(this);
        edt_tag = findViewById(R.id.edt_tag);
        // The keyboard's Done action adds the typed tag. An empty field shows the hint as a toast
        // instead. Returning false lets the IME handle the action as usual.
        edt_tag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(edt_tag.getText().toString())) {
                        ToastUtil.showShortToast(edt_tag.getHint().toString());
                    } else {
                        addTag();
                    }
                }
                return false;
            }
        });
        tv_tag_confirm = findViewById(R.id.tv_tag_confirm);
        tv_tag_confirm.setOnClickListener(this);
    }

    /**
     * 是否可以滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //除去padding的距离
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // scrollRange minus scrollExtent is how far the text can scroll. With a 500 px layout in a
        // 300 px visible area the difference is 200, and any scrollY from 0 up gives true. With 0
        // or a negative difference (the text fits), scrollY 0 gives false.
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initAdapter() {
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addimg_rv.setLayoutManager(layoutManager);
        addimg_rv.setHasFixedSize(true);
        // Binding before setNewData lets the adapter attach to the RecyclerView; setNewData then
        // shares selStringImageList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        photoAdepter.bindToRecyclerView(addimg_rv);
        photoAdepter.setNewData(selStringImageList);
        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The same position is removed from selectList and from the display list so the
                // two stay aligned.
                if (selectList.size() > 0) {
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdepter.notifyDataSetChanged();
            }
        });

        albumTagAdapter = new AlbumTagAdapter(tagList);
        // Deleting a tag from the flow layout goes to the server first; the local list only
        // changes when delTag gets a success code.
        albumTagAdapter.setOnDeleteTagListener(new AlbumTagAdapter.onDeleteTagListener() {
            @Override
            public void onDelete(String id, int index) {
                delTag(id, index);
            }
        });
        album_tag.setAdapter(albumTagAdapter);
    }

    private void getAlbumData() {
        // Picker results passed in the launch intent become the initial selection, and the strip,
        // file type and watermark label are derived from them.
        selectList = PictureSelector.obtainMultipleResult(getIntent());
        notifyRv();
        setFileType();
        freshWaterTv();
    }

    /**
     * Fills the form from editJson. Existing remote images or the video become LocalMedia entries
     * with http paths, which setFileType and setEditData later recognise by the "http" prefix. Any
     * parse failure is only logged, leaving the form partly filled.
     */
    private void getEditData() {
        try {
            AlbumDetailBean detailBean = BstRequestClient.getInstance().getGson().fromJson(editJson, AlbumDetailBean.class);
            albumId = detailBean.getId();
            editMid = detailBean.getMid();
            waterMakType = detailBean.getWater_mark_type();
            waterMaker = detailBean.getWater_mark_content();
            // The old watermark is resubmitted as-is unless it is changed, so waterMakerContent
            // starts equal to waterMaker.
            waterMakerContent = waterMaker;
            coverUrl = detailBean.getCover();
            album_content.setText(detailBean.getContent());
            edt_remarks.setText(detailBean.getRemark());
            // "1" means an image list; any other file type is treated as a single video path.
            if ("1".equals(detailBean.getFile_type())) {
                List<String> pics = detailBean.getImages();
                for (String pic : pics) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(pic);
                    localMedia.setMimeType("2".equals(detailBean.getFile_type()) ? PictureMimeType.TYPE_VIDEO : PictureMimeType.TYPE_IMAGE);
                    selectList.add(localMedia);
                }
            } else {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(detailBean.getVideo());
                localMedia.setMimeType("2".equals(detailBean.getFile_type()) ? PictureMimeType.TYPE_VIDEO : PictureMimeType.TYPE_IMAGE);
                selectList.add(localMedia);
            }
            notifyRv();
            // tagIds is kept as a comma-separated string. It is later matched against tag ids
            // entry by entry.
            tagIds = detailBean.getTag_id();
            setFileType();
            freshWaterTv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initYouPaiYun() {
        // Form-upload parameters for UpYun: the bucket, a save-key pattern whose placeholders the
        // service fills with the date and a random name, a return URL and an "apps" array holding
        // one post-processing task. Only "content-md5" changes per upload.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        final JSONArray apps = new JSONArray();
        JSONObject app = new JSONObject();
        try {
            app.put("name", "thumb");
            app.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            app.put("save_as", "/path/to/wm_102.jpg");
            app.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(app);
        paramsMap.put("apps", apps);
    }

    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLen) {
        }
    };


    /**
     * Drives the sequential media upload. Each success adds a URL and starts the next file. For
     * example, editing with 3 entries where 1 is remote: urls starts at 1 of 3, the first upload
     * makes 2 and starts uploadList[1], and the second makes 3, which triggers the final step. Any
     * failure toasts, closes the progress and stops the chain.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("图片上传失败");
                closeProgress();
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                urls.add(youPaiYunBean.getUrl());
                uploadIndex++;
                if (urls.size() < uploadTotalSize) {
                    uploadImage(uploadList.get(uploadIndex).getPath());
                }
                // All media done. Images go to the commit directly for no or text watermarks; a
                // local image watermark is uploaded first. A video uploads its cover first.
                if (urls.size() == uploadTotalSize) {
                    if ("1".equals(file_type)) {
                        if (TextUtils.isEmpty(waterMaker)) {
                            commitInfo();
                        } else {
                            if (isImageFile(waterMaker)) {
                                uploadWater();
                            } else {
                                waterMakerContent = waterMaker;
                                commitInfo();
                            }
                        }
                    } else if ("2".equals(file_type)) {
                        uploadCover();
                    }
                }
            } else {
                toast("图片上传失败");
                closeProgress();
            }
        }
    };

    /**
     * After the watermark image uploads, its URL replaces the local path as the submitted content.
     */
    private UpCompleteListener completeListenerWater = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("上传失败");
                closeProgress();
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                waterMakerContent = youPaiYunBean.getUrl();
                commitInfo();
            } else {
                toast("上传失败");
                closeProgress();
            }
        }
    };

    /**
     * After the cover uploads, its URL becomes coverUrl and the post is submitted.
     */
    private UpCompleteListener completeListenerCover = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("上传失败");
                closeProgress();
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                coverUrl = youPaiYunBean.getUrl();
                commitInfo();
            } else {
                toast("上传失败");
                closeProgress();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.commit:
                // Tag ids are collected from the current selection before validation, so tagIds
                // reflects the screen when commitInfo runs.
                handleSelTags();
                commit();
                break;
            case R.id.addwater_rl:
                // The watermark screen needs the first media path as its background, so it does
                // nothing with an empty selection.
                if (selectList.size() <= 0) break;
                Intent intent = new Intent(this, AlbumAddWaterMakeActivity.class);
                intent.putExtra("waterDiTu", selectList.get(0).getPath());
                intent.putExtra("waterMaker", waterMaker);
                startActivityForResult(intent, REQUESTCODE_ADDWATER);
                break;
            case R.id.tv_release_photo:
                // With nothing selected, the user chooses between photo and video; once something
                // is chosen, the picker reopens in the same mode so images and video never mix.
                // Choosing video clears coverUrl so a new cover is made.
                if (selectList.size() <= 0) {
                    if (selectVideoOrPhotoView == null) {
                        selectVideoOrPhotoView = new SelectVideoOrPhotoView(this);
                    }
                    selectVideoOrPhotoView.show(new SelectVideoOrPhotoView.SelectLisnter() {
                        @Override
                        public void select(int showVideo) {
                            if (showVideo == 1) {
                                selectVideo();
                                coverUrl = "";
                            } else {
                                selectPhoto();
                            }
                        }
                    });
                } else {
                    if (isVideo) {
                        selectVideo();
                    } else {
                        selectPhoto();
                    }
                }
                break;
            case R.id.tv_add_tag:
                // Shows a cleared input and a confirm button; the tag is added by the confirm
                // button or by Done on the keyboard.
                edt_tag.setText("");
                edt_tag.setVisibility(View.VISIBLE);
                tv_tag_confirm.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tag_confirm:
                if (TextUtils.isEmpty(edt_tag.getText().toString())) {
                    ToastUtil.showShortToast(edt_tag.getHint().toString());
                } else {
                    hideSoftInput();
                    addTag();
                }
                break;
        }
    }

    /**
     * Turns selected positions into ids joined by commas. For example, positions {0, 2} with ids
     * "5" and "9" give "5,9"; the order follows the set's iteration order. No selection gives "".
     */
    private void handleSelTags() {
        Set<Integer> selList = album_tag.getSelectedList();
        if (selList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (int index : selList) {
                ids.append(tagList.get(index).getId()).append(",");
            }
            // Removes the trailing comma left by the loop; safe here because at least one id was
            // appended.
            ids.deleteCharAt(ids.length() - 1);
            tagIds = ids.toString();
        } else {
            tagIds = "";
        }
    }

    /**
     * Remote entries are classed by URL, and a ".mp4" in the path means video. Local entries use
     * the picker's mime type. An empty selection leaves file_type unchanged.
     */
    private void setFileType() {
        if (selectList.size() > 0) {
            if (selectList.get(0).getPath().startsWith("http")) {
                if (selectList.get(0).getPath().contains(".mp4")) {
                    file_type = "2";
                } else {
                    file_type = "1";
                }
            } else {
                file_type = PictureMimeType.isPictureType(selectList.get(0).getPictureType()) == PictureMimeType.TYPE_VIDEO ? "2" : "1";
            }
        }
    }

    /**
     * Multi-select of up to 9 images, preselecting the current selection, with results arriving in
     * onActivityResult under request code 188.
     */
    private void selectPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectList)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Single-select of one video of 1 to 60 seconds, also returning under request code 188.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .glideOverride(160, 160)
                .selectionMedia(selectList)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .minimumCompressSize(600)
                .forResult(188);
    }

    /**
     * Rebuilds the display list and the video flag from selectList. An empty selectList leaves
     * both untouched.
     */
    private void notifyRv() {
        if (selectList.size() > 0) {
            isVideo = selectList.get(0).getMimeType() == PictureMimeType.TYPE_VIDEO;
            selStringImageList.clear();
            for (LocalMedia localMedia : selectList) {
                if (localMedia.isCompressed()) {
                    selStringImageList.add(localMedia.getCompressPath());
                } else {
                    selStringImageList.add(localMedia.getPath());
                }
            }
            photoAdepter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes a tag on the server, then locally. Removing index shifts the later positions, so the
     * selection is rebuilt by matching each remaining tag's id against tagIds, not by position.
     */
    private void delTag(String id, int index) {
        try {
            showProgress_Net();
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            params.put("id", id);
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/delete", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            tagList.remove(index);
                            albumTagAdapter.notifyDataChanged();
                            if (!TextUtils.isEmpty(tagIds)) {
                                Set<Integer> set = new HashSet<>();
                                for (int i = 0; i < tagList.size(); i++) {
                                    AlbumTagBean tag = tagList.get(i);
                                    if (Arrays.asList(tagIds.split(",")).contains(tag.getId())) {
                                        set.add(i);
                                    }
                                }
                                if (set.size() > 0) {
                                    albumTagAdapter.setSelectedList(set);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failure is not reported here; finish still closes the progress
                // indicator.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current user's tag list; the response is handled in setTag.
     */
    private void getTagData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("id", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/lists", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setTag(response);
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

    /**
     * Parses the response untyped first only to read the code, then again with a TypeToken to get
     * the typed tag list. Tags whose ids appear in tagIds are added to the layout's current
     * selection.
     */
    private void setTag(String json) {
        try {
            BaseBean<AlbumTagListBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<AlbumTagListBean>>() {
                }.getType());
                List<AlbumTagBean> list = baseBean.getInfo().getList();
                tagList.addAll(list);
                albumTagAdapter.notifyDataChanged();
                if (!TextUtils.isEmpty(tagIds)) {
                    Set<Integer> set = album_tag.getSelectedList();
                    for (int i = 0; i < list.size(); i++) {
                        AlbumTagBean tag = list.get(i);
                        if (Arrays.asList(tagIds.split(",")).contains(tag.getId())) {
                            set.add(i);
                        }
                    }
                    if (set.size() > 0) {
                        albumTagAdapter.setSelectedList(set);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a tag on the server and inserts it at the front with the returned id. The front
     * insert moves every position by one, so the selection is recomputed from tagIds; the input
     * row hides on success.
     */
    private void addTag() {
        try {
            showProgress_Net();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("name", edt_tag.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/insert", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if ("0".equals(json.getString("code"))) {
                            AlbumTagBean tag = new AlbumTagBean();
                            tag.setId(json.getJSONObject("info").getString("id"));
                            tag.setName(edt_tag.getText().toString());
                            tagList.add(0, tag);
                            albumTagAdapter.notifyDataChanged();
                            if (!TextUtils.isEmpty(tagIds)) {
                                Set<Integer> set = new HashSet<>();
                                for (int i = 0; i < tagList.size(); i++) {
                                    AlbumTagBean tagBean = tagList.get(i);
                                    if (Arrays.asList(tagIds.split(",")).contains(tagBean.getId())) {
                                        set.add(i);
                                    }
                                }
                                if (set.size() > 0) {
                                    albumTagAdapter.setSelectedList(set);
                                }
                            }
                            edt_tag.setVisibility(View.GONE);
                            tv_tag_confirm.setVisibility(View.GONE);
                        } else {
                            toast(json.getString("message"));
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
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects empty text or an empty selection before any network work. A local video needs a
     * cover frame, taken from the file and compressed to a JPEG before the upload chain starts; a
     * failed frame grab aborts with a toast.
     */
    private void commit() {
        if (TextUtils.isEmpty(album_content.getText().toString().trim())) {
            toast("请输入内容");
            return;
        }
        if (selectList.size() <= 0) {
            toast("请选择照片或视频");
            return;
        }
        showProgress_Net();
        setEditData();
        if ("2".equals(file_type)) {
            if (selectList.size() > 0) {
                if (!selectList.get(0).getPath().startsWith("http")) {
                    Bitmap frame = getLocalVideoBitmap(selectList.get(0).getPath());
                    if (frame == null) {
                        toast("上传失败");
                        closeProgress_Net();
                        return;
                    }
                    coverF = compressImage(frame);
                }
            }
        }
        uploadImg();
    }

    /**
     * New posts upload every entry and start with a blank cover and watermark content. When
     * editing, remote paths go straight into urls and only local ones are uploaded, so remote URLs
     * come first in the submitted order. In both cases uploadTotalSize is the full selection size.
     */
    private void setEditData() {
        if (TextUtils.isEmpty(editJson)) {
            coverUrl = "";
            waterMakerContent = "";
            urls.clear();
            uploadList.clear();
            uploadList.addAll(selectList);
            uploadTotalSize = selectList.size();
        } else {
            urls.clear();
            uploadList.clear();
            List<LocalMedia> includeList = new ArrayList<>();
            for (LocalMedia loc : selectList) {
                if (loc.getPath().startsWith("http")) {
                    urls.add(loc.getPath());
                } else {
                    includeList.add(loc);
                }
            }
            uploadList.addAll(includeList);
            uploadTotalSize = selectList.size();
        }
    }

    /**
     * With nothing local to upload (for example an unchanged edit), the existing URLs are
     * submitted directly, skipping watermark and cover uploads; otherwise the chain starts at
     * index 0.
     */
    private void uploadImg() {
        if (uploadList.size() <= 0) {
            if (urls.size() > 0) {
                commitInfo();
            } else {
                toast("请选择照片或视频");
                closeProgress_Net();
            }
        } else {
            uploadIndex = 0;
            uploadImage(uploadList.get(0).getPath());
        }
    }

    /**
     * An upload starts only when the path exists on disk; the MD5 of the file content goes into
     * the shared parameters first.
     */
    private void uploadImage(String url) {
        File file = new File(url);
        if (file.exists()) {
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
        }
    }

    /**
     * waterMaker is a local image path here, as checked by isImageFile in completeListener.
     */
    private void uploadWater() {
        if (uploadTotalSize <= 0) {
            toast("请选择照片或视频");
        } else {
            File fileW = new File(waterMaker);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(fileW));
            UploadEngine.getInstance().formUpload(fileW, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListenerWater, progressListener);
        }
    }

    private void uploadCover() {
        if (!coverF.exists()) {
            toast("上传失败");
            return;
        }
        paramsMap.put("content-md5", UpYunUtils.md5Hex(coverF));
        UploadEngine.getInstance().formUpload(coverF, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListenerCover, progressListener);
    }

    /**
     * Builds the request body from the form and the collected URLs. Images send the whole urls
     * list; video sends the first URL and coverUrl. A non-empty editMid selects update and adds
     * the album id; otherwise insert. Success broadcasts ALBUM_PUBLISH_SUC on EventBus and closes
     * the screen.
     */
    private void commitInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("content", album_content.getText().toString().trim());
            json.put("file_type", file_type);
            json.put("tag_id", tagIds);
            json.put("water_mark_content", waterMakerContent);
            json.put("water_mark_type", waterMakType);
            json.put("remark", edt_remarks.getText().toString());
            if ("1".equals(file_type)) {
                JSONArray images = new JSONArray();
                for (String image : urls) {
                    images.put(image);
                }
                json.put("images", images);
            } else if ("2".equals(file_type)) {
                json.put("video", urls.get(0));
                json.put("cover", coverUrl);
            }
            String intfc;
            if (!TextUtils.isEmpty(editMid)) {
                intfc = "album/album/update";
                json.put("id", albumId);
            } else {
                intfc = "album/album/insert";
            }
            BstRequestClient.getInstance().postNoFilt(this, intfc, json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if ("0".equals(json.getString("code"))) {
                            EventBus.getDefault().post(EventConfig.ALBUM_PUBLISH_SUC);
                            AlbumPublishActivity.this.finish();
                        } else {
                            toast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            // Only errors while building the request reach here; response errors are shown from
            // the response message instead.
            toast("上传失败,请稍后再试");
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    /**
     * Watermarks apply to images only. When editing a post whose mid differs from the current
     * user, an existing watermark locks the control; without one, it stays editable. Video always
     * resets the type to "0" and disables the control.
     */
    private void freshWaterTv() {
        if ("1".equals(file_type)) {
            addwater_rl.setEnabled(true);
            if (TextUtils.isEmpty(editJson)) {
                if (TextUtils.isEmpty(waterMaker)) {
                    water_tv.setHint("添加水印");
                } else {
                    water_tv.setText("已添加");
                }
            } else {
                if (HUtils.getUserMid().equals(editMid)) {
                    if (TextUtils.isEmpty(waterMaker)) {
                        water_tv.setHint("添加水印");
                    } else {
                        water_tv.setText("已添加");
                    }
                } else {
                    if (TextUtils.isEmpty(waterMaker)) {
                        water_tv.setHint("添加水印");
                    } else {
                        addwater_rl.setEnabled(false);
                        water_tv.setHint("不支持编辑");
                    }
                }
            }
            setWaterMarkType();
        } else {
            waterMakType = "0";
            addwater_rl.setEnabled(false);
            water_tv.setHint("不支持添加");
        }
    }

    private void setWaterMarkType() {
        if (TextUtils.isEmpty(waterMaker)) {
            waterMakType = "0";
        } else if (waterMaker.startsWith("http") || isImageFile(waterMaker)) {
            waterMakType = "2";
        } else {
            waterMakType = "1";
        }
    }

    /**
     * Returns null when the path cannot be read (IllegalArgumentException); commit treats null as
     * an upload failure. The retriever is released in every case.
     */
    private Bitmap getLocalVideoBitmap(String videopath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videopath);
            bitmap = media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception releaseError) {
                // release() declares IOException from Android 10 on.
            }
        }
        return bitmap;
    }

    /**
     * Lowers JPEG quality in steps of 10 until the size, in whole KB, is at most 500: a 700 KB
     * result at 100 is retried at 90, 80 and so on. The file is named by the current time to the
     * second in the public external directory, and the bitmap is recycled afterwards, so callers
     * must not use it again.
     */
    private File compressImage(Bitmap bitmap) {
        File photoFile = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        }
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        photoFile = new File(FileUtils.getExternalPublicDirectory(), fileName + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(photoFile);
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
        recycleBitmap(bitmap);
        return photoFile;
    }

    /**
     * 释放Bitmap
     */
    private static void recycleBitmap(Bitmap... bitmaps) {
        // Accepts any number of bitmaps and skips null or already recycled ones, so repeat calls
        // are harmless.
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
     * Decodes only the image bounds, so no pixels are loaded; an unreadable path or non-image file
     * leaves outMimeType empty and gives false.
     */
    private boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press on the background, outside any child that consumes the touch, hides the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Picker results replace the selection completely, then the strip, file type
                    // and watermark label are recomputed in that order, because freshWaterTv
                    // depends on file_type.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    notifyRv();
                    setFileType();
                    freshWaterTv();
                    break;
                case REQUESTCODE_ADDWATER:
                    if (data != null) {
                        // A new watermark overwrites both the raw value and the submitted content;
                        // the label and type are then recomputed.
                        waterMakerContent = waterMaker = data.getStringExtra("waterMaker");
                        freshWaterTv();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_publish;
    }

}
