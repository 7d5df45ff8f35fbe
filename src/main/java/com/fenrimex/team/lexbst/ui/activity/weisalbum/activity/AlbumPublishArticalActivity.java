/*
 * Builds a screen that creates or edits an album post with title, content, link, remarks, a
 * password value, images and tags. beforeSetView wires the views, takes any picker result from the
 * launching intent, fills the form from an "editJson" extra when present, then loads the user's
 * tags. Tag add and delete requests keep tagList and the flow layout's selection in step through
 * the tagIds string. On commit the form is checked, local images are uploaded one by one to Upyun,
 * remote image URLs are kept as they are, and the album is inserted or updated once the collected
 * URLs reach the expected count.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Intent;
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
import com.fenrimex.team.lexbst.ui.bean.PartnermanagerBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PasswordView;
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

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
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
 * Publish or edit screen; it handles its own clicks for back, commit, photo selection and tag
 * entry.
 */
public class AlbumPublishArticalActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView addimg_rv;
    private HouseReleasePhotoAdapter photoAdepter;


    private EditText album_title;
    private EditText album_content;
    private TagFlowLayout album_tag;
    private EditText edt_tag;
    private View tv_tag_confirm;
    private EditText album_url;
    private EditText edt_remarks;
    private PasswordView pv;
    private String albumId;
    private String editMid;
    private String tagIds;


    /**
     * 又拍云
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Images the user has chosen, which may be picker results or edit-mode entries whose path is a
     * remote URL; this list is the source for display, validation and upload.
     */
    private List<LocalMedia> selectList = new ArrayList<>();      //选择后的结果图片数据源
    /**
     * Display paths for the photo adapter, which is bound to this same list instance, so it is
     * cleared and refilled rather than replaced.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();
    /**
     * Subset of selectList that still has to be uploaded; set by setEditData just before
     * uploadImg.
     */
    private final List<LocalMedia> uploadList = new ArrayList<>();
    /**
     * Final image URLs sent with the post; it holds both URLs returned by uploads and remote paths
     * kept from edit mode.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Number of URLs that must be collected before commitInfo runs; it always equals selectList's
     * size at commit time.
     */
    private int uploadTotalSize;
    private AlbumTagAdapter albumTagAdapter;
    /**
     * Backing list of AlbumTagAdapter; indices into it are what the flow layout's selection set
     * holds.
     */
    private final List<AlbumTagBean> tagList = new ArrayList<>();


    /**
     * Runs the setup in dependency order: views first, then adapters that use them, then the
     * upload parameters, then data. getEditData runs before getTagData so that tagIds is known
     * when the tag list arrives and preselection is applied.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdapter();
        initYouPaiYun();
        getAlbumData();
        if (!TextUtils.isEmpty(editJson)) {
            getEditData();
        }
        getTagData();
    }

    /**
     * Edit payload from the intent; when non-empty the screen is in edit mode, which changes how
     * images are split at commit.
     */
    private String editJson;

    private void initView() {
        editJson = getIntent().getStringExtra("editJson");

        TextView titleTV = (TextView) findViewById(R.id.title_text);
        titleTV.setText("发布动态");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        addimg_rv = (RecyclerView) findViewById(R.id.addimg_rv);

        album_content = (EditText) findViewById(R.id.album_content);
        // While the field can still scroll its own text, the parent is stopped from intercepting
        // the drag; it is released on ACTION_UP. Returning false leaves normal EditText handling,
        // such as cursor placement, in place.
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

        album_title = (EditText) findViewById(R.id.album_title);
        album_url = (EditText) findViewById(R.id.album_url);
        // Same nested-scroll handling as the content field, applied to the link field.
        album_url.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.album_url) {
                if (canVerticalScroll(album_url)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        edt_remarks = findViewById(R.id.edt_remarks);
        // Same nested-scroll handling, applied to the remarks field.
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

        pv = (PasswordView) findViewById(R.id.pv);


        findViewById(R.id.tv_release_photo).setOnClickListener(this);

        album_tag = (TagFlowLayout) findViewById(R.id.album_tag);
        findViewById(R.id.tv_add_tag).setOnClickListener(this);
        edt_tag = findViewById(R.id.edt_tag);
        edt_tag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Done key does the same as the confirm button: an empty name shows the
                // field's hint as a toast and nothing is sent. Returning false lets the IME's
                // default Done handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(edt_tag.getText().toString())) {
                        ToastUtil.showShortToast(edt_tag.getHint().toString());
                        return false;
                    }
                    addTag();
                }
                return false;
            }
        });
        tv_tag_confirm = findViewById(R.id.tv_tag_confirm);
        tv_tag_confirm.setOnClickListener(this);
    }

    /**
     * Reports whether the text is taller than its visible area and not at an edge that blocks
     * scrolling. Example: layout height 500 and visible height 300 give a difference of 200;
     * scrollY 0 gives true because 0 < 199, and scrollY 199 gives true because it is above 0. With
     * text shorter than the box, for example a difference of -50, scrollY 0 gives false.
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

        // Text that exactly fills the box cannot scroll, so the parent keeps the gesture.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * The images are shown in a horizontal strip. The delete child click removes the same position
     * from selectList and from the display list, so both lists must stay index-aligned.
     */
    private void initAdapter() {

        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addimg_rv.setLayoutManager(linearLayoutManager);
        addimg_rv.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(addimg_rv);

        photoAdepter.setNewData(selStringImageList);
        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //  除掉删除的图片
                if (selectList.size() > 0) {
                    // The size check allows for a display list that holds entries while selectList
                    // is empty.
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdepter.notifyDataSetChanged();
            }
        });

        // The password view's status is enabled only when the stored VIP flag is the string "1".
        pv.setStatus("1".equals(HUtils.getIs_Vip()));

        albumTagAdapter = new AlbumTagAdapter(tagList);
        // Tag deletion goes through the server first; the local list changes only after a success
        // response.
        albumTagAdapter.setOnDeleteTagListener(new AlbumTagAdapter.onDeleteTagListener() {
            @Override
            public void onDelete(String id, int position) {
                delTag(id, position);
            }
        });

        album_tag.setAdapter(albumTagAdapter);
    }

    /**
     * Reads any images passed from the picker in the launching intent, so the screen can open with
     * a selection already made.
     */
    private void getAlbumData() {
        selectList = PictureSelector.obtainMultipleResult(getIntent());
        notifyRv();
    }

    /**
     * Fills the form from the edit JSON. albumId and editMid are kept so that commitInfo later
     * calls the update endpoint instead of insert. Any parse or null failure is caught, so a
     * partly filled form is possible.
     */
    private void getEditData() {
        try {
            AlbumDetailBean albumDetailBean = BstRequestClient.getInstance().getGson().fromJson(editJson, AlbumDetailBean.class);

            albumId = albumDetailBean.getId();
            editMid = albumDetailBean.getMid();

            pv.setPassword(albumDetailBean.getCommands());
            album_content.setText(albumDetailBean.getContent());
            album_title.setText(albumDetailBean.getTitle());
            String link = albumDetailBean.getLink();
            // Link placeholders are replaced with the current user's data: {agent_id} becomes the
            // user mid and, when {lng} is present, {lng} and {lat} become the selected
            // coordinates. A {code} link is not shown as stored; it is replaced asynchronously by
            // the partner spread URL.
            if (link.contains("{agent_id}")) {
                if (link.contains("{lng}")) {
                    link = link.replace("{lng}", HUtils.getLngSelect()).replace("{lat}", HUtils.getLatSelect());
                }
                link = link.replace("{agent_id}", HUtils.getUserMid());
                album_url.setText(link);
            } else if (link.contains("{code}")) {
                getCodeData();
            } else {
                album_url.setText(link);
            }
            edt_remarks.setText(albumDetailBean.getRemark());

            List<String> images = albumDetailBean.getImages();
            // Stored images become LocalMedia entries whose path is a remote URL. setEditData
            // later recognises them by the "http" prefix and does not upload them again.
            for (String s : images) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(s);
                localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                selectList.add(localMedia);
            }
            notifyRv();

            // Kept so that tags loaded later can be preselected. It is overwritten by
            // handleSelTags when the user commits.
            tagIds = albumDetailBean.getTag_id();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes a tag on the server and then removes it from tagList at the given position. Every
     * later index shifts down by one, so the selection is rebuilt from tagIds by id and not
     * carried over by index.
     */
    private void delTag(String id, final int position) {
        try {
            showProgress_Net();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", id);
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        // Example: with tagIds "4,9" and tags [4, 5, 9], deleting 5 leaves [4, 9]
                        // and the selection becomes {0, 1}.
                        if (baseBean.getCode() == 0) {
                            tagList.remove(position);
                            albumTagAdapter.notifyDataChanged();
                            if (!TextUtils.isEmpty(tagIds)) {
                                Set<Integer> selectedList = new HashSet<>();
                                for (int i = 0; i < tagList.size(); i++) {
                                    AlbumTagBean albumTagBean = tagList.get(i);
                                    if (hasTagId(albumTagBean.getId())) {
                                        selectedList.add(i);
                                    }
                                }
                                if (selectedList.size() > 0) {
                                    albumTagAdapter.setSelectedList(selectedList);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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
     * Requests the current user's tag list, using the user mid as the id; the response is handled
     * in setTag.
     */
    private void getTagData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    setTag(response);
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
     * The response is parsed once as a plain BaseBean to check the code, then again with a
     * TypeToken so that info is typed as AlbumTagListBean. Any failure is caught and leaves the
     * tag list unchanged.
     */
    private void setTag(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<AlbumTagListBean>>() {
                }.getType();
                BaseBean<AlbumTagListBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(response, type);
                AlbumTagListBean albumTagListBean = baseBean1.getInfo();
                List<AlbumTagBean> list = albumTagListBean.getList();
                tagList.addAll(list);
                albumTagAdapter.notifyDataChanged();
                // Preselects tags whose id appears in tagIds. Indices are positions in the
                // received list and are added to the layout's current selection set.
                if (!TextUtils.isEmpty(tagIds)) {
                    Set<Integer> selectedList = album_tag.getSelectedList();
                    for (int i = 0; i < list.size(); i++) {
                        AlbumTagBean albumTagBean = list.get(i);
                        if (hasTagId(albumTagBean.getId())) {
                            selectedList.add(i);
                        }
                    }
                    if (selectedList.size() > 0) {
                        albumTagAdapter.setSelectedList(selectedList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Precondition: tagIds is non-null; every caller checks it with isEmpty first. Ids are matched
     * after trimming, so "3, 7" matches id "7".
     */
    private boolean hasTagId(String id) {
        for (String s : tagIds.split(",")) {
            if (s.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the partner detail for the current area code; it is used only when the edited link
     * holds {code}.
     */
    private void getCodeData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", HUtils.getCurAreaCode());
            BstRequestClient.getInstance().postNoFilt(this, "partner/detail_v5", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    setCodeData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询个人partner详情
     */
    private void setCodeData(String response) {
        try {
            // The link field is filled only on code 0; otherwise it keeps what it had, which in
            // the {code} case is empty, so commit will ask for a link.
            PartnermanagerBean partnermanagerBean = BstRequestClient.getInstance().getGson().fromJson(response, PartnermanagerBean.class);
            if (partnermanagerBean.getCode() == 0) {
                album_url.setText(partnermanagerBean.getInfo().getSpread_url());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload progress is received but not shown.
     */
    private final UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     * Runs once per uploaded file. Each Upyun code 200 response adds one URL, and commitInfo fires
     * when the count reaches uploadTotalSize. Example: 3 images with 1 already remote gives urls
     * size 1 and a total of 3, so commitInfo runs after the second upload succeeds.
     */
    private final UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    //上传图片成功
                    urls.add(youPaiYunBean.getUrl());
                    if (urls.size() == uploadTotalSize) {
                        commitInfo();
                    }
                } else {
                    toast("图片上传失败");
                    closeProgress();
                }
            } else {
                toast("图片上传失败");
                closeProgress();
            }
        }
    };

    /**
     * Prepares the form-upload policy shared by every upload: the bucket, a save-key template that
     * the service fills with the date, a random name and the file's suffix, a return URL, and one
     * processing task named "thumb".
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");

        JSONArray apps = new JSONArray();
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


    /**
     * Commit hides the keyboard and captures the current tag selection into tagIds before
     * validating, because commitInfo sends tagIds as it stands at that moment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                KeyboardUtils.hideSoftInput(this);
                handleSelTags();
                commit();
                break;
            case R.id.ll_back:
                finish();
                break;
            // Shows an empty tag input and its confirm button; both are hidden again after a tag
            // is added successfully.
            case R.id.tv_add_tag:
                edt_tag.setText("");
                edt_tag.setVisibility(View.VISIBLE);
                tv_tag_confirm.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tag_confirm:
                if (TextUtils.isEmpty(edt_tag.getText().toString())) {
                    ToastUtil.showShortToast(edt_tag.getHint().toString());
                    return;
                }
                hideSoftInput();
                addTag();
                break;
            case R.id.tv_release_photo:
                selectPhoto();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // Opens the image picker with the current selection preselected; the result returns under
        // request code 188, which onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())    //只选图片
                .theme(R.style.picture_default_style)    //主题
                .maxSelectNum(1)    //最多选择张数
                .minSelectNum(1)   //至少选择张数
                .imageSpanCount(4)    //每行显示个数
                .selectionMode(2)   //多选
                .previewImage(true)   //是否可预览图片
                .isCamera(false)      //是否显示拍照按钮
                .isZoomAnim(true)     //预览图片插入动画
                .glideOverride(160, 160)    //设置图片加载分辨率
                .isGif(true)     //是否显示gif图片
                .selectionMedia(selectList)    //当前选中的照片集
                .minimumCompressSize(600) //小于600kb的图片不压缩
                .forResult(188);
    }

    /**
     * 刷新图片列表
     */
    private void notifyRv() {
        // Nothing is rebuilt when selectList is empty, so the display list keeps its current
        // entries. For each image the compressed path is used when one exists, otherwise the
        // original path.
        if (selectList.size() > 0) {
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
     * 获取选中tag
     */
    private void handleSelTags() {
        // Turns the selected indices into a comma-separated id string, for example indices {0, 2}
        // over ids [4, 5, 9] give "4,9". An empty selection gives "".
        Set<Integer> selectedList = album_tag.getSelectedList();
        if (selectedList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int index : selectedList) {
                AlbumTagBean albumTagBean = tagList.get(index);
                stringBuilder.append(albumTagBean.getId());
                stringBuilder.append(",");
            }
            // Drops the trailing comma that the loop appends after every id.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            tagIds = stringBuilder.toString();
        } else {
            tagIds = "";
        }
    }

    /**
     * Fields are checked in the order content, title, link, then images, and only the first
     * missing one is reported. The progress dialog opens only after all checks pass.
     */
    private void commit() {
        if (TextUtils.isEmpty(album_content.getText().toString().trim())) {
            toast("请填写内容");
            return;
        }
        if (TextUtils.isEmpty(album_title.getText().toString().trim())) {
            toast("请填写标题");
            return;
        }
        if (TextUtils.isEmpty(album_url.getText().toString().trim())) {
            toast("请填写链接");
            return;
        }
        if (selectList.size() <= 0) {
            toast("请选择照片或视频");
            return;
        }
        showProgress_Net();
        setEditData();
        uploadImg();
    }

    /**
     * Resets the upload state for this attempt. In create mode every image is uploaded. In edit
     * mode, paths starting with "http" go straight into urls and only the others are uploaded; the
     * total is still the full count, so both kinds add up to it.
     */
    private void setEditData() {
        if (TextUtils.isEmpty(editJson)) {
            urls.clear();
            uploadList.clear();
            uploadList.addAll(selectList);
            uploadTotalSize = selectList.size();
        } else {
            urls.clear();
            uploadList.clear();
            List<LocalMedia> list = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                if (localMedia.getPath().startsWith("http")) {
                    urls.add(localMedia.getPath());
                } else {
                    list.add(localMedia);
                }
            }
            uploadList.addAll(list);
            uploadTotalSize = selectList.size();
        }
    }

    /**
     * Starts one form upload per pending file, each with that file's MD5 in the shared params.
     * When nothing needs uploading but remote URLs exist, the album is committed directly.
     */
    private void uploadImg() {
        if (uploadList.size() > 0) {
            for (LocalMedia localMedia : uploadList) {
                File file = new File(localMedia.getPath());
                String md5 = UpYunUtils.md5Hex(file);
                paramsMap.put("content-md5", md5);
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
            }
        } else {
            if (urls.size() > 0) {
                commitInfo();
            } else {
                toast("请选择照片或视频");
                closeProgress_Net();
            }
        }
    }


    /**
     * 添加标签
     */
    private void addTag() {
        // Creates a tag on the server. On code 0 the new tag is inserted at index 0 using the id
        // from info and the current input text, which shifts every other index up by one.
        try {
            showProgress_Net();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("name", edt_tag.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, "album/tag/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            AlbumTagBean albumTagBean = new AlbumTagBean();
                            JSONObject info = jsonObject.getJSONObject("info");
                            albumTagBean.setId(info.getString("id"));
                            albumTagBean.setName(edt_tag.getText().toString());
                            tagList.add(0, albumTagBean);
                            albumTagAdapter.notifyDataChanged();
                            // The selection is rebuilt by id over the whole list, because the
                            // insert at the front has moved every selected index.
                            if (!TextUtils.isEmpty(tagIds)) {
                                Set<Integer> selectedList = new HashSet<>();
                                for (int i = 0; i < tagList.size(); i++) {
                                    AlbumTagBean albumTagBean1 = tagList.get(i);
                                    if (hasTagId(albumTagBean1.getId())) {
                                        selectedList.add(i);
                                    }
                                }
                                if (selectedList.size() > 0) {
                                    albumTagAdapter.setSelectedList(selectedList);
                                }
                            }
                            edt_tag.setVisibility(View.GONE);
                            tv_tag_confirm.setVisibility(View.GONE);
                        } else {
                            toast(jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * 提交到服务器
     */
    private void commitInfo() {
        // Sends the post with file_type "3", the collected tag ids and the image URLs in the order
        // they were collected.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("content", album_content.getText().toString().trim());
            jsonObject.put("file_type", "3");
            jsonObject.put("tag_id", tagIds);
            jsonObject.put("title", album_title.getText().toString().trim());
            jsonObject.put("link", album_url.getText().toString().trim());
            jsonObject.put("commands", pv.getPassword());
            jsonObject.put("remark", edt_remarks.getText().toString());
            JSONArray jsonArray = new JSONArray();
            for (String s : urls) {
                jsonArray.put(s);
            }
            jsonObject.put("images", jsonArray);

            String url;
            // A non-empty editMid, set only by getEditData, selects the update endpoint, and the
            // album id is added to the body.
            if (!TextUtils.isEmpty(editMid)) {
                url = "album/album/update";
                jsonObject.put("id", albumId);
            } else {
                url = "album/album/insert";
            }

            BstRequestClient.getInstance().postNoFilt(this, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // On success, ALBUM_PUBLISH_SUC is posted on the default EventBus for
                        // other screens and this screen closes.
                        if ("0".equals(code)) {
                            EventBus.getDefault().post(EventConfig.ALBUM_PUBLISH_SUC);
                            AlbumPublishArticalActivity.this.finish();
                        } else {
                            toast(object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            // A failure while building the request shows a toast and closes the progress dialog,
            // because no request callback will run to close it.
            toast("上传失败,请稍后再试");
            closeProgress_Net();
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching outside the inputs hides the keyboard; the event is still passed on to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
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
        // 图片、视频、音频选择结果回调
        if (resultCode == RESULT_OK) {
            // 188 matches the request code used in selectPhoto. A non-empty result replaces
            // selectList entirely and rebuilds the display paths, preferring compressed ones; an
            // empty result leaves the current images as they are.
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                if (pictureList.size() > 0) {
                    selectList = pictureList;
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
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        // Layout that supplies every view id looked up in initView.
        return R.layout.activity_album_publish_artical;
    }
}
