/*
 * Second step of creating a profile page. It takes the first step's answers from the Intent,
 * parses a JSON list of tag groups into one row of selectable tags per group, and lets the user
 * pick up to six life photos. On "complete" it checks the input, then uploads the avatar to UpYun.
 * Only after the avatar's URL comes back does it start every life-photo upload. When the success
 * count equals the number of picked photos, it posts one JSON body to "couple/couple/insert".
 * selStringImageList is shared with PhotoAdepter, and the tag beans' select flags carry the user's
 * choices from the tag click handler into the request body.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CreateF_OcTagBean;
import com.fenrimex.team.lexbst.ui.adepter.PhotoAdepter;
import com.fenrimex.team.lexbst.ui.adepter.RecyclerItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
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
import org.json.JSONObject;

/**
 * 创建主页
 */
public class CityF_CreatePersonPage_SecondActivty extends BaseActivity implements View.OnClickListener {

    //标签数据
    private CreateF_OcTagBean createF_ocTagBean;
    /**
     * Holds one row per tag group; its adapter's data list is read again at submit time to build
     * question_list.
     */
    private RecyclerView tag_rv;
    /**
     * Also stores the user's choices by setting select flags on its item beans, so submission
     * reads those beans rather than the views.
     */
    private ImpTagAdapter impTagAdapter;
    private TextView complete_tv;
    //生活照
    private RecyclerView addimg_rv;
    // 添加图片
    private PhotoAdepter photoAdepter;
    // 已经选中的图片
    private ArrayList<String> selStringImageList = new ArrayList<>();
    //生活照
    private List<String> imgUrls_life = new ArrayList<>();

    //本地选择的图片集合
    private List<LocalMedia> dataList = new ArrayList<>();


    // 保存又拍云返回的头像地址
    private String upLoadAvater = "";
    //又拍云上传参数map
    private final Map<String, Object> paramsMap = new HashMap<>();
    // 最多上传图片的张数
    private int maxImgCount = 6;

