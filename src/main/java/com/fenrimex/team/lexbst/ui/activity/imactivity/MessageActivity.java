/*
 * Runs a one-to-one chat screen for the peer named in the launch intent. It wires an input bar
 * that switches between text, an emoji panel, a "more" panel and a hold-to-talk voice button, and
 * it turns picked images, recorded videos and voice clips into form uploads through the UpYun
 * library. Media arrives from the gallery picker or RecordVideoActivity through onActivityResult,
 * or from AudioRecoderUtils through uiHandler. It then goes to sendImage, sendVideo or
 * endSendVoice, which check it and call the matching upLoad method. Every upload shares paramsMap,
 * which initYouPaiYun fills once, and reports to a complete listener for its media type that
 * closes the progress HUD when done or on failure. Camera, microphone and storage permission
 * requests are chained so that each answer starts the next request.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.adapters.MessageAdapter;
import com.fenrimex.team.lexbst.immanager.audio.AudioRecoderUtils;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.event.IMImageLoadSucc;
import com.fenrimex.team.lexbst.immanager.imwedge.TemplateTitle;
import com.fenrimex.team.lexbst.immanager.model.ImageMessage;
import com.fenrimex.team.lexbst.immanager.model.Message;
import com.fenrimex.team.lexbst.immanager.recordvideo.RecordVideoActivity;
import com.fenrimex.team.lexbst.immanager.util.MediaUtil;
import com.fenrimex.team.lexbst.immanager.util.PushUtil;
import com.fenrimex.team.lexbst.ui.activity.imactivity.presenter.ChatPresenter;
import com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures.ChatView;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.ui.event.OnRedRefreshEvent;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.SoftKeyBoardListener;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.keyboard.EmotionKeyboard;
import com.fenrimex.team.lexbst.widge.keyboard.EmotionLayout;
import com.fenrimex.team.lexbst.widge.keyboard.IEmotionSelectedListener;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ChatView for a presenter and also receives emoji-panel selections and soft-keyboard
 * show and hide callbacks. Most state below belongs to one screen, but preSystemTime and uiHandler
 * are static and so are shared by every instance.
 */
