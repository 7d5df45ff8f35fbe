/*
 * Shows a form for publishing a group listing and sends it to the server as a new entry, or as an
 * update when an existing listing id is passed in. At start it asks the server for price tiers and
 * top-level categories, and in edit mode for the existing listing, which fills the form. The two
 * QR images are uploaded as soon as they are picked. Thumbnails are uploaded only when the form is
 * sent, and the submit request goes out once every thumbnail has a remote URL. Each input change
 * re-checks whether the submit button should be enabled.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyDetailBean;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.InfoTop;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ReleaseSub;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.ColonySelectView;
import com.fenrimex.team.lexbst.ui.adepter.PhotoAlbumAdepter;
import com.fenrimex.team.lexbst.ui.adepter.RecyclerItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventGroupRefreshBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryOutBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.TopView;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several state fields are shared across callbacks. mType tells onActivityResult which picker
 * produced a result. paramsMap is reused by every upload. The *UpPath fields hold remote URLs,
 * which submitData sends.
 */
public class ReleaseColonyActivity extends BaseActivity implements View.OnClickListener {

    private TextView                   tvType;
    private TopView                    top_view;
    private EditText                   edtGroupName;
    private EditText                   edtGroupOwnerName;
    private EditText                   edtGroupDescribe;
    private ImageView                  ivGroupQr;
    private ImageView                  ivGroupOwnerQr;
    private View                       llDel;
    private View                       llDelOwner;
    private RecyclerView               rvThumbnail;
    private TextView                   tvSub;
    /**
     * These values are never passed to the picker, which always uses request code 188. They are
     * only stored in mType to route the result.
     */
    public final int REQUEST_SELECT_GROUP_QR  = 99;
    public final int REQUEST_SELECT_GROUP_OWNER_QR = 100;
    public final int REQUEST_SELECT_THUMBNAIL_PATH  = 101;
    private PhotoAlbumAdepter photoAlbumAdepter;
    /**
     * Set just before a picker opens and read in onActivityResult. Only one picker result can be
     * routed at a time.
     */
    private int                mType;
    private ColonySelectView selectView;
    /**
     * Stays empty until the category or detail response arrives. While it is empty, canClick keeps
     * the submit button disabled.
     */
    private String selectTypeId="";
    /**
     * Read from the intent in initView. A non-null value puts the screen in edit mode and triggers
     * the detail request.
     */
    private String infoId;

