/*
 * Plays a looping tutorial video on a screen whose title and background image are chosen by the
 * "type" intent extra. beforeSetView reads the "video_url" and "type" extras, then builds the
 * views, adds a SmallVideoJzvd player into video_fm, and sets that player up with a proxied copy
 * of the URL; this order is required because each step uses a field the step before it assigned. A
 * worker thread grabs one frame from the unproxied URL and shows it as the player's thumbnail.
 * onPause and onResume forward to Jzvd's static pause and resume hooks, and onDestroy releases the
 * players and clears saved progress.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CommissionTmVideoActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout video_fm;
    private ImageView cover_img;
    private SmallVideoJzvd smallVideoJzvd;
    /**
     * Replaced in beforeSetView by the "video_url" extra, which getStringExtra returns as null
     * when the intent lacks it.
     */
    private String videoUrl="";
    /**
     * "tm" selects the first title and the tm background drawable; any other value, null included,
     * selects the second pair, since equals is called on the literal.
     */
    private String type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_tm_video;
    }

    @Override
    protected void beforeSetView() {
        videoUrl=getIntent().getStringExtra("video_url");
        type=getIntent().getStringExtra("type");
        initView();
        initVideo();
        initPlay(videoUrl);
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        video_fm=findViewById(R.id.video_fm);
        cover_img=findViewById(R.id.cover_img);
        TextView tv_bg=findViewById(R.id.tv_bg);
        if("tm".equals(type)){
            ((TextView) findViewById(R.id.title_text)).setText("天猫省钱教程");
            tv_bg.setBackgroundResource(R.drawable.icon_tm_money_saving_tutorial);
        }else{
            ((TextView) findViewById(R.id.title_text)).setText("淘宝省钱教程");
            tv_bg.setBackgroundResource(R.drawable.icon_tb_money_saving_tutorial);
        }


    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
        video_fm.addView(smallVideoJzvd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initPlay(String url) {
        LinkedHashMap map = new LinkedHashMap();
        // Playback goes through the URL that ApplicationUtil's proxy returns, while the thumbnail
        // thread reads videoUrl directly, so the two fetch from different addresses.
        map.put("", ApplicationUtil.getProxy(this).getProxyUrl(url));
        JZDataSource dataSource = new JZDataSource(map, "");
        // Looping restarts the video when it ends, and index 0 selects the map's only entry.
        dataSource.looping = true;
        dataSource.currentUrlIndex = 0;
        dataSource.headerMap.put("key", "value");
        smallVideoJzvd.setUp(dataSource, Jzvd.SCREEN_WINDOW_NORMAL);
        // A drawable copied here is replaced by the frame bitmap set below once it is fetched, even
        // when that bitmap is null.
        if(cover_img!=null&&cover_img.getDrawable()!=null) {
            smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
        }
        // Grabs the frame from the raw URL on a worker thread, so the network fetch does not block
        // the UI while the screen opens; the frame is set back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getNetVideoBitmap(videoUrl);
                // View changes must happen on the UI thread, so the result is posted back there
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smallVideoJzvd.thumbImageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
        // Set on the UI thread before the bitmap arrives; setImageBitmap keeps the scale type, so
        // the late frame is cropped the same way.
        smallVideoJzvd.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Returns null when the source is rejected or cannot be read (setDataSource throws a
     * RuntimeException when the network fetch fails).
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            //取一帧图片作为缩略图
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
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
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }
}