    //前面page数据
    private String avatar;
    /**
     * Filled by initIntent from extras of the same names; an absent extra leaves the field null,
     * and commitInfo puts it in the post body unchanged.
     */
    private String username;
    private String address;
    private String job;
    private String sex;
    private String year;
    private String month;
    private String day;
    private String ocTagData;
    private String lat;
    private String lng;
    private String area_code;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.cityf_createpersonpage_second;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initIntent has to run first because resolveData parses ocTagData and initRv only builds
        // the tag list once createF_ocTagBean is set.
        initIntent();
        initView();
        resolveData();
        initRv();
        initYouPaiYun();
    }

    private void initIntent() {
        avatar = getIntent().getStringExtra("avatar");
        username = getIntent().getStringExtra("username");
        address = getIntent().getStringExtra("address");
        job = getIntent().getStringExtra("job");

        // Compared only against "男" in commitInfo; any other value, null included, is sent as "2".
        sex = getIntent().getStringExtra("sex");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        day = getIntent().getStringExtra("day");
        ocTagData = getIntent().getStringExtra("ocTagData");

        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        area_code = getIntent().getStringExtra("area_code");
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("创建主页");
        tag_rv = findViewById(R.id.tag_rv);
        complete_tv = findViewById(R.id.complete_tv);
        // 生活照
        addimg_rv = findViewById(R.id.addimg_rv);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        // The "more" button is hidden, though onClick still has a branch for it.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        complete_tv.setOnClickListener(this);

    }

    /**
     * Parses the tag-group JSON handed over by the first page; on a parse exception
     * createF_ocTagBean stays null and the user only sees a toast.
     */
    private void resolveData() {
        try {
            createF_ocTagBean = BstRequestClient.getInstance().getGson().fromJson(ocTagData, CreateF_OcTagBean.class);
        } catch (Exception e) {
            toast("数据异常,请稍后再试");
            e.printStackTrace();
        }
    }

    private void initRv() {
        //标签
        impTagAdapter = new ImpTagAdapter();

        // With no parsed tags, tag_rv gets no layout manager and the adapter keeps an empty data
        // list, so the complete check later finds no groups and blocks submission.
        if (createF_ocTagBean != null) {
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
            // Scrolling is turned off on the tag list's own layout manager.
            customLinearLayoutManager.setScrollEnabled(false);

            tag_rv.setLayoutManager(customLinearLayoutManager);
            tag_rv.setHasFixedSize(true);
            impTagAdapter.bindToRecyclerView(tag_rv);
            impTagAdapter.setNewData(createF_ocTagBean.getInfo().getList());
        }

        // 生活照
        photoAdepter = new PhotoAdepter(this, selStringImageList);
        // Caps the photo grid at maxImgCount (six), the same number the picker allows in
        // choosePhoto.
        photoAdepter.setMax(maxImgCount);
        // Four photo cells per row.
        addimg_rv.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        addimg_rv.setHasFixedSize(true);
        addimg_rv.setAdapter(photoAdepter);

        // A tap on the add cell opens the picker; a tap on any photo cell removes that photo at
        // once.
        addimg_rv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 类型1为添加图片的按钮
                if (photoAdepter.getItemViewType(position) == PhotoAdepter.TYPE_ADD) {
                    //拍照或相册
                    choosePhoto();
                } else {
                    //移除当前Item
                    if (dataList.size() > position) {
                        // The guard keeps this removal from throwing when dataList holds fewer
                        // entries than the path list; both lists are index-aligned after each
                        // picker result.
                        dataList.remove(position);
                    }
                    selStringImageList.remove(position);
                    // Refreshes the grid because selStringImageList is the very list the adapter
                    // was built with.
                    photoAdepter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Opens the gallery with dataList preselected, so the user edits the current selection and the
     * result replaces it wholly; request code 188 is the one onActivityResult matches.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)//外部样式
                .maxSelectNum(6)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)//多选
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)
                .compress(true)// 是否压缩
                .synOrAsy(false)//异步压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(true)// 是否显示gif图片
                .selectionMedia(dataList)// 传入已选图片
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(600)// 小于该大小的图片不压缩
                .forResult(188);
    }

    /**
     * paramsMap is shared by every upload; the save-key is a path template whose placeholders are
     * left for the upload service to fill.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");

    }

    //头像图片上传进度
    private UpProgressListener progressListener_avater = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    //头像上传结果监听
    private UpCompleteListener completeListener_avater = new UpCompleteListener() {
        // The avatar result gates the whole chain: only a success with code 200 stores the URL and
        // starts the life-photo uploads.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("头像上传失败, 请稍后再试");
                closeProgress();
            } else {
                // The service's response body is parsed into YouPaiYunBean to read its code and
                // url.
                YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    upLoadAvater = youPaiYunBean.getUrl();
                    // Life photos are started from here so that upLoadAvater is already set when
                    // commitInfo eventually runs.
                    upLoadLifePhoto();
                } else {
                    toast("头像上传失败,请稍后再试");
                    closeProgress();
                }
            }

        }
    };

    //生活照片上传进度
    private UpProgressListener progressListener_lifephoto = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };


    //已上传成功的生活照数量
    private int uploadedCount = 0;

    //生活照上传结果
    private UpCompleteListener completeListener_lifephoto = new UpCompleteListener() {
        // Counts each successful life-photo upload; URLs are appended in the order callbacks
        // arrive, not the order photos were picked.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                toast("生活照上传失败, 请稍后再试");
                closeProgress();
            } else {
                YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    uploadedCount += 1;
                    imgUrls_life.add(youPaiYunBean.getUrl());
                    // Example: with three photos the third success makes uploadedCount 3, equal to
                    // the list size, and triggers commitInfo. Any failure closes the progress
                    // dialog, and the count then never reaches the size, so nothing is committed.
                    if (uploadedCount == selStringImageList.size()) {
                        //生活照全部上传完毕，提交信息
                        commitInfo();
                    }
                } else {
                    toast("生活照上传失败,请稍后再试");
                    closeProgress();
                }
            }


        }
    };

    /**
     * Dispatches by view id: back closes the page, and "complete" validates the input and starts
     * the upload chain.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_back) {
            finish();
        } else if (i == R.id.ll_more) {
            List<CreateF_OcTagBean.InfoBean.ListBean> allData = impTagAdapter.getData();
            for (CreateF_OcTagBean.InfoBean.ListBean item : allData) {
                //遍历找到选中的tag
                List<CreateF_OcTagBean.InfoBean.ListBean.TagListBean> tag_list = item.getTag_list();
                for (CreateF_OcTagBean.InfoBean.ListBean.TagListBean tagChildBean : tag_list) {
                    boolean select = tagChildBean.isSelect();
                }
            }
        } else if (i == R.id.complete_tv) {

            //检测至少要上传一张生活照
            if (selStringImageList.size() <= 0) {
                ToastUtil.showShortToast("请上传生活照");
                return;
            }
            //检测每组标签都至少选中一项
            List<CreateF_OcTagBean.InfoBean.ListBean> allData = impTagAdapter.getData();
            // Starts true, so an empty group list keeps it true and submission is refused.
            boolean isEmpty = true;
            for (int i1 = 0; i1 < allData.size(); i1++) {
                // getViewByPosition returns null for rows without a bound view; such rows take the
                // else branch and count as satisfied. A row whose flow layout has zero selections
                // sets isEmpty and stops the loop.
                TagFlowLayout flowLayout = (TagFlowLayout) impTagAdapter.getViewByPosition(i1, R.id.my_exclusive_tag);
                if (flowLayout != null && flowLayout.getSelectedList().size() <= 0) {
                    isEmpty = true;
                    break;
                } else {
                    isEmpty = false;
                }
            }

            if (isEmpty) {
                ToastUtil.showShortToast("请选择你的专属标签");
                return;
            }

            //清空已经上传成功的图片列表
            imgUrls_life.clear();
            uploadedCount = 0;
            upLoadAvater();
        }
    }

    /**
     * Uses the local avatar path from the first page; an empty path shows a toast and returns
     * before the progress dialog opens.
     */
    private void upLoadAvater() {
        if (TextUtils.isEmpty(avatar)) {
            toast("请选择一张头像上传");
            return;
        }

        showProgress();

        File file_avater = new File(avatar);
        // The file's MD5 is placed in the shared paramsMap just before the form upload that sends
        // it.
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file_avater));
        UploadEngine.getInstance().formUpload(file_avater, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), completeListener_avater, progressListener_avater);
    }

    /**
     * The loop starts all uploads at once without waiting for any to finish;
     * completeListener_lifephoto counts results as they come back.
     */
    private void upLoadLifePhoto() {
        if (selStringImageList.size() <= 0) {
            toast("请选择你的生活照");
            return;
        }

        for (String path : selStringImageList) {
            File file_photo = new File(path);
            // Each pass overwrites content-md5 with this file's hash right before its own
            // formUpload call.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file_photo));
            UploadEngine.getInstance().formUpload(file_photo, paramsMap, Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD), completeListener_lifephoto, progressListener_lifephoto);
        }
    }

    /**
     * Builds the JSON request from the intent fields, the uploaded URLs and the tag selections,
     * then posts it.
     */
    private void commitInfo() {
        //提交数据
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("token", HUtils.getToken());
            postObj.put("cp_name", username);
            postObj.put("area_code", area_code);
            postObj.put("year", year);
            postObj.put("month", month);
            postObj.put("day", day);
            postObj.put("occupation", job);
            postObj.put("lat", lat);
            postObj.put("lng", lng);
            // Maps the displayed sex label to a code: "男" becomes "1", anything else "2".
            if ("男".equals(sex)) {
                postObj.put("sex", "1");
            } else {
                postObj.put("sex", "2");
            }
            postObj.put("address", address);
            postObj.put("avatar", upLoadAvater);

            //生活照
            JSONArray jsonArray_imgs = new JSONArray();
            for (String url : imgUrls_life) {
                jsonArray_imgs.put(url);
            }
            postObj.put("images", jsonArray_imgs);
            //专属标签
            List<CreateF_OcTagBean.InfoBean.ListBean> allData = impTagAdapter.getData();
            JSONArray jsonArray_allData = new JSONArray();
            for (CreateF_OcTagBean.InfoBean.ListBean item : allData) {
                JSONObject tagJsonObject = new JSONObject();
                JSONArray tagChildJSONArray = new JSONArray();

                tagJsonObject.put("id", item.getId());
                tagJsonObject.put("name", item.getName());
                tagJsonObject.put("alias", item.getAlias());

                List<CreateF_OcTagBean.InfoBean.ListBean.TagListBean> tag_list = item.getTag_list();
                for (CreateF_OcTagBean.InfoBean.ListBean.TagListBean tagChildBean : tag_list) {
                    if (tagChildBean.isSelect()) {
                        JSONObject tagChildJSONObject = new JSONObject();
                        tagChildJSONObject.put("id", tagChildBean.getId());
                        tagChildJSONObject.put("name", tagChildBean.getName());
                        tagChildJSONObject.put("question_id", tagChildBean.getQuestion_id());
                        tagChildJSONObject.put("question_alias", tagChildBean.getQuestion_alias());
                        tagChildJSONArray.put(tagChildJSONObject);
                    }
                }

                tagJsonObject.put("tag_list", tagChildJSONArray);
                jsonArray_allData.put(tagJsonObject);
            }
            postObj.put("question_list", jsonArray_allData);


            // The callback's finish closes the progress dialog whether or not the request
            // succeeded.
            BstRequestClient.getInstance().postNoFilt(this, "couple/couple/insert", postObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code "0" counts as success: it broadcasts CP_CREATE_SUC, opens the home
                        // page with isCreate "1" and closes this page. Other codes only show the
                        // server message.
                        if ("0".equals(jsonObject.getString("code"))) {
                            EventBus.getDefault().post(EventConfig.CP_CREATE_SUC);
                            toast(jsonObject.getString("message"));
                            startActivity(new Intent(CityF_CreatePersonPage_SecondActivty.this, CityF_HomePageActivity.class).putExtra("isCreate", "1"));
                            CityF_CreatePersonPage_SecondActivty.this.finish();
                        } else {
                            toast(jsonObject.getString("message"));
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
            toast("上传失败,请稍后再试");
            closeProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Result of the picker started in choosePhoto.
            case 188:
                if (resultCode == RESULT_OK) {
                    // The picker's list replaces dataList, and the path list is rebuilt from it so
                    // both stay index-aligned for removal.
                    dataList = PictureSelector.obtainMultipleResult(data);
                    selStringImageList.clear();
                    //压缩过的取压缩路径，否则取原路径
                    if (dataList.size() > 0) {
                        for (LocalMedia item : dataList) {
                            // A compressed image is uploaded from its compressed path; otherwise
                            // its original path is used.
                            if (item.isCompressed()) {
                                selStringImageList.add(item.getCompressPath());
                            } else {
                                selStringImageList.add(item.getPath());
                            }
                        }
                        photoAdepter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }


    /**
     * Binds one tag group per row: a title, an optional selected/max counter and a flow layout of
     * its tags.
     */
    private class ImpTagAdapter extends BaseQuickAdapter<CreateF_OcTagBean.InfoBean.ListBean, BaseViewHolder> {

        ImpTagAdapter() {
            super(R.layout.item_createf_imp_tag);
        }

        /**
         * Sets the selection limit, fills the flow layout and installs the click handler that
         * copies selections back into the beans.
         */
        @Override
        protected void convert(BaseViewHolder helper, CreateF_OcTagBean.InfoBean.ListBean item) {
            helper.setText(R.id.tag_title, item.getName());
            final TagFlowLayout my_exclusive_tag = helper.getView(R.id.my_exclusive_tag);

            // 设置可选择的tag数量，max_tag为0时不限制
            try {
                // max_tag arrives as a string; "0" means no limit, shown by hiding the counter and
                // passing -1. A non-numeric value makes parseInt throw, and the catch leaves the
                // limit as it was.
                if (!"0".equals(item.getMax_tag())) {
                    helper.setInVisible(R.id.tag_num, true);
                    // The counter is built from the flow layout's current selection at bind time,
                    // for example "(0/3)" for a fresh row with max_tag "3".
                    helper.setText(R.id.tag_num, "(" + my_exclusive_tag.getSelectedList().size() + "/" + item.getMax_tag() + ")");
                    my_exclusive_tag.setMaxSelectCount(Integer.parseInt(item.getMax_tag()));
                } else {
                    helper.setInVisible(R.id.tag_num, false);
                    my_exclusive_tag.setMaxSelectCount(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Tags are shown by ExclusiveAdapter, one view per TagListBean in the group.
            my_exclusive_tag.setAdapter(new ExclusiveAdapter(item.getTag_list()));

            my_exclusive_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                // Rebuilds the group's flags from the flow layout's selected indices. Example:
                // tags a, b, c with selection {0, 2} leaves a and c true and b false. Returns
                // false.
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //设定已选中个数
                    helper.setText(R.id.tag_num, "(" + my_exclusive_tag.getSelectedList().size() + "/" + item.getMax_tag() + ")");

                    //将之前全部保存为false
                    for (CreateF_OcTagBean.InfoBean.ListBean.TagListBean bean : item.getTag_list()) {
                        bean.setSelect(false);
                    }
                    //选择中的保存为true
                    for (Integer index : my_exclusive_tag.getSelectedList()) {
                        item.getTag_list().get(index).setSelect(true);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Inflates one TextView per tag, showing the tag's name.
     */
    private class ExclusiveAdapter extends TagAdapter<CreateF_OcTagBean.InfoBean.ListBean.TagListBean> {

        ExclusiveAdapter(List<CreateF_OcTagBean.InfoBean.ListBean.TagListBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CreateF_OcTagBean.InfoBean.ListBean.TagListBean item) {
            TextView tv = (TextView) LayoutInflater.from(CityF_CreatePersonPage_SecondActivty.this).inflate(R.layout.item_my_exclusive_tag,
                    parent, false);
            tv.setText(item.getName());

            return tv;
        }
    }
}