    /**
     * Opens the screen in create mode, with no infoId extra.
     */
    public static void getInstance(Context context){
        Intent intent = new Intent(context,ReleaseColonyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode. The id is sent as info_id in the detail request.
     */
    public static void getInstance(Context context,String infoId){
        Intent intent = new Intent(context,ReleaseColonyActivity.class);
        intent.putExtra("infoId",infoId);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        initThumbnail();
        initYouPaiYun();
        initTypeData();
        initInfoPriceData();
        initIntendData();
    }

    /**
     * Runs only in edit mode. Request failures are ignored, and the form then stays empty.
     */
    private void initIntendData() {
        if(infoId!=null){
            try{
                JSONObject requestJson = new JSONObject();
                requestJson.put("token", HUtils.getToken());
                requestJson.put("info_id", infoId);
                BstRequestClient.getInstance().postNoFilt(ReleaseColonyActivity.this, "group/group/detail", requestJson
                        .toString(), "", new RequestCallBack() {
                    @Override
                    public void onResponse(String result) {
                        setDetailData(result);
                    }

                    @Override
                    public void failed(Exception e) {

                    }

                    @Override
                    public void finish() {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The response is parsed twice. The first, untyped parse only reads code. The second, typed
     * parse reads the ColonyDetailBean payload, which is kept in colonyDetailBean so that
     * submitData switches to the update endpoint.
     */
    private void setDetailData(String result) {
        try{
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if(baseBean.getCode() == 0) {
                    baseBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<ColonyDetailBean>>(){}.getType());
                    colonyDetailBean = (ColonyDetailBean)baseBean.getInfo();
                edtGroupName.setText(colonyDetailBean.getData().getGroup_name());
                edtGroupOwnerName.setText(colonyDetailBean.getData().getGroup_owner_wechat());
                edtGroupDescribe.setText(colonyDetailBean.getData().getGroup_desc());
                // Only the first entry of each QR list is used. If a list is empty, the exception
                // is caught below and the remaining fields stay unfilled.
                PictureUtil.LoadImage11(ApplicationUtil.getContext(),colonyDetailBean.getData().getGroup_qrcode().get(0),ivGroupQr);
                // The stored remote URL goes straight into groupUpPath, so canClick treats the QR
                // as uploaded without another upload.
                groupUpPath=colonyDetailBean.getData().getGroup_qrcode().get(0);
                llDel.setVisibility(View.VISIBLE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(),colonyDetailBean.getData().getGroup_owner_qrcode().get(0),ivGroupOwnerQr);
                groupOwnerUpPath=colonyDetailBean.getData().getGroup_owner_qrcode().get(0);
                llDelOwner.setVisibility(View.VISIBLE);
                // thumbnailPath now holds remote URLs. subData recognises them as already uploaded
                // because no local file exists and they contain "http".
                thumbnailPath.clear();
                if(colonyDetailBean.getData().getGroup_thumb()!=null&&colonyDetailBean.getData().getGroup_thumb().size()>0){
                    thumbnailPath.addAll(colonyDetailBean.getData().getGroup_thumb());
                    for(String path:colonyDetailBean.getData().getGroup_thumb()){
                        LocalMedia item=new LocalMedia();
                        item.setPath(path);
                        item.setMimeType(PictureMimeType.TYPE_IMAGE);
                        // Each existing thumbnail is also wrapped as a LocalMedia, so that the
                        // picker shows it as preselected.
                        selectThumbList.add(item);
                    }
                }
                photoAlbumAdepter.notifyDataSetChanged();
                tvType.setText(colonyDetailBean.getData().getC_name());
                selectTypeId = colonyDetailBean.getData().getCid();
                selectView.setName(colonyDetailBean.getData().getC_name());
                // The setText calls above already fired textWatcher, but at that point the QR URLs
                // were still empty. This final check sees the complete state.
                resetUploadStatus();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The progress indicator shown here is closed in finish, which runs whatever the response.
     */
    private void initInfoPriceData() {
        try{
            showProgress();
            JSONObject requestJson = new JSONObject();
            requestJson.put("area_code", HUtils.getLocAreacodeSelect());
            requestJson.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseColonyActivity.this, "group/group/price", requestJson
                    .toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try{
                        InfoTop infoTop=BstRequestClient.getInstance().getGson().fromJson(result,InfoTop.class);
                        if (infoTop.getCode()==0){
                            List<Integer> topList = infoTop.getInfo().getPrice();
                            if(topList!=null&&topList.size()>0){
                                // The first four entries are passed to the top view in list order,
                                // with -1 as a fifth value.
                                top_view.setTopData(topList.get(0),topList.get(1),topList.get(2),topList.get(3),-1);
                            }
                        }else {
                            toast(infoTop.getMessage());
                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The adapter receives the same thumbnailPath list instance. Changing that list and then
     * calling notifyDataSetChanged is how the grid of four columns updates.
     */
    private void initThumbnail() {
        photoAlbumAdepter = new PhotoAlbumAdepter(this,thumbnailPath);
        rvThumbnail.setLayoutManager(new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false));
        rvThumbnail.setHasFixedSize(true);
        rvThumbnail.setAdapter(photoAlbumAdepter);
        rvThumbnail.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cells of view type 1 open the multi-picker with up to 9 images and the current
                // selection. Any other cell removes its image.
                if(photoAlbumAdepter.getItemViewType(position)==1){
                    mType=REQUEST_SELECT_THUMBNAIL_PATH;
                    choosePhoto(selectThumbList,9);
                }else{
                    // selectThumbList can be shorter than thumbnailPath, so removal from it is
                    // guarded by size.
                    if(selectThumbList.size()>position){
                        selectThumbList.remove(position);
                    }
                    // The removed string is kept so the same entry can be removed from
                    // thumbnailUpPath by value rather than by position.
                    String removedPath = thumbnailPath.remove(position);
                    // thumbnailUpPath is only filled during submit. When it is empty, there is
                    // nothing to remove from it.
                    if(thumbnailUpPath!=null&&thumbnailUpPath.size()>0){
                        thumbnailUpPath.remove(removedPath);
                    }
                    photoAlbumAdepter.notifyDataSetChanged();
                    resetUploadStatus();

                }
            }
        }));
    }

    /**
     * The picker returns to onActivityResult with request code 188. The list passed in is shown as
     * preselected, and max limits the count: 1 for each QR and 9 for thumbnails.
     */
    private void choosePhoto(List<LocalMedia> list,int max) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .maxSelectNum(max)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)
                .selectionMode(2)// 多选
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(true)
                .selectionMedia(list)
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(600)// 小于多少kb的图片不压缩
                .forResult(188);
    }

    /**
     * These are the upload form parameters shared by every upload. Each upload writes its own
     * content-md5 into this map just before calling formUpload, so the value always belongs to the
     * file being sent.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Fills the keys that stay the same for every upload, once, at start. save-key stores each
     * file under a date folder with a random name. apps attaches one image-processing task to the
     * upload.
     */
    private void initYouPaiYun() {
        //传入SPACE参数
        paramsMap.put("bucket", Consts.SPACE);
        //保存到云端的路径
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        //表单提交成功后的返回URL
        paramsMap.put("return-url", "httpbin.org/post");

        // 缩略图样式
        JSONArray json_array = new JSONArray();
        JSONObject image_thumb = new JSONObject();
        try {
            image_thumb.put("name", "thumb");
            image_thumb.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            image_thumb.put("save_as", "/path/to/wm_102.jpg");
            image_thumb.put("notify_url", "http://httpbin.org/post");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        json_array.put(image_thumb);
        paramsMap.put("apps", json_array);
    }

    /**
     * Requests the top-level category list, using pid 0. The first remaining entry becomes the
     * default selection, and the full list feeds the selection popup.
     */
    private void initTypeData() {
        try{
            showProgress();
            JSONObject requestJson = new JSONObject();
            requestJson.put("pid", "0");
            requestJson.put("own", "1");
            requestJson.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseColonyActivity.this, "Industry/lists", requestJson
                    .toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try{
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<IndustryOutBean>>(){}.getType());
                        if(baseBean.getCode() == 0) {
                            if(((IndustryOutBean)baseBean.getInfo()).getList()!=null&&((IndustryOutBean)baseBean.getInfo()).getList().size()>0){
                                // Drops the single entry named "全部". For example, [全部, A, B]
                                // becomes [A, B], and A is preselected.
                                for(IndustryInBean item:((IndustryOutBean)baseBean.getInfo()).getList()){
                                    if(item.getName().equals("全部")){
                                        ((IndustryOutBean)baseBean.getInfo()).getList().remove(item);
                                        break;
                                    }
                                }
                                tvType.setText(((IndustryOutBean)baseBean.getInfo()).getList().get(0).getName());
                                selectTypeId = ((IndustryOutBean)baseBean.getInfo()).getList().get(0).getId();
                                selectView.setData(((IndustryOutBean)baseBean.getInfo()).getList());
                            }
                        }else {
                            toast(baseBean.getMessage());
                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The infoId extra is read here, before initIntendData checks it. The three text fields share
     * one watcher, so typing in any of them re-checks the submit button.
     */
    private void initView() {
        infoId = getIntent().getStringExtra("infoId");
        ((TextView)findViewById(R.id.title_text)).setText("发布微信群");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        top_view = (TopView) findViewById(R.id.top_view);
        edtGroupName = (EditText) findViewById(R.id.edt_group_name);
        edtGroupName.addTextChangedListener(textWatcher);
        edtGroupOwnerName = (EditText) findViewById(R.id.edt_group_owner_name);
        edtGroupOwnerName.addTextChangedListener(textWatcher);
        findViewById(R.id.ll_type).setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tv_type);
        edtGroupDescribe = (EditText) findViewById(R.id.edt_group_describe);
        edtGroupDescribe.addTextChangedListener(textWatcher);
        ivGroupQr = (ImageView) findViewById(R.id.iv_group_qr);
        ivGroupQr.setOnClickListener(this);
        llDel = findViewById(R.id.ll_del);
        llDel.setOnClickListener(this);
        ivGroupOwnerQr = (ImageView) findViewById(R.id.iv_group_owner_qr);
        ivGroupOwnerQr.setOnClickListener(this);
        llDelOwner = findViewById(R.id.ll_del_owner);
        llDelOwner.setOnClickListener(this);
        rvThumbnail = (RecyclerView) findViewById(R.id.rv_thumbnail);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        tvSub.setOnClickListener(this);
        selectView = new ColonySelectView(this);
        // A choice in the popup updates the label and the id, which submitData sends as cid. It
        // then re-checks the button, since an empty id disables it.
        selectView.setOnItemSelectListener(new ColonySelectView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, IndustryInBean industryInBean) {
                tvType.setText(industryInBean.getName());
                selectTypeId = industryInBean.getId();
                resetUploadStatus();
            }
        });
    }

    /**
     * Only touches that reach the activity, meaning no child view consumed them, hide the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_colony;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_type:
                showWindow();
                break;
            case R.id.iv_group_qr:
                selectGroupQr();
                break;
            // Clears the local path, the remote URL and the preselection together. Loading the
            // empty path clears the image. Because groupUpPath is now empty, resetUploadStatus
            // disables the submit button.
            case R.id.ll_del:
                groupQrPath ="";
                groupUpPath ="";
                selectCodeList.clear();
                llDel.setVisibility(View.GONE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), groupQrPath, ivGroupQr);
                resetUploadStatus();
                break;
            case R.id.iv_group_owner_qr:
                selectGroupOwnerQr();
                break;
            // Does the same as the group QR case, but for the owner QR and its own fields.
            case R.id.ll_del_owner:
                groupOwnerQrPath = "";
                groupOwnerUpPath = "";
                selectLeaderCodeList.clear();
                llDelOwner.setVisibility(View.GONE);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), groupOwnerQrPath, ivGroupOwnerQr);
                resetUploadStatus();
                break;
            // The progress shown here is closed by submitData's finish callback, or by
            // completeThumbnail after each upload.
            case R.id.tv_sub:
                showProgress();
                subData();
                break;
        }
    }

    private void subData() {
        // Entries without "http" are dropped first, so each attempt keeps only the remote URLs
        // (added once, however often the form is sent). Fresh uploads then append to it.
        Iterator<String> upPathIterator = thumbnailUpPath.iterator();
        while(upPathIterator.hasNext()){
            if(!upPathIterator.next().contains("http")){
                upPathIterator.remove();
            }
        }
        if(thumbnailPath.size()>0){
            for(String path:thumbnailPath){
                File   file   = new File(path);
                if(file.exists()){
                    // content-md5 is rewritten for each file before its upload starts. Uploads run
                    // concurrently and all share completeThumbnail.
                    paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                    UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeThumbnail, progressListener);
                }else{
                    if(path.contains("http")&&!thumbnailUpPath.contains(path)){
                        thumbnailUpPath.add(path);
                    }
                }
            }
            // This check also runs inside completeThumbnail. When every thumbnail is
            // already remote, this check after the loop is what submits.
            if(thumbnailUpPath.size()==thumbnailPath.size())
                submitData();
        }else{
            // With no thumbnails there is nothing to upload, so the form is sent at once.
            submitData();
        }
    }
    /**
     * An existing colonyDetailBean selects the update endpoint and adds its id. Otherwise a new
     * listing is inserted. Errors thrown while building the request are only logged.
     */
    private void submitData() {
        try{
            JSONObject subJson = new JSONObject();
            String url = "group/group/insert";
            if(colonyDetailBean!=null){
                url = "group/group/update";
                subJson.put("id",colonyDetailBean.getData().getId());
            }
            subJson.put("group_name",edtGroupName.getText().toString().trim());
            subJson.put("group_owner_wechat",edtGroupOwnerName.getText().toString().trim());
            JSONArray group_owner_qrcodeJson = new JSONArray();
            // Each QR URL is sent as an array with one element.
            group_owner_qrcodeJson.put(groupOwnerUpPath);
            subJson.put("group_owner_qrcode",group_owner_qrcodeJson);
            subJson.put("group_desc",edtGroupDescribe.getText().toString().trim());
            JSONArray group_qrcodeJson = new JSONArray();
            group_qrcodeJson.put(groupUpPath);
            subJson.put("group_qrcode",group_qrcodeJson);
            JSONArray thumbJson = new JSONArray();
            for(String  upPath:thumbnailUpPath){
                thumbJson.put(upPath);
            }
            subJson.put("group_thumb",thumbJson);
            // The chosen price tier is sent as a string.
            subJson.put("amount",top_view.getTopMoney()+"");
            subJson.put("cid",selectTypeId);
            subJson.put("area", HUtils.getLocAreacodeSelect());
            subJson.put("lat", HUtils.getLat());
            subJson.put("lng", HUtils.getLng());
            subJson.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(ReleaseColonyActivity.this, url, subJson
                    .toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try{
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if(baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(result,
                                    new TypeToken<BaseBean<ReleaseSub>>(){}.getType());
                            ReleaseSub releaseSub =(ReleaseSub) baseBean.getInfo();
                            // A non-zero order_id means payment is needed first, so the payment
                            // view opens. Otherwise the detail screen opens at once, using the new
                            // id in create mode or the existing info_id in edit mode. An event
                            // then asks group lists to refresh, and this screen closes.
                            if(releaseSub.getOrder_id()!=0){
                                showSurePayView(releaseSub);
                            }else {
                                Intent  intent = new Intent(ReleaseColonyActivity.this, ColonyDetailActivity.class);
                                if(colonyDetailBean ==null){
                                    intent.putExtra("infoId", releaseSub.getId()+"");
                                }else {
                                    intent.putExtra("infoId", colonyDetailBean.getData().getInfo_id() +"");
                                }
                                startActivity(intent);
                                EventBus.getDefault().post(new EventGroupRefreshBean(0));
                                ReleaseColonyActivity.this.finish();
                            }
                        }else {
                            toast(baseBean.getMessage());
                        }
                    }catch (Exception e){
                        try{
                            e.printStackTrace();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The payment view receives the order id, title and amount. After payment succeeds it runs the
     * same navigation as a free submission, but takes the id from releaseSub.getInfo_id().
     */
    private void showSurePayView(final ReleaseSub releaseSub) {
        SurePayView surePayView = new SurePayView(this,releaseSub.getOrder_id()+"",releaseSub.getTitle(),releaseSub.getAmount(),false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                Intent  intent = new Intent(ReleaseColonyActivity.this, ColonyDetailActivity.class);
                intent.putExtra("infoId", releaseSub.getInfo_id());
                startActivity(intent);
                EventBus.getDefault().post(new EventGroupRefreshBean(0));
                finish();
            }
        });
        surePayView.show();
    }

    /**
     * mType is set before the picker opens so that onActivityResult routes the image to the owner
     * QR. The current selection is passed with a max of 1.
     */
    private void selectGroupOwnerQr() {
        mType = REQUEST_SELECT_GROUP_OWNER_QR;
        choosePhoto(selectLeaderCodeList,1);
    }

    /**
     * This is the group QR counterpart of selectGroupOwnerQr.
     */
    private void selectGroupQr() {
        mType = REQUEST_SELECT_GROUP_QR;
        choosePhoto(selectCodeList,1);
    }

    /**
     * Reuses the popup built in initView, which already carries the selection listener and the
     * category data.
     */
    private void showWindow() {
        if(selectView==null){
            selectView = new ColonySelectView(this);
        }
        selectView.show();
    }

    /**
     * This is set only by the detail response. Being non-null is what puts submitData in update
     * mode.
     */
    private ColonyDetailBean colonyDetailBean;
    /**
     * The local file path of the picked group QR, used for display and upload. canClick checks
     * groupUpPath instead.
     */
    private String groupQrPath = "";
    private String groupOwnerQrPath = "";
    /**
     * The remote URL returned by the upload, or the stored URL in edit mode. This is the value
     * submitted.
     */
    private String groupUpPath = "";
    private String groupOwnerUpPath = "";
    /**
     * Remote thumbnail URLs. Submission starts when this list's size equals thumbnailPath's size.
     */
    private List<String> thumbnailUpPath = new ArrayList<>();
    /**
     * Shared with photoAlbumAdepter. Each entry is either a local file path or a remote URL.
     */
    private ArrayList<String> thumbnailPath = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * These hold each picker's current selection, so reopening a picker shows it preselected.
     */
    private List<LocalMedia> selectCodeList = new ArrayList<>();
    private List<LocalMedia> selectLeaderCodeList = new ArrayList<>();
    private List<LocalMedia> selectThumbList = new ArrayList<>();


    /**
     * Only successful results for request code 188 are handled, and mType decides which target
     * receives them. For a QR, the first image is used, with the compressed path preferred when
     * present, and its upload starts at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if(selectList.size()>0){
                if(mType == REQUEST_SELECT_GROUP_QR){
                    selectCodeList = selectList;
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed())
                        groupQrPath = localMedia.getCompressPath();
                    else
                        groupQrPath = localMedia.getPath();
                    llDel.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), groupQrPath, ivGroupQr);
                    upLoadGroupQr(groupQrPath);
                } else if (mType == REQUEST_SELECT_GROUP_OWNER_QR){
                    selectLeaderCodeList = selectList;
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed())
                        groupOwnerQrPath = localMedia.getCompressPath();
                    else
                        groupOwnerQrPath = localMedia.getPath();
                    llDelOwner.setVisibility(View.VISIBLE);
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), groupOwnerQrPath, ivGroupOwnerQr);
                    upLoadGroupOwnerQr(groupOwnerQrPath);
                } else if (mType == REQUEST_SELECT_THUMBNAIL_PATH){
                    selectThumbList = selectList;
                    thumbnailPath.clear();
                    for(LocalMedia item:selectList){
                        if (item.isCompressed())
                            thumbnailPath.add(item.getCompressPath());
                        else
                            thumbnailPath.add(item.getPath());
                    }
                    photoAlbumAdepter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Computes the file's MD5 into the shared map, shows progress and starts the upload. The
     * operator password is passed MD5-hashed. The listener stores the resulting URL.
     */
    private void upLoadGroupOwnerQr(String groupOwnerQrPath) {
        File   file   = new File(groupOwnerQrPath);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        showProgress();
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), uploadGroupOwnerQr, progressListener);
    }

    /**
     * Closes the progress on every outcome. Only a response code of 200 stores the URL into
     * groupOwnerUpPath and re-checks the submit button. Any other outcome leaves the previous URL
     * unchanged.
     */
    private UpCompleteListener uploadGroupOwnerQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if(!isSuccess){
                toast("群主二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result,YouPaiYunBean.class);
            if(youPaiYunBean.getCode()==200){
                groupOwnerUpPath = youPaiYunBean.getUrl();
                resetUploadStatus();
                toast("上传成功");
            }else{
                toast("群主二维码上传失败, 请稍后再试");
            }
        }
    };

    /**
     * This is the group QR counterpart of upLoadGroupOwnerQr, and its result goes to
     * uploadGroupQr.
     */
    private void upLoadGroupQr(String groupQrPath) {
        File   file   = new File(groupQrPath);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        showProgress();
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), uploadGroupQr, progressListener);
    }

    /**
     * Same flow as uploadGroupOwnerQr, but the URL goes into groupUpPath.
     */
    private UpCompleteListener uploadGroupQr = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if(!isSuccess){
                toast("群二维码上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result,YouPaiYunBean.class);
            if(youPaiYunBean.getCode()==200){
                groupUpPath = youPaiYunBean.getUrl();
                resetUploadStatus();
                toast("上传成功");
            }else{
                toast("群二维码上传失败, 请稍后再试");
            }
        }
    };

    /**
     * Each successful upload appends its URL. When the count reaches thumbnailPath's size,
     * submitData runs. If any upload fails, the count stays short for that attempt and nothing is
     * sent. The next press of submit drops non-"http" entries and uploads again.
     */
    private UpCompleteListener completeThumbnail = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if(!isSuccess){
                toast("群缩略图上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result,YouPaiYunBean.class);
            if(youPaiYunBean.getCode()==200){
                thumbnailUpPath.add(youPaiYunBean.getUrl());
                if(thumbnailUpPath.size()==thumbnailPath.size())
                    submitData();
            }else{
                toast("群缩略图上传失败, 请稍后再试");
            }
        }
    };


    /**
     * Upload progress is not shown. The library requires a listener, so this one does nothing.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     * The button is enabled when canClick returns true and disabled otherwise. Each state has its
     * own background drawable.
     */
    private void resetUploadStatus() {
        if(canClick()){
            tvSub.setBackgroundResource(R.drawable.btn_bg_false);
            tvSub.setEnabled(true);
        }else{
            tvSub.setBackgroundResource(R.drawable.btn_bg);
            tvSub.setEnabled(false);
        }
    }

    /**
     * Requires non-blank trimmed name, owner and description, both remote QR URLs, and a category
     * id. Thumbnails and price are not checked. For example, a group name of only spaces trims to
     * empty and keeps the button disabled.
     */
    private boolean canClick() {
        return !(edtGroupName.getText().toString().trim().isEmpty()||
                edtGroupOwnerName.getText().toString().trim().isEmpty()||
        edtGroupDescribe.getText().toString().trim().isEmpty()|| TextUtils.isEmpty(groupUpPath)||
        TextUtils.isEmpty(selectTypeId)||
        TextUtils.isEmpty(groupOwnerUpPath));
    }

    /**
     * Shared by the three text fields. Only afterTextChanged acts, re-checking the submit button
     * after each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            resetUploadStatus();
        }
    };
}