public class MessageActivity extends FragmentActivity
        implements ChatView, IEmotionSelectedListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Backing list handed to MessageAdapter in initAdapter; clearing it or removing from it
     * changes what the list view shows after the adapter refreshes.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatPresenter presenter;
    private MessageAdapter adapter;
    private TemplateTitle titleView;
    /**
     * Request code used when launching RecordVideoActivity; onActivityResult uses it to tell
     * recorder results apart from the gallery's code 188.
     */
    public static final int REQUEST_CODE_MOVIE = 101;
    /**
     * Peer details read from the launch extras; if the photo, name, level or level name is empty,
     * initData fetches them from the server and overwrites them.
     */
    private String identify, peerName, peerPhoto, peerLevel, peerLevelName, sourceType;
    /**
     * Message.what value that carries a finished recording from the recorder callback to
     * uiHandler.
     */
    public static final int HANDLER_RECORD_FINISHED = 0x01;
    private AudioRecoderUtils audioRecoderUtils;
    private Dialog soundVolumeDialog;
    private ImageView soundVolumeImg;
    private TextView soundvolumetxt;
    /**
     * Y position of the finger when the voice button was pressed; an upward slide is measured as
     * y1 minus the current Y.
     */
    private float y1;
    /**
     * Time the current recording started, used to measure its length on release.
     */
    private long startTime;
    /**
     * Static time of the last press; a press within 700 ms of it is ignored, across all instances
     * of this screen.
     */
    private static long preSystemTime;
    /**
     * Static main-thread handler built in initAudioHandler; the recorder's stop callback posts to
     * it and the delayed cancels run on it.
     */
    private static Handler uiHandler;
    private Vibrator mVibrator;
    /**
     * Set when the 60-second limit stops a recording by itself, so that the following finger
     * release skips the normal send or cancel logic; reset on every release.
     */
    private boolean isIntercept;

    private EmotionKeyboard mEmotionKeyboard;
    private EditText mEtContent;
    private LinearLayout mLlContent;
    private FrameLayout mFlEmotionView;
    private EmotionLayout mElEmotion;
    private LinearLayout mLlMore;
    private ImageView mIvEmo;
    private ImageView mIvMore;
    private TextView mBtnAudio;
    private LinearLayout mIvAudio;
    private TextView mBtnSend;
    private LinearLayout btn_keyboard;
    private ListView message_list;
    private LinearLayout text_panel;
    private LinearLayout btn_image_select;
    private LinearLayout btn_video_select;
    /**
     * Values for the video being sent: currentLocalFm is the local cover path, while currentFm and
     * currentVideo are filled from the upload results.
     */
    private String currentLocalFm, currentFm, currentVideo;
    /**
     * Video length in milliseconds after sendVideo has trimmed one second from it.
     */
    private long currentDuration;
    /**
     * Local path of the picked image, set in onActivityResult and read by sendImage.
     */
    private String imageUrl;
    /**
     * Passed to the picture picker as the media that is already selected.
     */
    private List<LocalMedia> dataList = new ArrayList<>();
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();//设置状态栏字体颜色黑色透明度为20%
        // Order matters here. initPre registers EventBus and the keyboard listener. initIntent
        // must fill identify and the peer fields before initView sets the title and may fetch user
        // info. initView must find the views before the emotion keyboard binds to them.
        initPre();
        initIntent();
        initView();
        // Created before any listener can fire; the permission chains use it only when a button is
        // clicked.
        rxPermissions = new RxPermissions(this);
        initEmotionKeyboard();
        // The dialog, audio handler, upload fields and HUD set up from here on are all needed
        // before the first voice press or upload.
        initSoundVolumeDlg();
        initAudioHandler();
        initYouPaiYun();
        initProgress();
    }

    private void initPre() {
        // This registration lets onMoonEvent receive image-load events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
        SoftKeyBoardListener.setListener(MessageActivity.this, MessageActivity.this);
        // Posts a refresh event for other subscribers as soon as this screen opens.
        EventBus.getDefault().post(new OnRedRefreshEvent());
    }

    private void initIntent() {
        // A missing extra leaves its field null, which initData treats as empty.
        identify = getIntent().getStringExtra("identify");
        peerName = getIntent().getStringExtra("peerName");
        peerPhoto = getIntent().getStringExtra("peerPhoto");
        peerLevel = getIntent().getStringExtra("peerLevel");
        peerLevelName = getIntent().getStringExtra("peerLevelName");
        sourceType = getIntent().getStringExtra("sourceType");
    }

    private void initView() {
        message_list = (ListView)findViewById(R.id.message_list);
        titleView = (TemplateTitle)findViewById(R.id.chat_title);
        mEtContent = (EditText)findViewById(R.id.input);
        mLlContent = (LinearLayout)findViewById(R.id.ll_mes_page);
        mFlEmotionView = (FrameLayout)findViewById(R.id.flEmotionView);
        mElEmotion = (EmotionLayout)findViewById(R.id.elEmotion);
        mLlMore = (LinearLayout)findViewById(R.id.llMore);
        mIvEmo = (ImageView)findViewById(R.id.btnEmoticon);
        mIvMore = (ImageView)findViewById(R.id.btn_add);
        mBtnAudio = (TextView)findViewById(R.id.voice_panel);
        mIvAudio = (LinearLayout)findViewById(R.id.btn_voice);
        btn_keyboard = (LinearLayout)findViewById(R.id.btn_keyboard);
        mBtnSend = (TextView)findViewById(R.id.btn_send);
        text_panel = (LinearLayout)findViewById(R.id.text_panel);
        btn_image_select = (LinearLayout)findViewById(R.id.btn_image);
        btn_video_select = (LinearLayout)findViewById(R.id.btn_video);
        // peerName may still be null here; reqUserInfo sets the title again when the server
        // answers.
        titleView.setTitleText(peerName);
        // Emoji picked in the panel are written into the text input.
        mElEmotion.attachEditText(mEtContent);
        titleView.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more icon in the title bar opens a CommonDialog.
                showCommonDialog("");
            }
        });
        // The adapter must exist before initData runs, because reqUserInfo refreshes it when the
        // answer arrives.
        initAdapter();
        initPresent();
        initScroll();
        initData();

        // Hint views shown while a camera, microphone or storage permission request is pending;
        // the permission callbacks hide them again.
        ll_camera = findViewById(R.id.ll_camera);
        ll_audio = findViewById(R.id.ll_audio);
        ll_store = findViewById(R.id.ll_store);
    }

    /**
     * Builds a new dialog on each call; its confirm callback only closes it.
     */
    private void showCommonDialog(String msg) {
        CommonDialog dialog = new CommonDialog(this);
        //设置dialog的点击事件
        dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String msg) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds the emotion keyboard helper to the input, the content area, the panel container and
     * the emoji and more buttons, then registers the other input listeners.
     */
    private void initEmotionKeyboard() {
        mEmotionKeyboard = EmotionKeyboard.with(this);
        //绑定编辑框
        mEmotionKeyboard.bindToEditText(mEtContent);
        //绑定内容布局
        mEmotionKeyboard.bindToContent(mLlContent);
        //绑定替换布局
        mEmotionKeyboard.setEmotionLayout(mFlEmotionView);
        //绑定表情开关
        mEmotionKeyboard.bindToEmotionButton(mIvEmo,mIvMore);
        initListener();
    }

    /**
     * Hooks up the input bar: the panel toggles, the voice and keyboard switches, the image and
     * video pickers, the hold-to-talk button, and the text watcher that swaps the send and more
     * buttons.
     */
    public void initListener() {
        mElEmotion.setEmotionSelectedListener(this);
        mElEmotion.setEmotionAddVisiable(false);
        mElEmotion.setEmotionSettingVisiable(false);

        // A press on the message list hides the soft keyboard and both panels, then sets the emoji
        // icon to match the panels that are still visible.
        message_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        hideSoftInput();
                        mEtContent.clearFocus();
                        closeBottomAndKeyboard();
                        if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.GONE) {
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                        } else if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.VISIBLE) {
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                        } else {
                            mIvEmo.setImageResource(R.drawable.btn_keyboard);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the event to the list, so it can still scroll.
                return false;
            }
        });

        // Emoji button: if the more panel is open, the emoji panel replaces it and true is
        // returned; if only the emoji panel is open, the icon is reset and false is returned;
        // otherwise the emoji panel is shown. The add button always shows the more panel and hides
        // the emoji panel and voice button, and returns true only when the emoji panel was open
        // before.
        mEmotionKeyboard.setOnEmotionButtonOnClickListener(new EmotionKeyboard.OnEmotionButtonOnClickListener() {
            @Override
            public boolean onEmotionButtonOnClickListener(View view) {
                switch (view.getId()) {
                    case R.id.btnEmoticon:

                        if (!mElEmotion.isShown()) {
                            if (mLlMore.isShown()) {
                                showEmotionLayout();
                                hideMoreLayout();
                                hideAudioButton();
                                return true;
                            }
                        }else if(mElEmotion.isShown() && !mLlMore.isShown()){
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                            return false;
                        }
                        showEmotionLayout();
                        hideMoreLayout();
                        hideAudioButton();
                        break;

                    case R.id.btn_add:
                        if (!mLlMore.isShown() && mElEmotion.isShown()) {
                            showMoreLayout();
                            hideEmotionLayout();
                            hideAudioButton();
                            return true;
                        }else {
                            showMoreLayout();
                            hideEmotionLayout();
                            hideAudioButton();
                        }
                        break;
                }
                return false;
            }
        });

        // The voice button asks for microphone and then storage permission; the bar switches into
        // voice mode only after requestStorage sees storage granted.
        mIvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAudio(true);
            }
        });

        // Goes back from voice mode to text mode and shows the soft keyboard if the input takes
        // focus.
        btn_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    closeBottomAndKeyboard();
                    mBtnAudio.setVisibility(View.GONE);
                    text_panel.setVisibility(View.VISIBLE);
                    mIvAudio.setVisibility(View.VISIBLE);
                    btn_keyboard.setVisibility(View.GONE);
                    if (mEtContent.requestFocus()) {
                        toggleSoftInput(mEtContent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Opens the gallery picker; its result comes back in onActivityResult under code 188.
        btn_image_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMessPic();
            }
        });
        btn_video_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the camera hint only while camera permission is still missing, then starts
                // the camera, microphone and storage request chain.
                if(XXPermissions.isGranted(MessageActivity.this, "android.permission.CAMERA")){
                    ll_camera.setVisibility(View.GONE);
                }else {
                    ll_camera.setVisibility(View.VISIBLE);
                }
                requestVideo();
            }
        });
        // Every touch on the hold-to-talk button goes to touch; returning true keeps the move and
        // up events coming to this listener.
        mBtnAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch(v, event);
                return true;
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces counts as empty, so the more button stays in place of
                // the send button.
                if (mEtContent.getText().toString().trim().length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvMore.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mEtContent.getText());
            }
        });
    }

    /**
     * Leaves voice mode: shows the text input and voice icon and hides the hold-to-talk and
     * keyboard buttons.
     */
    private void hideAudioButton() {
        mBtnAudio.setVisibility(View.GONE);
        mEtContent.setVisibility(View.VISIBLE);
        mIvAudio.setVisibility(View.VISIBLE);
        btn_keyboard.setVisibility(View.GONE);
    }

    private void showEmotionLayout() {
        mElEmotion.setVisibility(View.VISIBLE);
        // While the emoji panel is open, its button shows the keyboard icon.
        mIvEmo.setImageResource(R.drawable.btn_keyboard);
    }

    private void hideEmotionLayout() {
        mElEmotion.setVisibility(View.GONE);
    }

    /**
     * Opening the more panel also forces text mode and resets the emoji button to its face icon.
     */
    private void showMoreLayout() {
        mLlMore.setVisibility(View.VISIBLE);
        mBtnAudio.setVisibility(View.GONE);
        text_panel.setVisibility(View.VISIBLE);
        mIvAudio.setVisibility(View.VISIBLE);
        btn_keyboard.setVisibility(View.GONE);
        mIvEmo.setImageResource(R.drawable.ic_face_input);
    }

    private void hideMoreLayout() {
        mLlMore.setVisibility(View.GONE);
    }

    /**
     * Hides both bottom panels, then lets the emotion keyboard helper handle its back-press state.
     */
    private void closeBottomAndKeyboard() {
        mElEmotion.setVisibility(View.GONE);
        mLlMore.setVisibility(View.GONE);
        if (mEmotionKeyboard != null) {
            mEmotionKeyboard.interceptBackPress();
        }
    }

    private void initData() {
        // One empty field is enough to fetch all four from the server.
        if (TextUtils.isEmpty(peerPhoto) || TextUtils.isEmpty(peerName) || TextUtils.isEmpty(peerLevel) ||
                TextUtils.isEmpty(peerLevelName)) {
            reqUserInfo();
        }
    }

    /**
     * Posts the peer id as mid. On success it takes nickname and avatar from the info object and
     * level and title from the sign object, then refreshes the title and the list. A response
     * without either object or key throws JSONException, which is logged and leaves the old
     * values. The failed and finish callbacks do nothing.
     */
    private void reqUserInfo() {
        JSONObject param = new JSONObject();
        try {
            param.put("mid", identify);
            BstRequestClient.getInstance().postNoFilt(this, "/user/personal/getinfo", param.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject infoObj = jsonObject.getJSONObject("info");
                                JSONObject signObj = jsonObject.getJSONObject("sign");
                                peerName = infoObj.getString("nickname");
                                peerPhoto = infoObj.getString("avatar");
                                peerLevel = signObj.getString("level");
                                peerLevelName = signObj.getString("title");
                                titleView.setTitleText(peerName);
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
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
     * The adapter shares messageList, so changes to the list show up on the next
     * notifyDataSetChanged.
     */
    private void initAdapter() {
        adapter = new MessageAdapter(this, messageList);
        message_list.setAdapter(adapter);
    }

    /**
     * Tracks the first visible row; when scrolling stops at the top, a task is posted on handler
     * with a 300 ms delay.
     */
    private void initScroll() {
        message_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (firstItem == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 300);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstItem = firstVisibleItem;
            }
        });
    }

    /**
     * Main-thread handler for delayed tasks such as the HUD timeout.
     */
    private Handler handler = new Handler();

    //获取图片
    public void addMessPic() {
        // Single-image gallery pick with compression; files under 600 KB are left as they are, and
        // the result arrives under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .synOrAsy(false)//同步true或异步false压缩 默认同步
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)
                .selectionMedia(dataList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .forResult(188);
    }

    @Override
    public void clearAllMessage() {
        // Empties the list shared with the adapter.
        messageList.clear();
    }

    @Override
    public void getMessgeFaild() {

    }

    @Override
    public void sending() {

    }

    /**
     * Checks imageUrl before uploading, and does nothing when it is empty. decodeFile with
     * inJustDecodeBounds reads only the image header into option, so no bitmap is allocated. A
     * missing file, or one that is zero bytes and has no width, gets the not-found toast. A file
     * over 20 * 1024 * 1024 = 20971520 bytes gets the too-large toast. Anything else is uploaded:
     * a 25 MB file is refused, while a 3 MB photo goes to upLoadImage.
     */
    @Override
    public void sendImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            if (file.exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageUrl, option);
                if (file.length() == 0 && option.outWidth == 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else if (file.length() > 20 * 1024 * 1024) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    upLoadImage(file, imageUrl);
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void endSendVoice(int curAudioTime, String curAudioPath) {
        this.curAudioTime = curAudioTime;
        this.curAudioPath = curAudioPath;
        upLoadAudio();
    }

    /**
     * Trims one second from a recording longer than one second: 5400 ms becomes 4400 ms, while 800
     * ms stays 800 ms. The upload counter is reset because completeListenerV counts both the video
     * upload and the cover upload.
     */
    @Override
    public void sendVideo(String videoPath, String coverPath, long duration) {
        if (duration > 1000) {
            currentDuration = duration - 1000;
        }else {
            currentDuration = duration;
        }
        currentLocalFm = coverPath;
        curUploadPro_video = 0;
        upLoadVideo(videoPath, coverPath);
    }

    @Override
    public void onEmojiSelected(String key) {

    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath) {

    }

    @Override
    public void sendText(Editable s) {

    }

    public void resend(Message message, int position) {
        // Drops the entry at position from the shared list; a position outside the list throws
        // IndexOutOfBoundsException.
        messageList.remove(position);
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter if one was set, clears the static image message map, and undoes the
        // EventBus registration made in initPre.
        if (presenter != null) {
            presenter.stop();
        }
        ImageMessage.imageMessageMap.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 又拍云封装部分
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    private UpProgressListener progressListenerV = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            // Logs progress as bytes written divided by total length.
            Log.e("IM uploadvideo progress", bytesWrite / contentLength + "==");
        }
    };
    /**
     * Counts successful uploads for the current video; the cover and the video each add one, and
     * the HUD closes when the count reaches 2.
     */
    private int curUploadPro_video = 0;
    private UpCompleteListener completeListenerV = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (!isSuccess) {
                    dismiss();
                    showToast("视频上传失败,请稍后再试!");
                    return;
                }
                YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    curUploadPro_video = curUploadPro_video + 1;
                    Log.e("IM uploadvideo url", bean.getUrl());
                    String url_z = bean.getUrl();
                    if (url_z.contains(".mp4")) {
                        currentVideo = "http://images.example/" + url_z;
                    } else {
                        currentFm = "http://images.example/" + url_z;
                    }
                    if (curUploadPro_video >= 2) {
                        dismiss();
                    }
                } else {
                    dismiss();
                    showToast("视频上传失败,请稍后再试!");
                }
            } catch (Exception e) {
                dismiss();
                showToast("视频上传失败,请稍后再试!");
                e.printStackTrace();
            }
        }
    };
    /**
     * Pixel width and height of the image being uploaded, parsed in upLoadImage.
     */
    private int curImaW = 0;
    private int curImaH = 0;
    //上传图片
    private UpProgressListener progressListenerI = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            Log.e("IM uploadimage progress", bytesWrite / contentLength + "==");
        }
    };
    private UpCompleteListener completeListenerI = new UpCompleteListener() {
        // On a 200 code the HUD closes and the returned path is logged; a failed request, another
        // code or an unreadable result shows the image failure toast instead.
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (!isSuccess) {
                    dismiss();
                    showToast("图片上传失败,请稍后再试!");
                    return;
                }
                YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    dismiss();
                    Log.e("IM uploadimage url", bean.getUrl());

                } else {
                    dismiss();
                    showToast("图片上传失败,请稍后再试!");
                }
            } catch (Exception e) {
                dismiss();
                showToast("图片上传失败,请稍后再试!");
                e.printStackTrace();
            }
        }
    };
    /**
     * Length in seconds and local path of the last finished recording, set by endSendVoice.
     */
    private int curAudioTime = 0;
    private String curAudioPath = "";
    private UpProgressListener progressListenerA = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
            Log.e("IM uploadaudio progress", bytesWrite / contentLength + "==");
        }
    };
    /**
     * Same handling as the image listener but with voice messages; a non-200 code asks the user to
     * send the clip again.
     */
    private UpCompleteListener completeListenerA = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (!isSuccess) {
                    dismiss();
                    showToast("语音上传失败,请稍后再试!");
                    return;
                }
                YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (bean.getCode() == 200) {
                    dismiss();
                    Log.e("IM uploadimage url", bean.getUrl());
                } else {
                    dismiss();
                    showToast("语音上传失败!请重新发送");
                }
            } catch (Exception e) {
                dismiss();
                showToast("语音上传失败,请稍后再试!");
                e.printStackTrace();
            }
        }
    };
    /**
     * Uploads the video and then its cover through the same listeners. Each file's MD5 is computed
     * just before its own upload, so each form carries the hash of its own file.
     */
    private void upLoadVideo(final String videoPath, final String coverPath) {
        show("正在解压中...");
        List<String> list = new ArrayList<>();
        list.add(videoPath);
        list.add(coverPath);
        for (String s: list) {
            // 视频和封面分别以表单方式上传
            File file = new File(s);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                    UpYunUtils.md5(Consts.PASSWORD), completeListenerV, progressListenerV);
        }
    }
    private void upLoadImage(final File file, final String imagePath) {
        show("正在处理中...");
        // Expects CTools.imageSize to give width and height separated by a comma; a result without
        // two integer parts throws NumberFormatException or ArrayIndexOutOfBoundsException to the
        // caller.
        String[] img_wh = CTools.imageSize(imagePath).split(",");
        curImaW = Integer.parseInt(img_wh[0]);
        curImaH = Integer.parseInt(img_wh[1]);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), completeListenerI, progressListenerI);
    }

    /**
     * Shows the HUD first, then refuses a zero time or an empty path with a toast; a path whose
     * file does not exist returns without uploading.
     */
    private void upLoadAudio() {
        show("正在处理中...");
        if (curAudioTime == 0 || TextUtils.isEmpty(curAudioPath)) {
            dismiss();
            showToast("语音文件不存在!");
            return;
        }
        final File file = new File(curAudioPath);
        if (!file.exists()) {
            return;
        }
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER,
                UpYunUtils.md5(Consts.PASSWORD), completeListenerA, progressListenerA);
    }
    /**
     * Runs on the main thread so the adapter can be refreshed when an image finishes loading;
     * other event values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(IMImageLoadSucc event) {
        switch (event) {
            case LOAD_SUCC: {
                Log.e("imageloadsucc", "imageloadsucc");
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void initProgress(){
        // Created up front; show also creates it lazily if this has not run.
        hud = KProgressHUD.create(this);
    }

    //显示Dialog
    public void show(String message) {
        // Sets up and shows the HUD only when it is not already showing, so a second call keeps
        // the first label and timer; each new show schedules a forced close after 15 s.
        if (hud == null){
            hud = KProgressHUD.create(this);
        }
        if (!hud.isShowing()){
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5F).setLabel(message).show();
            scheduleDismiss();

        }
    }

    //隐藏
    public void dismiss() {
        if (hud != null && hud.isShowing()){
            hud.dismiss();
        }
    }
    private void scheduleDismiss() {
        // Closes the HUD after 15000 ms whether or not the upload has finished, so the HUD does
        // not stay up on a stalled upload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        },15000);
    }


    /**
     * Fills the fixed upload fields once: the bucket, a save-key path template whose braces hold
     * placeholders for date and random parts, a return URL, and an apps array with one thumbnail
     * job.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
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
     * Drives hold-to-talk. Down starts a recording and shows the volume dialog, move switches the
     * dialog between send and cancel hints, and up sends, cancels or rejects the clip. The
     * recorder is created lazily, and its status listener is set again after each event that is
     * not skipped.
     */
    private void touch(View v, MotionEvent event) {
        if (audioRecoderUtils == null) {
            audioRecoderUtils = new AudioRecoderUtils();
        }
        // Set to 1 only by a move after 50 s that slides upward, so the countdown keeps the cancel
        // image instead of the send animation.
        int tag = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                long time = System.currentTimeMillis();
                // A press within 700 ms of the previous one is ignored but still moves the
                // reference time, so presses at 0, 500 and 1000 ms start only one recording; the
                // early return also skips the listener setup below.
                if (time - preSystemTime < 700) {
                    preSystemTime = time;
                    return;
                }
                preSystemTime = time;
                // Stops any message audio still playing before recording starts.
                if (MediaManager.getIncetance().isPlaying()) {
                    MediaManager.getIncetance().stopPlayer();
                }
                y1 = event.getY();
                mVibrator.vibrate(10);
                ((TextView) v).setText(getResources().getString(R.string.release_to_send_voice));
                ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                soundvolumetxt.setText("手指上滑，取消发送");
                soundVolumeDialog.show();
                audioRecoderUtils.startRecord();
                startTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float y2 = event.getY();// 表示用户正在录制
                long nowTime = System.currentTimeMillis();
                // After 50 s of recording an upward slide also sets tag; before that, both
                // branches only update the dialog.
                long elapsedSeconds = (nowTime - startTime) / 1000;
                if (elapsedSeconds > 50) {
                    // A slide of more than 180 pixels upward counts as cancel: pressing at Y 900
                    // and moving to Y 700 gives 200.
                    if (y1 - y2 > 180) {
                        soundVolumeImg.setImageResource(R.drawable.icon_sound_cancel_send);
                        soundvolumetxt.setText("松开手指，取消发送");
                        tag = 1;
                    } else {
                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                        soundvolumetxt.setText("手指上滑，取消发送");
                    }
                } else {
                    if (y1 - y2 > 180) {
                        soundVolumeImg.setImageResource(R.drawable.icon_sound_cancel_send);
                        soundvolumetxt.setText("松开手指，取消发送");
                    } else {
                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                        soundvolumetxt.setText("手指上滑，取消发送");
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Skipped once the 60-second limit has already stopped the recording.
                if (!isIntercept) {
                    long endTime = System.currentTimeMillis();
                    float y2 = event.getY();
                    if (soundVolumeDialog.isShowing()) {
                        soundVolumeDialog.dismiss();
                    }
                    ((TextView) v).setText(getResources().getString(R.string.tip_for_voice_forward)); // 表示是上滑取消
                    // A cancelled clip is thrown away after 700 ms on uiHandler.
                    if (y1 - y2 > 180) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioRecoderUtils.cancelRecord();
                            }
                        }, 700);
                    } else {
                        // A clip of at least half a second is stopped and sent through onStop. A
                        // 0.3 s tap instead shows the too-short message and is cancelled after 700
                        // ms, and a Timer closes the dialog after the same delay.
                        float time = (endTime - startTime) / 1000.0f;
                        if (time >= 0.5) {
                            audioRecoderUtils.stopRecord();
                        } else {
                            ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                            soundvolumetxt.setText("说话时间太短！");
                            soundVolumeDialog.show();
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    audioRecoderUtils.cancelRecord();
                                }
                            }, 700);
                            // The Timer task runs on the Timer's own background thread, not the
                            // main thread, and cancels itself after one run.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (soundVolumeDialog.isShowing()) {
                                        soundVolumeDialog.dismiss();
                                    }
                                    this.cancel();
                                }
                            }, 700);
                        }
                    }
                }
                // Reset on every release so that the next press starts fresh.
                isIntercept = false;
                break;
            }
        }

        final int finalTag = tag;
        // Replaced after each handled event so that onUpdate sees the latest tag.
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // time is in milliseconds. After 50 s the dialog shows the seconds left: at 53400
                // ms, currTime is 53 and the text says 7 seconds remain. When setTime reaches 0,
                // between 60000 and 60999 ms, the recording is stopped here and isIntercept makes
                // the next release do nothing.
                long currTime = time / 1000;
                long setTime = 60 - currTime;
                float compareTime = time / 1000.0f;
                if (compareTime > 50) {
                    if (finalTag != 1) {
                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                    }
                    soundvolumetxt.setText(String.format(Locale.CHINA, "还可以说%d秒", setTime)); // 显示录音剩余时长
                    if (setTime == 0) {
                        audioRecoderUtils.stopRecord();
                        if (soundVolumeDialog.isShowing()) {
                            soundVolumeDialog.dismiss();
                        }
                        ((TextView) v).setText(getResources().getString(R.string.tip_for_voice_forward));
                        isIntercept = true;
                    }
                }
            }

            @Override
            public void onStop(long time, String filePath) {
                // Caps the length at 60 s and cuts it to whole seconds, so 12.8 s becomes 12, then
                // hands length and path to uiHandler so that endSendVoice runs on the main thread.
                float second = time / 1000.0f;
                if (second > 60) {
                    second = 60;
                }
                android.os.Message message = uiHandler.obtainMessage();
                message.what = HANDLER_RECORD_FINISHED;
                message.arg1 = (int) second;
                message.obj = filePath;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onError() {
            }
        });
    }

    protected void initAudioHandler() {
        // Must run before any recording ends, since onStop posts to uiHandler; the handler is
        // bound to the main thread because onCreate calls this method.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_RECORD_FINISHED:
                        int second = msg.arg1;
                        String audioPath = (String) msg.obj;
                        endSendVoice(second, audioPath);
                        break;
                }
            }
        };
    }
    /**
     * Permission hint views, found at the end of initView.
     */
    private View ll_camera, ll_audio, ll_store;
    /**
     * Builds the full-screen, untitled volume dialog used while recording; a touch outside it does
     * not close it, and its image and text views are kept for touch to update.
     */
    private void initSoundVolumeDlg() {
        soundVolumeDialog = new Dialog(this, R.style.SoundVolumeStyle);
        soundVolumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (soundVolumeDialog.getWindow() != null) {
            soundVolumeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        soundVolumeDialog.setContentView(R.layout.tt_sound_volume_dialog);
        soundVolumeDialog.setCanceledOnTouchOutside(false);
        soundVolumeImg = soundVolumeDialog.findViewById(R.id.sound_volume_img);
        soundvolumetxt = soundVolumeDialog.findViewById(R.id.sound_volume_txt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 188 is the gallery pick: the compressed path is used when the picker compressed the
        // image, and the first item is taken, so the result must hold at least one.
        // REQUEST_CODE_MOVIE is the recorder: type 2 carries a video, a cover and a duration for
        // sendVideo, and any other type carries an image path that gets the same checks as
        // sendImage.
        if(requestCode==188&&resultCode==RESULT_OK){//从相册选择返回
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = localMedia.get(0);
            if (media.isCompressed()) {
                imageUrl = media.getCompressPath();
            }else {
                imageUrl = media.getPath();
            }
            sendImage();
        }else if (data != null && requestCode == REQUEST_CODE_MOVIE) {
            if (data.getExtras() == null) {
                return;
            }
            int type = data.getExtras().getInt("type");
            if (type == 2) {
                String path = data.getExtras().getString("videoUrl", "");
                String coverPath = data.getExtras().getString("imagePath", "");
                long duration = data.getExtras().getLong("videoduration", 0);
                Log.e("videoUri", path + "=====     duration=" + duration);
                sendVideo(path, coverPath, duration);
            }else {
                String imagePath = data.getExtras().getString("imagePath");
                if(imagePath!=null&&!imagePath.isEmpty()){
                    File file = new File(imagePath);
                    if (file.exists()) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, option);
                        if (file.length() == 0 && option.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        } else if (file.length() > 20*1024*1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            upLoadImage(file, imagePath);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Created in onCreate and used for every permission request on this screen.
     */
    private RxPermissions rxPermissions;

    /**
     * Shows the storage hint while read access is missing, then asks for write and read access
     * together. RxPermissions emits true only when both are granted; then isAudio true switches
     * the bar to voice mode and false opens RecordVideoActivity. A denial only hides the hint.
     */
    private void requestStorage(boolean isAudio) {
        if(XXPermissions.isGranted(this, "android.permission.READ_EXTERNAL_STORAGE")){
            ll_store.setVisibility(View.GONE);
        }else {
            ll_store.setVisibility(View.VISIBLE);
        }
        rxPermissions
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ll_store.setVisibility(View.GONE);
                        if (aBoolean) {
                            if (isAudio) {
                                closeBottomAndKeyboard();
                                hideSoftInput();
                                mEtContent.clearFocus();
                                mBtnAudio.setVisibility(View.VISIBLE);
                                text_panel.setVisibility(View.GONE);
                                mIvAudio.setVisibility(View.GONE);
                                btn_keyboard.setVisibility(View.VISIBLE);
                            }else {
                                Intent intent = new Intent(MessageActivity.this, RecordVideoActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_MOVIE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //录音权限
    private void requestAudio(boolean isAudio) {
        // A step in both chains: whatever the microphone answer is, the storage request follows
        // with the same isAudio flag.
        if(XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")){
            ll_audio.setVisibility(View.GONE);
        }else {
            ll_audio.setVisibility(View.VISIBLE);
        }
        rxPermissions
                .request("android.permission.RECORD_AUDIO")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no-op

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ll_audio.setVisibility(View.GONE);
                        requestStorage(isAudio);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //录像权限
    private void requestVideo() {
        // First step of the video chain: after the camera answer, granted or not, the audio hint
        // is set from the current microphone state and the microphone request follows with isAudio
        // false.
        rxPermissions
                .request("android.permission.CAMERA")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // no-op

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ll_camera.setVisibility(View.GONE);
                        if(XXPermissions.isGranted(MessageActivity.this, "android.permission.RECORD_AUDIO")){
                            ll_audio.setVisibility(View.GONE);
                        }else {
                            ll_audio.setVisibility(View.VISIBLE);
                        }
                        requestAudio(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Removes any pending notification for this peer while the chat is on screen.
        PushUtil.getInstance().cancleNotify(identify);
        if(mEtContent!=null){
            mEtContent.clearFocus();
        }
        if(adapter!=null){
            adapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Hides the keyboard and stops audio played through MediaUtil when the screen leaves the
        // foreground.
        CommonUtils.hideKeyboard(this);
        MediaUtil.getInstance().stop();//停止播放音频
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        try {
            // Stops and releases the MediaManager player only when it is still playing; any error
            // is logged so that stopping the screen goes on.
            if (MediaManager.getIncetance().isPlaying()) {
                MediaManager.getIncetance().stopPlayer();
                MediaManager.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // With either bottom panel open, back closes it through the emotion keyboard instead of
        // leaving the screen.
        if (mElEmotion.isShown() || mLlMore.isShown()) {
            mEmotionKeyboard.interceptBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void keyBoardShow(int height) {
        Log.e("keyboard", "show");
        // The keyboard takes the place of the panels, so the emoji button goes back to its face
        // icon.
        mIvEmo.setImageResource(R.drawable.ic_face_input);
    }

    @Override
    public void keyBoardHide(int height) {
        Log.e("keyboard", "hide");
        // The keyboard icon stays only when the emoji panel is still visible after the keyboard
        // hides.
        if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.GONE) {
            mIvEmo.setImageResource(R.drawable.ic_face_input);
        } else if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.VISIBLE) {
            mIvEmo.setImageResource(R.drawable.ic_face_input);
        } else {
            mIvEmo.setImageResource(R.drawable.btn_keyboard);
        }
    }

    /**
     * 显示软件盘
     */
    public void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing if the input method service is not available.
        if(imm!=null){
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Uses the focused view's window token and does nothing when no view has focus;
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initPresent() {
    }
}
