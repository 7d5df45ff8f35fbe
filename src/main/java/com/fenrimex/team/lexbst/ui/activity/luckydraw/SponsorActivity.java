/*
 * Collects a prize's name, description, quantity, expiry date and one photo, then submits it in
 * two asynchronous steps. First it uploads the first path in AlbumList to UpYun with the
 * form-upload engine. On a success code, the returned URL and the form fields are posted to
 * "PlatformPrize/add". AlbumList is shared by the photo grid adapter, canClick and the submit
 * path, and jussage re-checks the submit button after every text edit, date pick, photo add and
 * photo removal. The progress indicator shown on submit is closed on each upload failure and on
 * every API callback.
 */
package com.fenrimex.team.lexbst.ui.activity.luckydraw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.PhotoPrizeAdepter;
import com.fenrimex.team.lexbst.ui.adepter.RecyclerItemClickListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.MyLinearLayout;
import com.fenrimex.team.lexbst.utils.SelectDialog;
import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.lexbst.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;
import com.google.gson.Gson;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorActivity extends BaseActivity implements View.OnClickListener {
    private ImagePicker imagePicker;
    private RecyclerView recycler_view;
    private PhotoPrizeAdepter photoPrizeAdepter = null;
    /**
     * Caps the number of photos. The picker limit is albumMax minus the current AlbumList size, so
     * once one photo is held the limit becomes 0.
     */
    private int albumMax = 1;
    /**
     * Local file paths of the chosen photos in display order. The adapter reads this same list, so
     * each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<String> AlbumList = new ArrayList<>();
    private ScrollView root_view;
    private MyLinearLayout root;
    private Button commit_check_btn;
    private TextView prize_use_time_et;
    private EditText prize_name_edtx, prize_describle_et, prize_num_et;
    /**
     * UpYun form-upload parameters, built once in initYouPaiYun and reused for every upload. Only
     * "content-md5" is rewritten per file, in uploadPic.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    private TimePickerView pvTime;
    public final int REQUEST_ALMUM_SELECT = 101;

    @Override
    protected void beforeSetView() {
        // initView must run first, because click, addTextViewWatcher, ablumAdepterInit and
        // initTimePicker dereference the view fields it assigns and would throw
        // NullPointerException before it.
        initView();
        click();
        addTextViewWatcher();
        initPickView();
        ablumAdepterInit();
        initYouPaiYun();
        initTimePicker();
    }

    private void initTimePicker() {
        // The current time becomes the lower bound of the picker range, so earlier dates cannot be
        // chosen. The null end leaves the upper bound to the picker's default.
        Calendar startDate = Calendar.getInstance();//系统当前时间
        startDate.setTime(new Date());
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is shown as yyyy-MM-dd, and the button state is re-evaluated.
                // The date itself is not part of canClick, so this call only refreshes the state.
                prize_use_time_et.setText(getTime(date));
                jussage();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .isDialog(true)//是否显示为对话框样式
                .setTitleText("选择到期时间")
                .setCancelColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setRangDate(startDate, null)
                .build();

        // The picker is built with isDialog(true), so it may own a dialog. Its container is
        // stretched to full width with no side margins, and the window is pinned to the bottom
        // with a slide animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    private String getTime(Date date) {
        // A new formatter is built on each call, using the default locale and time zone, so it is
        // never shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    private void click() {
        commit_check_btn.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("我要赞助");
        commit_check_btn = (Button) findViewById(R.id.commit_check_btn);
        prize_name_edtx = (EditText) findViewById(R.id.prize_name_edtx);
        prize_describle_et = (EditText) findViewById(R.id.prize_describle_et);
        prize_num_et = (EditText) findViewById(R.id.prize_num_et);
        prize_use_time_et = (TextView) findViewById(R.id.prize_use_time_et);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        root = (MyLinearLayout) findViewById(R.id.root);
        root_view = (ScrollView) findViewById(R.id.root_view);
        // Both touch listeners return false, so the touch still reaches child views and the
        // ScrollView keeps scrolling. The listeners only dismiss the keyboard.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        findViewById(R.id.arrive_time_real).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_check_btn://提交
                hideSoftInput();
                // Submission starts only when at least one photo exists, and only the first path
                // is uploaded. With an empty list the tap does nothing and no progress is shown.
                if (AlbumList.size() > 0) {
                    showProgress();
                    // The upload runs asynchronously. The rest of the submit chain continues in
                    // completeListener and then in addPrize.
                    uploadPic(AlbumList.get(0));
                }
                break;
            case R.id.ll_back:
                hideSoftInput();
                finish();
                break;
            case R.id.arrive_time_real:
                hideSoftInput();
                // pvTime is built by initTimePicker during beforeSetView, so it exists by the time
                // this click can arrive.
                pvTime.show();
                break;
            default:
                break;
        }
    }

    /**
     * 判断是都能点击
     */
    private void jussage() {
        // Enabled state and background change together. The text color is white in both branches.
        if (canClick()) {
            commit_check_btn.setBackgroundResource(R.drawable.yello_prize_bg);
            commit_check_btn.setEnabled(true);
            commit_check_btn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            commit_check_btn.setBackgroundResource(R.drawable.btn_bg);
            commit_check_btn.setEnabled(false);
            commit_check_btn.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void addTextViewWatcher() {
        // The button starts disabled and stays so until jussage finds every required field filled.
        commit_check_btn.setEnabled(false);
        prize_name_edtx.addTextChangedListener(textWatcher);
        prize_describle_et.addTextChangedListener(textWatcher);
        prize_num_et.addTextChangedListener(textWatcher);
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
            jussage();
        }
    };

    private boolean canClick() {
        // Fields are trimmed, so whitespace-only input counts as empty. For example, a name of "
        // " keeps the button disabled. The expiry date is not checked here.
        return !(prize_name_edtx.getText().toString().trim().isEmpty() || prize_describle_et.getText().toString().trim().isEmpty()
                || prize_num_et.getText().toString().trim().isEmpty()
                || AlbumList.size() <= 0);
    }

    //初始化选图
    private void initPickView() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        // With cropping off, the picker returns the original image paths, which onActivityResult
        // then compresses or keeps.
        imagePicker.setCrop(false);
    }

    private void ablumAdepterInit() {
        photoPrizeAdepter = new PhotoPrizeAdepter(SponsorActivity.this, AlbumList);
        // Three columns, laid out vertically. Cell positions map to AlbumList indexes, as the
        // removal branch below relies on.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(photoPrizeAdepter);
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(SponsorActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // ImagePicker is a shared instance, so its options are set again on every tap. The
                // dialog branches then narrow the limit to the remaining slots.
                imagePicker.setSelectLimit(albumMax);
                imagePicker.setMultiMode(true);//多选
                // The add slot opens the camera or album chooser.
                // Tapping any other cell removes that photo at once, so the adapter positions must
                // match the AlbumList indexes.
                int type = photoPrizeAdepter.getItemViewType(position);
                if (type == PhotoPrizeAdepter.TYPE_ADD) {
                    List<String> dialogItems = new ArrayList<>();
                    dialogItems.add("拍照");
                    dialogItems.add("相册");
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0: // 拍照
                                    // Limit is the remaining slot count. With albumMax 1 and an
                                    // empty list it is 1.
                                    ImagePicker.getInstance().setSelectLimit(albumMax - AlbumList.size());
                                    Intent intent = new Intent(SponsorActivity.this, ImageGridActivity.class);
                                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                                    startActivityForResult(intent, REQUEST_ALMUM_SELECT);
                                    break;
                                case 1: // 相册选择
                                    ImagePicker.getInstance().setSelectLimit(albumMax - AlbumList.size());
                                    Intent albumIntent = new Intent(SponsorActivity.this, ImageGridActivity.class);
                                    startActivityForResult(albumIntent, REQUEST_ALMUM_SELECT);

                                    break;
                            }
                        }
                    }, dialogItems);
                } else {
                    // The photo is removed by adapter position with no confirmation. Then the grid
                    // and the button state are refreshed.
                    AlbumList.remove(position);
                    photoPrizeAdepter.notifyDataSetChanged();
                    jussage();
                }
            }
        }));
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is shown only while the activity is not finishing, which avoids attaching a
        // window to a closing activity. The dialog is returned either way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void initYouPaiYun() {
        // The bucket and the server-side save-key template decide the stored path. The
        // placeholders expand on the server to date folders and a random name that keeps the file
        // suffix.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // 图片缩略图类型

        JSONArray params = new JSONArray();
        JSONObject thumbObject = new JSONObject();
        try {
            thumbObject.put("name", "thumb");
            thumbObject.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            thumbObject.put("save_as", "/path/to/wm_102.jpg");
            thumbObject.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(thumbObject);
        paramsMap.put("apps", params);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sponsor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code is handled, and then only for REQUEST_ALMUM_SELECT.
        // Any other result leaves AlbumList unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//已选中的图片
            //添加图片返回
            if (data != null && data.getSerializableExtra("extra_result_items") != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0)
                    switch (requestCode) {
                        case REQUEST_ALMUM_SELECT:
                            // Reads the same extra a second time. The outer images list already
                            // proved it non-empty.
                            ArrayList<ImageItem> albumImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                            if (albumImages != null) {
                                for (ImageItem item : albumImages) {
                                    //较小的图片和gif不压缩;其余压缩
                                    if (FileUtil.getFileSize(item.path) < 500) {
                                        AlbumList.add(item.path);
                                    } else {
                                        if (item.path.contains(".gif")) {
                                            AlbumList.add(item.path);
                                        } else {
                                            File file = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(item.path));
                                            AlbumList.add(file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                            // The grid is refreshed and the button re-evaluated after adding, so a
                            // newly added photo can enable submission.
                            photoPrizeAdepter.notifyDataSetChanged();
                            jussage();
                            break;
                    }

            }
        }
    }

    /**
     * 赞助
     */
    private void addPrize(String url) {
        try {
            JSONArray images = new JSONArray();
            // The request sends exactly one image URL, the one just returned by the upload.
            images.put(url);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("title", prize_name_edtx.getText().toString().trim());
            jsonObject.put("description", prize_describle_et.getText().toString().trim());
            jsonObject.put("images", images);
            // The quantity is sent as the trimmed text string, not parsed into a number.
            jsonObject.put("num", prize_num_et.getText().toString().trim());
            jsonObject.put("use_time", prize_use_time_et.getText().toString().trim());
            // The prize is accepted only when the parsed response code is 0, which closes the
            // activity. Any other code shows the server message. A parse failure is printed and
            // leaves the screen open.
            BstRequestClient.getInstance().postNoFilt(SponsorActivity.this, "PlatformPrize/add", jsonObject
                    .toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    // closeProgress is called from onResponse, failed and finish, so it may run
                    // more than once for one request.
                    closeProgress();
                    try {
                        RequestBean bean = new Gson().fromJson(t, RequestBean.class);
                        if (bean.getCode() == 0) {
                            SponsorActivity.this.finish();
                        } else {
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传图片
     */
    private void uploadPic(String path) {
        File file = new File(path);
        // The MD5 of this file is stored in the shared map before each upload, so the parameters
        // describe the file being sent.
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        // The operator name and an MD5 of the password constant are passed for signing. The
        // outcome arrives in completeListener, and progress reports go to the no-op
        // progressListener.
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils
                .md5(Consts.PASSWORD), completeListener, progressListener);
    }

    /**
     * Progress callbacks are ignored. The only feedback during upload is the progress shown at
     * submit.
     */
    private UpProgressListener progressListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (!isSuccess) {
                    closeProgress();
                    toast("图片上传失败,请稍后再试!" + result);
                    return;
                } else {
                    // A result that Gson cannot map throws. That exception is caught below and
                    // reported as an upload failure.
                    YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (bean.getCode() == 200) {
                        addPrize(bean.getUrl());
                    } else {
                        closeProgress();
                        toast("图片上传失败,请稍后再试!" + result);
                    }
                }
            } catch (Exception e) {
                closeProgress();
                toast("图片上传失败,请稍后再试!" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard, so a single gesture does not trigger it repeatedly.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            hideSoftInput();
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Returns quietly when no view has focus, the focused view has no window token, or the
        // input manager is unavailable.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
