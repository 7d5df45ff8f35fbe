/*
 * Loads an existing post by its id, shows it for editing, and sends the edited post back to the
 * server. Media is either a set of images or a single video, and one activity-wide mode flag
 * decides which picker "add" opens. On release the content is checked, and new local files go up
 * through UploadEngine form uploads that share one parameter map. Images then go straight to
 * releaseTopic, while a video first uploads a cover frame, then the video file, then releaseTopic.
 * The detail, tag, address and exposure-config requests run in parallel from beforeSetView and
 * each fills its own part of the screen. Goods picked in another screen arrive here through an
 * EventBus subscription, and an update that creates an order opens a pay dialog before the screen
 * closes.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.widget.ExposureSelectView;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.ReleasePostAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.adapter.ReleasePostTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoDataBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoTypeBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostReleaseAddressBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseVideosBean;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CommissionInfoBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoOrderBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SelectDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker screen, matched in onActivityResult to read the chosen
     * place name.
     */
    public static final int REQUEST_CODE_SELECT_ADDRESS = 0x65;
    /**
     * Paths shown in the media strip: local or http image paths in image mode, or one entry (a
     * cover URL or a local video path) in video mode. The adapter is given this same list, so
     * every change here must be followed by a notify call. releaseTopic treats a non-empty list
     * with an empty selVideoPath as an image post.
     */
    private final ArrayList<String> selStringImageList = new ArrayList<>();
    /**
     * Form fields for every upload. initYouPaiYun fills the bucket, save-key and apps fields, and
     * each upload overwrites "content-md5" with its own file hash just before formUpload, so
     * uploads read whatever the last writer left.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Id of the post being edited, read from the intent; it is sent both to the detail request and
     * to the update request.
     */
    private String info_id;
    /**
     * City code from the intent, sent as area_code to the exposure config request and to the
     * update.
     */
    private String area;
    /**
     * Tag name from the intent; getTypeData pre-checks the tag whose name equals it.
     */
    private String tag_name;
    /**
     * Set from the detail cover, or from the cover upload result for a new video, and sent as
     * "cover".
     */
    private String thumbUrl;//视频缩略图
    private TextView tvAddress;
    private CheckBox cbCountry;
    private EditText edtContent;
    private HouseReleasePhotoAdapter imgAdapter;
    private ReleasePostAddressAdapter addressAdapter;
    private ReleasePostTypeAdapter mAdapter;
    private View iv_add_goods;
    /**
     * The picker's own selection, passed back to it as preselection. For a loaded post it holds
     * LocalMedia wrappers around the server URLs.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    //视频地址
    private String selVideoPath = "";
    /**
     * True when the strip holds images. Once the strip is non-empty it decides which picker the
     * add button opens and how picker results are read.
     */
    private boolean isImg = false;
    /**
     * Place name sent as "position". It starts from the stored city, then the detail response, a
     * tap in the nearby list, or the address screen can each replace it.
     */
    private String mPosition = HUtils.getLocCitySelect();
    /**
     * Index of the checked row in the nearby-address list; -1 means nothing checked yet.
     */
    private int addressBeforePosition = -1;
    private View cl_goods_info;
    private ImageView iv_goods_img;
    private TextView tv_goods_name;
    private TextView tv_sale_num;
    private TextView tv_sale_price;
    /**
     * Goods attached to a video post. The server sends "0" for none, and clearGoods sets it to "".
     */
    private String goods_id;
    private View fl_delete;
    private ExposureSelectView es_v;
    private View ll_nation;
    private TextView tv_country_price;
    /**
     * Tag id sent as tag_id. It is set from the detail response or from a tap in the tag grid, and
     * release is refused while it is empty.
     */
    private String typeId;
    /**
     * Index of the checked tag. It is set either by a tap or by the tag_name match in getTypeData.
     */
    private int typeBeforePosition = -1;
    /**
     * Remote video URL sent as "video". It comes from the detail response for an unchanged video
     * or from the video upload result.
     */
    private String video_success_url;
    /**
     * Finishes the cover-frame upload. On success (upload code 200, not the app's 0) it keeps the
     * cover URL and starts the video file upload, so the cover always goes up before the video.
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            } else {
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    thumbUrl = bean.getUrl();
                    uploadVideo();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            }
        }
    };
    /**
     * Finishes the video file upload; on code 200 it keeps the video URL and submits the update.
     * Any failure closes the progress dialog and stops the chain.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            } else {
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    video_success_url = bean.getUrl();
                    releaseTopic();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            }
        }
    };
    /**
     * Progress listener shared by the cover and the video upload. It only writes to the log, and
     * nothing on screen changes.
     */
    private UpProgressListener progressVidoListener = new UpProgressListener() {

        @Override
        public void onRequestProgress(long bytesWrite,
                                      long contentLength) {
            long progress = 100 - (contentLength / bytesWrite);
            Log.e("videogo", "上传中" + progress + "%");
        }
    };
    /**
     * Number of strip images whose remote URL is known, whether already http or just uploaded. The
     * release click resets it, and reaching selStringImageList.size() triggers the update.
     */
    private int uploadedCount = 0;
    /**
     * Remote image URLs sent as "images". Existing http paths are added in strip order during the
     * loop, and uploaded ones are added as their callbacks arrive.
     */
    private List<String> locUploadDatas = new ArrayList<>();
    /**
     * Called once per uploaded image. Each success adds one URL and one count, and the call that
     * makes the count equal the strip size submits the update.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
            } else {
                Gson gson = new Gson();
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    uploadedCount++;
                    locUploadDatas.add(bean.getUrl());
                    // Example: a strip of 3 paths where 2 are already http leaves the count at 2
                    // after uploadImage's loop, so the callback for the third brings it to 3 and
                    // releases.
                    if (uploadedCount == selStringImageList.size()) {
                        releaseTopic();
                    }
                } else {
                    closeProgress();
                    toast("上传失败, 请稍后再试");
                }
            }
        }
    };

    /**
     * Starts the editor with the post id, city code and current tag name as extras; getIntentData
     * reads them back under the same keys.
     */
    public static void getInstance(Context context, String info_id, String area, String tag_name) {
        Intent intent = new Intent(context, EditPostActivity.class);
        intent.putExtra("info_id", info_id);
        intent.putExtra("area", area);
        intent.putExtra("tag_name", tag_name);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_post;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // Registered here so onMoonEvent receives goods chosen in ReleaseVideoChoiceActivity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        getIntentData();
        initView();
        initYouPaiYun("");
        initDialog();
        getTypeData();
        getAddressData();
        getCommissionData(area);
        initData();

    }

    /**
     * Copies the three extras into fields; any that are missing stay null.
     */
    private void getIntentData() {
        info_id = getIntent().getStringExtra("info_id");
        area = getIntent().getStringExtra("area");
        tag_name = getIntent().getStringExtra("tag_name");
    }

    /**
     * Binds the views and installs the click, selection and touch handlers; no data is loaded
     * here.
     */
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_release).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("编辑广告");
        cbCountry = findViewById(R.id.cb_country);
        // Nationwide checkbox. When the exposure switch is on, checking the box hides the exposure
        // selector and unchecking it shows the selector again. Checking it also resets the
        // exposure selection to its default.
        cbCountry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (es_v.isOpenExposure()) {
                    //如果开启了曝光开关  则根据点击选项框是否选中来判断自己是否显示
                    es_v.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                } else {
                    es_v.setVisibility(View.GONE);
                }
                if (isChecked) {
                    es_v.setDefaultData();
                }
            }
        });
        ll_nation = findViewById(R.id.ll_nation);
        // The whole nationwide row is clickable; onClick flips the checkbox, which runs the
        // listener above.
        ll_nation.setOnClickListener(this);
        tv_country_price = findViewById(R.id.tv_country_price);
        edtContent = findViewById(R.id.edt_content);
        RecyclerView rvList = findViewById(R.id.rv_img);
        tvAddress = findViewById(R.id.tv_address);
        findViewById(R.id.fl_address).setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvList.setLayoutManager(manager);
        rvList.setHasFixedSize(true);
        imgAdapter = new HouseReleasePhotoAdapter();
        imgAdapter.bindToRecyclerView(rvList);
        // The adapter shares selStringImageList itself, which is why later code edits the list in
        // place and only calls notifyDataSetChanged.
        imgAdapter.setNewData(selStringImageList);
        // Delete button on a strip item: removes the entry at the same index from both lists.
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // selectList and the strip are kept index-aligned; the size check only guards the
                // remove on selectList.
                if (selectList.size() > position) {
                    selectList.remove(position);
                }
                selStringImageList.remove(position);
                imgAdapter.notifyDataSetChanged();
                // Any deletion leaves video mode. For example, deleting the single entry of a
                // video post empties the strip and selVideoPath, so release then asks for new
                // media.
                if (!TextUtils.isEmpty(selVideoPath)) {
                    selVideoPath = "";
                }

            }
        });

        RecyclerView rvAddress = findViewById(R.id.rv_address);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.HORIZONTAL);
        rvAddress.setLayoutManager(manager2);
        addressAdapter = new ReleasePostAddressAdapter();
        addressAdapter.bindToRecyclerView(rvAddress);
        // Single choice in the nearby-address list: checks the tapped row, unchecks the previous
        // one, and copies the name into mPosition and the address label.
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already checked does nothing, so it cannot be unchecked.
                if (addressBeforePosition != position) {
                    PostReleaseAddressBean item = (PostReleaseAddressBean) adapter.getItem(position);
                    if (item != null) {
                        item.setChecked(true);
                        adapter.notifyItemChanged(position);
                        mPosition = item.getName();
                        tvAddress.setText(mPosition);
                    }
                    PostReleaseAddressBean item1 = (PostReleaseAddressBean) adapter.getItem(addressBeforePosition);
                    if (item1 != null) {
                        item1.setChecked(false);
                        adapter.notifyItemChanged(addressBeforePosition);
                    }

                    addressBeforePosition = position;
                }
            }
        });
        RecyclerView rvType = findViewById(R.id.rv_type);
        // Tag grid with three columns; selection follows the same check-new, uncheck-old pattern
        // as the address list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rvType.setLayoutManager(mLayoutManager);
        mAdapter = new ReleasePostTypeAdapter();
        mAdapter.bindToRecyclerView(rvType);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a different row changes the choice; the tapped tag's id becomes typeId.
                if (typeBeforePosition != position) {
                    IndustryInBean item = (IndustryInBean) adapter.getItem(position);
                    if (item != null) {
                        item.setChecked(true);
                        adapter.notifyItemChanged(position);
                        typeId = item.getId();
                    }
                    IndustryInBean item1 = (IndustryInBean) adapter.getItem(typeBeforePosition);
                    if (item1 != null) {
                        item1.setChecked(false);
                        adapter.notifyItemChanged(typeBeforePosition);
                    }

                    typeBeforePosition = position;
                }
            }
        });

        iv_add_goods = findViewById(R.id.iv_add_goods);
        iv_add_goods.setOnClickListener(this);
        cl_goods_info = findViewById(R.id.cl_goods_info);
        iv_goods_img = findViewById(R.id.iv_goods_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        fl_delete = findViewById(R.id.fl_delete);
        fl_delete.setOnClickListener(this);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        tv_sale_price = findViewById(R.id.tv_sale_price);
        es_v = findViewById(R.id.es_v);
        //内容输入框的嵌套滚动
        edtContent.setOnTouchListener((v, event) -> {
            // While the content box has text to scroll, the parent is told not to intercept, so
            // drags scroll the text instead of the outer page.
            if (v.getId() == R.id.edt_content && canVerticalScroll(edtContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // On finger up the parent may intercept again, so page scrolling works on the next
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returning false lets the EditText handle the touch itself (cursor, selection,
            // scrolling).
            return false;
        });

        findViewById(R.id.iv_add_photo).setOnClickListener(this);

    }

    // EditText竖直方向是否可以滚动
    // @param editText  需要判断的EditText
    // @return true：可以滚动   false：不可以滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // No difference between content height and visible height means there is nothing to
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 600 px high in a 400 px box gives a difference of 200. At scrollY 0 the
        // check 0 < 199 holds, and at scrollY 199 the check scrollY > 0 holds. If the content is
        // shorter than the box, the difference is negative and both checks fail at scrollY 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Opens the image picker for 1 to 9 images with the current selection preselected. Results
     * come back under request code 188 and are read as images because isImg is true.
     */
    private void chooseImg() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//.ofAll() 图片和视频/.ofImage() 图片/.ofVideo() 视频/.ofAudio() 声音
                .theme(R.style.picture_default_style)//主题样式设置
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(2)// 多选
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)//是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .selectionMedia(selectList)
                .cropCompressQuality(50)// 裁剪压缩质量 int
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);
    }

    /**
     * Opens the picker for one video of 1 to 60 seconds under the same request code 188. isImg
     * being false makes onActivityResult read the result as a video.
     */
    private void chooseVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .previewVideo(false)// 是否可预览视频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .videoQuality(1)// 视频质量 0 or 1  int
                .forResult(188);
    }

    /**
     * Handles the back, release, add-media, address, goods-delete, goods-add and nationwide-row
     * clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Release requires text, at least one strip entry, and a tag, checked in that order;
            // the first one missing shows a toast and stops.
            case R.id.tv_release:
                if (TextUtils.isEmpty(edtContent.getText().toString())) {
                    ToastUtil.showShortToast("请填写内容");
                    return;
                }
                // A video post also has one strip entry (its cover or path), so this check covers
                // both kinds.
                if (selStringImageList.size() <= 0 && TextUtils.isEmpty(selVideoPath)) {
                    ToastUtil.showShortToast("请上传内容");
                    return;
                }
                if (TextUtils.isEmpty(typeId)) {
                    ToastUtil.showShortToast("请选择标签");
                    return;
                }
                // An empty selVideoPath means an image post. The counter and URL list are reset
                // before uploadImage because completeListener compares against them.
                if (TextUtils.isEmpty(selVideoPath)) {
                    showProgress();
                    uploadedCount = 0;
                    locUploadDatas.clear();
                    uploadImage();
                } else {
                    showProgress();
                    uploadVideoUrl();
                }
                break;
            case R.id.iv_add_photo:
                // With media already present, the add button stays in the current mode. With an
                // empty strip, a two-item dialog picks the mode: position 0 for photos, 1 for
                // video.
                if (selStringImageList.size() > 0) {
                    if (isImg) {
                        chooseImg();
                    } else {
                        chooseVideo();
                    }
                } else {
                    List<String> list_item = new ArrayList<>();
                    list_item.add("照片");
                    list_item.add("视频");

                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                isImg = true;
                                chooseImg();
                            } else if (position == 1) {
                                isImg = false;
                                chooseVideo();
                            }
                        }
                    }, list_item);

                }
                break;
            case R.id.fl_address:
                // Address screen; its result is handled under REQUEST_CODE_SELECT_ADDRESS.
                Intent intentAddress = new Intent(this, ReleasePostAddressActivity.class);
                startActivityForResult(intentAddress, REQUEST_CODE_SELECT_ADDRESS);

                break;
            case R.id.fl_delete:
                clearGoods();
                break;
            case R.id.iv_add_goods:
                // Goods can only be attached to a video post. The chooser is started without a
                // result, and the pick comes back through onMoonEvent.
                if (TextUtils.isEmpty(selVideoPath)) {
                    ToastUtil.showShortToast("发布视频才可以帮卖商品哦");
                    return;
                }
                Intent intent = new Intent(this, ReleaseVideoChoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_nation:
                // Flipping the checkbox here runs its change listener, so the exposure selector
                // updates too.
                cbCountry.setChecked(!cbCountry.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the goods: hides the card and its delete button, empties goods_id, and resets the
     * labels to "已售:0" and "¥0".
     */
    private void clearGoods() {
        cl_goods_info.setVisibility(View.GONE);
        fl_delete.setVisibility(View.GONE);
        goods_id = "";
        tv_sale_num.setText(String.format(Locale.CHINA, "已售:%d", 0));
        tv_sale_price.setText(String.format(Locale.CHINA, "¥%d", 0));
        tv_goods_name.setText("");
        ImageUtil.loadImageMemory(this, "", iv_goods_img);
    }

    /**
     * Requests the post detail by info_id. On code 0 the body is parsed a second time with the
     * typed bean and shown by initInfoData; any other code shows the server message, and network
     * failure is ignored.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", info_id);
            BstRequestClient.getInstance().postNoFilt(this, "topic/topic/detail", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().
                                        fromJson(json, BaseBean.class);
                                // The first parse only reads the status code, so the info type is
                                // known to be PostInfoBean before the typed parse.
                                switch (baseBean.getCode()) {
                                    case 0://0 请求成功
                                        baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<PostInfoBean>>() {
                                        }.getType());
                                        initInfoData((PostInfoBean) baseBean.getInfo());

                                        break;
                                    default://其他状态

                                        ToastUtil.showShortToast(baseBean.getMessage());
                                        break;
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

    /**
     * Turns the server post into the same state the picker would produce, so release and the strip
     * treat old and new media alike.
     */
    private void initInfoData(PostInfoBean info) {
        PostInfoDataBean data = info.getData();
        edtContent.setText(data.getTitle());
        String video = data.getVideo();
        List<String> images = data.getImages();
        String cover = data.getCover();
        // Image post: each URL becomes an image LocalMedia and a strip entry. Because these paths
        // contain "http", uploadImage counts them as done instead of uploading them.
        if (TextUtils.isEmpty(video)) {
            for (String image : images) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(image);
                localMedia.setMimeType(PictureMimeType.TYPE_IMAGE);
                selectList.add(localMedia);
            }
            selStringImageList.addAll(images);
            isImg = true;
        } else {
            // Video post: one video LocalMedia, and the cover URL stands in the strip.
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(video);
            localMedia.setMimeType(PictureMimeType.TYPE_VIDEO);
            selectList.add(localMedia);
            isImg = false;
            thumbUrl = cover;
            video_success_url = video;
            // selVideoPath takes the cover URL, which contains "http", so uploadVideoUrl skips
            // both uploads and resends the existing cover and video URLs.
            selVideoPath = cover;
            selStringImageList.add(cover);
            //商品信息
            goods_id = data.getGoods_id();
            // A goods id other than "0" means goods are attached, so the card is filled from the
            // nested goods object.
            if (!"0".equals(data.getGoods_id())) {
                PostInfoGoodsBean goods = data.getGoods();
                cl_goods_info.setVisibility(View.VISIBLE);
                fl_delete.setVisibility(View.VISIBLE);
                tv_sale_num.setText(String.format("已售:%s", goods.getSales_volume()));
                tv_sale_price.setText(String.format("¥%s", goods.getPrice()));
                tv_goods_name.setText(goods.getName());
                // When the goods are in an activity ("1"), the activity price replaces the normal
                // price set just above.
                if ("1".equals(goods.getIs_active())) {
                    tv_sale_price.setText(String.format("¥%s", goods.getActivity_price()));
                } else {
                    tv_sale_price.setText(String.format("¥%s", goods.getPrice()));
                }
                ImageUtil.loadImageMemory(this, goods.getImage(), iv_goods_img);
            }
        }
        // Both lists were filled in place, so one notify refreshes the strip.
        imgAdapter.notifyDataSetChanged();
        // typeId is set from the detail response, while the checked tag in the grid comes from the
        // tag_name match in getTypeData.
        typeId = data.getTag_id();
        tvAddress.setText(data.getPosition());
        mPosition = data.getPosition();
        // The nationwide row is shown only when the post is not nationwide ("0"); a post that is
        // already nationwide keeps the row hidden with the box checked.
        ll_nation.setVisibility("0".equals(data.getNation()) ? View.VISIBLE : View.GONE);
        cbCountry.setChecked("1".equals(data.getNation()));

    }

    /**
     * 获取发布配置（曝光设置）
     *
     * @param area 城市编码
     */
    private void getCommissionData(String area) {
        // Requests the publish config for this city. On code 0 it sets whether the exposure
        // selector is offered and which fee options it lists; other codes and failures leave the
        // selector unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("area_code", area);
            jsonObject.put("cid", "65");
            BstRequestClient.getInstance().postNoFilt(this, "ShareCommisson/publishConfig", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                json = StringEscapeUtils.unescapeJava(json);
                                BaseBean<CommissionInfoBean> infoBaseBean = BstRequestClient.getInstance().getGson().fromJson(json,
                                        new TypeToken<BaseBean<CommissionInfoBean>>() {
                                        }.getType());
                                switch (infoBaseBean.getCode()) {
                                    case 0://0 请求成功
                                        // Exposure on ("1") shows the selector with the server's
                                        // fee options; otherwise the selector is hidden and reset
                                        // to its default choice.
                                        if ("1".equals(infoBaseBean.getInfo().getPremium_open_exposure())) {
                                            //如果开启了曝光开关
                                            es_v.setVisibility(View.VISIBLE);
                                            es_v.setOpenExposure(true);
                                            es_v.setSelectData(infoBaseBean.getInfo().getPremium_exposure_fee());
                                        } else {
                                            es_v.setVisibility(View.GONE);
                                            es_v.setOpenExposure(false);
                                            es_v.setDefaultData();
                                        }
                                        break;
                                    default://其他状态
                                        break;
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

    /**
     * 获取附近地址列表
     */
    private void getAddressData() {
        // Loads page 1 of places near the stored latitude and longitude into the address list. An
        // empty or null list leaves the adapter as it was.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", 1);
            jsonObject.put("lat", HUtils.getLatSelect());
            jsonObject.put("lng", HUtils.getLngSelect());
            BstRequestClient.getInstance().postNoFilt(this, "/topic/map/vicinity", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                BaseBean<List<PostReleaseAddressBean>> infoBaseBean = BstRequestClient.getInstance().getGson().fromJson(json,
                                        new TypeToken<BaseBean<List<PostReleaseAddressBean>>>() {
                                        }.getType());
                                switch (infoBaseBean.getCode()) {
                                    case 0://0 请求成功
                                        List<PostReleaseAddressBean> data = infoBaseBean.getInfo();
                                        if (data != null && data.size() > 0) {
                                            addressAdapter.setNewData(data);
                                        }
                                        break;
                                    default://其他状态
                                        toast(infoBaseBean.getMessage());
                                        break;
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
                            // Closes the network progress indicator whether the call succeeded or
                            // not.
                            closeProgress_Net();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 获取标签列表
     */
    private void getTypeData() {
        // Loads the tag list. It also sets the nationwide fee label, for example a fee of "5"
        // shows "(5元)", and checks the tag whose name equals tag_name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "0");
            BstRequestClient.getInstance().postNoFilt(this, "/topic/tag/lists", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                BaseBean<PostInfoTypeBean> infoBaseBean = BstRequestClient.getInstance().getGson().fromJson(json,
                                        new TypeToken<BaseBean<PostInfoTypeBean>>() {
                                        }.getType());
                                switch (infoBaseBean.getCode()) {
                                    case 0://0 请求成功
                                        PostInfoTypeBean info = infoBaseBean.getInfo();
                                        tv_country_price.setText(String.format("(%s元)", info.getFee()));
                                        List<IndustryInBean> data = info.getData();
                                        if (data != null && data.size() > 0) {
                                            // Each tag whose name matches tag_name is checked and
                                            // recorded as the current index; with duplicate names,
                                            // the last match wins the index.
                                            for (int i = 0; i < data.size(); i++) {
                                                IndustryInBean item = data.get(i);
                                                if (item.getName().equals(tag_name)) {
                                                    typeBeforePosition = i;
                                                    item.setChecked(true);
                                                    data.set(i, item);
                                                }
                                            }
                                            // The list is shown only when it is non-empty.
                                            mAdapter.setNewData(data);
                                        }
                                        break;
                                    default://其他状态
                                        toast(infoBaseBean.getMessage());
                                        break;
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
            closeProgress();
        }
    }

    /**
     * Video release path. A path containing "http" means the video was not changed, so the update
     * is sent right away with the URLs from the detail response.
     */
    private void uploadVideoUrl() {
        if (selVideoPath.contains("http")) {
            releaseTopic();
            return;
        }

        // A new local video: one frame is taken as the cover, shrunk, and uploaded first. If
        // getLocalVideoBitmap returns null, the upload stops with a message.
        Bitmap bitmap = getLocalVideoBitmap(this.selVideoPath);
        if (bitmap == null) {
            closeProgress();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        // The frame is saved as a file no larger than about 500 KB by compressImage, then
        // CompressHelper shrinks it again before upload.
        File file = compressImage(bitmap);
        if (file != null) {
            CompressHelper mCompressHelper = CompressHelper.getDefault(getApplicationContext());
            File compressedCover = mCompressHelper.compressToFile(file);
            File coverFile = new File(compressedCover.getAbsolutePath());
            // content-md5 is the hash of the file actually sent, and the signature is the MD5 of
            // the stored password. The completion goes to videoUrlCompleteListener, which chains
            // on to uploadVideo.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(coverFile));
            String sign = UpYunUtils.md5(Consts.PASSWORD);
            UploadEngine.getInstance().formUpload(coverFile, paramsMap, Consts.OPERATER, sign, videoUrlCompleteListener, progressVidoListener);

        }

    }

    private void uploadVideo() {
        // Uploads the file at the first selected item's original path, reusing the shared form
        // fields with content-md5 replaced by this file's hash. Success continues in
        // videoCompleteListener.
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        String sign = UpYunUtils.md5(Consts.PASSWORD);
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, sign, videoCompleteListener, progressVidoListener);
    }

    /*
     * 获取视频缩略图
     *
     * @param url 视频文件路径
     * @return 视频中的一帧，失败时为 null
     */
    public Bitmap getLocalVideoBitmap(String url) {
        Bitmap bitmap = null;
        // MediaMetadataRetriever takes the frame, and a bad path (IllegalArgumentException) leaves
        // the result null.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally, whether or not a frame was read.
                retriever.release();
            } catch (Exception releaseError) {
                // release() declares IOException from Android 10 on.
            }
        }

        return bitmap;
    }

    /**
     * Encodes the bitmap as JPEG and writes it to a file named by the current time
     * (yyyyMMddHHmmss) in the public directory. It returns that File even when the write failed,
     * and it recycles the bitmap, so callers must not draw it afterward.
     */
    public File compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 100;
        // Size is tested in whole KB by integer division. Example: 1300 KB at quality 100, 700 KB
        // at 90, then 450 KB at 80 ends the loop at quality 80; exactly 512000 bytes gives 500 and
        // stops.
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());


        String filename = formatter.format(date);

        File file = new File(FileUtils.getExternalPublicDirectory(), filename + ".png");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            try {
                outputStream.write(baos.toByteArray());
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The source bitmap is recycled once its bytes are written.
        recycleBitmap(image);

        return file;
    }

    /**
     * 回收Bitmap
     *
     * @param bitmaps
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        // A null array and null or already recycled entries are skipped, so calling it twice on
        // the same bitmap is harmless.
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
     * Image release path: http paths count as already uploaded, and each local path starts its own
     * upload whose callback goes to completeListener.
     */
    private void uploadImage() {
        for (String path : selStringImageList) {
            if (path.contains("http")) {
                uploadedCount++;
                locUploadDatas.add(path);
            } else {
                File file = new File(path);
                // A ".gif" path switches the watermark task to save as .gif; other images reset it
                // to .jpg. Because the map is shared, this also rewrites the apps field for the
                // next upload.
                if (path.contains(".gif")) {
                    initYouPaiYun("1");
                } else {
                    initYouPaiYun("");
                }
                // content-md5 is replaced with this file's hash right before its own formUpload.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                String sign = UpYunUtils.md5(Consts.PASSWORD);
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, sign, completeListener, null);
            }
        }
        // When every entry was already remote, no callback will come, so the update is sent here.
        if (uploadedCount == selStringImageList.size()) {
            releaseTopic();
        }
    }

    /**
     * Sends the full update: the ids, place, tag, title, image URLs, cover, video URL, media type,
     * nationwide flag and exposure choice.
     */
    private void releaseTopic() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("info_id", info_id);
            params.put("goods_id", goods_id);
            params.put("area_code", area);
            // The nationwide flag and media type are sent as the strings "1" and "0"; type is "1"
            // whenever selVideoPath is set.
            params.put("nation", cbCountry.isChecked() ? "1" : "0");
            params.put("position", mPosition);
            params.put("tag_id", typeId);
            params.put("title", edtContent.getText().toString().trim());
            // For a video post locUploadDatas is not refilled, so "images" carries whatever is in
            // the list.
            params.put("images", locUploadDatas.toArray(new String[locUploadDatas.size()]));
            params.put("cover", thumbUrl);
            params.put("type", TextUtils.isEmpty(selVideoPath) ? "0" : "1");
            params.put("video", video_success_url);
            params.put("token", HUtils.getToken());
            params.put("yz_exposure_type", es_v.getSelectType());

            // The Map is wrapped by JSONObject, which turns the String array into a JSON array in
            // the request body.
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "/topic/topic/updateTopic", jsonObject.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().
                                        fromJson(json, BaseBean.class);
                                switch (baseBean.getCode()) {
                                    case 0://0 请求成功
                                        baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<MyInfoOrderBean>>() {
                                        }.getType());
                                        MyInfoOrderBean data = (MyInfoOrderBean) baseBean.getInfo();
                                        // An order id above 0 means the update needs payment, so
                                        // the pay dialog opens. Otherwise the list screens are
                                        // told to refresh and the editor closes.
                                        if (data.getOrder_id() > 0) {
                                            showPayDialog(data, baseBean.getMessage());
                                        } else {
                                            toast(baseBean.getMessage());
                                            EventBus.getDefault().post(new TribeRefreshEvent(1));
                                            EditPostActivity.this.finish();
                                        }
                                        break;
                                    default://其他状态
                                        ToastUtil.showShortToast(baseBean.getMessage());

                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // The progress dialog from the release click is closed here after the
                            // response, whatever its outcome.
                            closeProgress();

                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * Pay dialog for the order: the id as text and the amount with two decimals, for example 5
     * becomes "5.00". Only a successful payment shows the update message, posts the refresh event
     * and closes the editor.
     */
    private void showPayDialog(MyInfoOrderBean data, String message) {
        SurePayView surePayView = new SurePayView(this,
                "" + data.getOrder_id(),
                data.getTitle(),
                new DecimalFormat("0.00").format(data.getAmount()),
                false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                ToastUtil.showShortToast(message);
                EventBus.getDefault().post(new TribeRefreshEvent(1));
                finish();

            }
        });
        surePayView.show();
    }

    /**
     * Builds the choice dialog but shows it only while the activity is not finishing; the dialog
     * is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, list);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 上传又拍云的一些配置文件
     */
    private void initYouPaiYun(String gif) {
        // Bucket, save-key and return fields for every form upload. The save-key uses date and
        // random placeholders with the file's own suffix.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray apps = new JSONArray();
        JSONObject thumb = new JSONObject();
        try {
            thumb.put("name", "thumb");
            thumb.put("x-gmkerl-thumb", "/watermark/url/" + "L2dta2VybC5qcGc=" + "/align/center");
            // An empty flag keeps the watermark copy as .jpg, and any non-empty flag (uploadImage
            // passes "1" for GIFs) makes it .gif.
            if (TextUtils.isEmpty(gif)) {
                thumb.put("save_as", "/path/to/wm_102.jpg");
            } else {
                thumb.put("save_as", "/path/to/wm_102.gif");
            }
            thumb.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(thumb);

        // The apps array is replaced on each call, so it always holds exactly one thumb task.
        paramsMap.put("apps", apps);
    }

    /**
     * Reads the media picker and address screen results back into the strip and the place label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick (RESULT_OK) replaces the selection; a cancel keeps the current
        // media.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // A new pick replaces the strip entirely rather than adding to it.
            selStringImageList.clear();
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
            if (!TextUtils.isEmpty(selVideoPath)) {
                // Any earlier video path is dropped, so the mode now follows only isImg and the
                // new pick.
                selVideoPath = "";
            }
            if (isImg) {
                // Choosing photos removes any attached goods, because goods are allowed only with
                // a video.
                clearGoods();
                //如果用户选择了照片，则清空掉之前的商品
                if (selectList.size() > 0) {
                    for (LocalMedia localMedia : selectList) {
                        // A compressed copy is preferred over the original path when the picker
                        // made one.
                        if (localMedia.isCompressed()) {
                            selStringImageList.add(localMedia.getCompressPath());
                        } else {
                            selStringImageList.add(localMedia.getPath());
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
            } else {
                //如果选择了视频

                if (selectList.size() > 0) {
                    // Only the first item counts in video mode; its path becomes selVideoPath and
                    // the single strip entry, and because it has no "http" uploadVideoUrl will
                    // upload it.
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed()) {
                        selVideoPath = localMedia.getCompressPath();
                    } else {
                        selVideoPath = localMedia.getPath();
                    }
                    selStringImageList.add(selVideoPath);

                    imgAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            // The address result is read for any result code, but only when data is present.
            if (data == null) {
                return;
            }
            mPosition = data.getStringExtra("name");
            // An empty place name shows the "在哪里" placeholder, and mPosition is sent empty.
            if (TextUtils.isEmpty(mPosition)) {
                tvAddress.setText("在哪里");
            } else {
                tvAddress.setText(mPosition);
            }

        }
    }

    /**
     * Receives the goods chosen in ReleaseVideoChoiceActivity on the main thread; only type 0 is
     * handled, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ReleaseVideosBean event) {
        if (event.getType() == 0) {
            cl_goods_info.setVisibility(View.VISIBLE);
            fl_delete.setVisibility(View.VISIBLE);
            tv_sale_num.setText(String.format("已售:%s", event.getData().getSales_volume()));
            tv_sale_price.setText(String.format("¥%s", event.getData().getPrice()));
            tv_goods_name.setText(event.getData().getName());
            // For goods in an activity ("1"), the activity price and activity name replace the
            // normal ones.
            if ("1".equals(event.getData().getIs_active())) {
                tv_sale_price.setText(String.format("¥%s", event.getData().getActivity_price()));
                tv_goods_name.setText(event.getData().getActivity_name());
            } else {
                tv_sale_price.setText(String.format("¥%s", event.getData().getPrice()));
                tv_goods_name.setText(event.getData().getName());
            }
            ImageUtil.loadImageMemory(this, event.getData().getImages(), iv_goods_img);
            // goods_id is what releaseTopic sends, so the chosen goods are attached only from this
            // point on.
            goods_id = event.getData().getId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in beforeSetView, so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    private void initDialog() {

    }
}
