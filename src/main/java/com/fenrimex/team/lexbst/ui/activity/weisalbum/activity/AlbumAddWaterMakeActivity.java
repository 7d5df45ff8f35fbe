/*
 * Lets the user set one watermark over a preview background, either an image or a text, and
 * returns the choice to the caller. initView reads the "waterDiTu" background and the current
 * "waterMaker" value. A waterMaker that starts with "http" or decodes as an image file goes into
 * selectList; any other non-empty value becomes waterTv. The add button opens a chooser that
 * starts either the text screen (request 118) or the picture selector (request 188).
 * onActivityResult stores what comes back, and addResult redraws the preview from selectList and
 * waterTv. Complete returns "waterMaker" set to the image path if there is one, else the text,
 * else "".
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumAddWaterSelView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 *   水印设置
 */
public class AlbumAddWaterMakeActivity extends BaseActivity implements View.OnClickListener {
    private TextView addWater;
    private LinearLayout delWaterPhoto;
    private LinearLayout delWaterTv;
    private ImageView water_iv;
    private TextView water_tv;
    /**
     * Holds the image watermark. Only element 0 is ever read. The whole list is replaced by each
     * picker result and emptied by the delete button.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Text watermark. It is null until one is set and "" after the delete button, and
     * TextUtils.isEmpty treats both the same.
     */
    private String  waterTv;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        String waterDiTu = getIntent().getStringExtra("waterDiTu");
        String waterMaker = getIntent().getStringExtra("waterMaker");
        water_iv = findViewById(R.id.water_iv);
        ImageView water_di = findViewById(R.id.water_di);
        addWater = findViewById(R.id.add_water);
        delWaterPhoto = findViewById(R.id.del_water_photo);
        water_tv = findViewById(R.id.water_tv);
        delWaterTv = findViewById(R.id.del_water_text);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        addWater.setOnClickListener(this);
        delWaterPhoto.setOnClickListener(this);
        delWaterTv.setOnClickListener(this);

        // The background is only shown here and is never sent back. Only the watermark is part of
        // the result.
        ImageUtil.loadImage(ApplicationUtil.getContext(),waterDiTu,water_di);
        if(!TextUtils.isEmpty(waterMaker)){
            if(isImg(waterMaker)){
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(waterMaker);
                selectList.add(localMedia);
            }else{
                waterTv = waterMaker;
            }
        }
        // Brings the views in line with the starting state: image view, text view, or only the add
        // button.
        addResult();
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_addwatermake;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.complete:
                String str = "";
                // When both an image and a text are set, the image wins. For example, with a
                // selected path and waterTv "abc", the path is returned.
                if(selectList.size()>0){
                    str = selectList.get(0).getPath();
                }else{
                    if(!TextUtils.isEmpty(waterTv)){
                        str = waterTv;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("waterMaker", str);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.add_water:
                AlbumAddWaterSelView albumAddWaterSelView = new AlbumAddWaterSelView(AlbumAddWaterMakeActivity.this);
                albumAddWaterSelView.setOnWaterTypeListener(new AlbumAddWaterSelView.OnWaterTypeListener() {
                    @Override
                    public void onWaterType(int type) {
                        // Type 0 means text. Any other value from the chooser opens the gallery
                        // for images.
                        if(type==0){
                            Intent  intent = new Intent(AlbumAddWaterMakeActivity.this, AlbumAddTextWaterActivity.class);
                            // 118 must match the case in onActivityResult that reads the "waterTv"
                            // extra.
                            startActivityForResult(intent,118);
                        }else{
                            goAlbum(PictureMimeType.ofImage());
                        }
                    }
                });
                albumAddWaterSelView.show();
                break;
            case R.id.del_water_photo:
                // Only the image is removed. A stored waterTv stays, and addResult then shows the
                // text.
                selectList.clear();
                addResult();
                break;

            case R.id.del_water_text:
                waterTv = "";
                addResult();
                break;
        }
    }


    /**
     * Opens the gallery for one image. The selector is set to at least 1 and at most 1 pick, and
     * its result comes back under request code 188.
     */
    private void goAlbum(int pictureMimeType){
        // 进入相册
        PictureSelector.create(AlbumAddWaterMakeActivity.this)
                .openGallery(pictureMimeType)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .glideOverride(160, 160)
                .videoMaxSecond(60)
                .videoMinSecond(1)
                .minimumCompressSize(600)
                .videoQuality(1)
                .forResult(188);
    }


    /**
     * Chooses the views from two facts: is there an image, and is there text. An image alone, or
     * an image together with text, shows the image and its delete button. Text alone shows the
     * text and its delete button. Neither shows only the add button. The add button is hidden
     * whenever a watermark is set, so the user must delete the current one before adding another.
     * Loading "" into water_iv clears any image it showed before.
     */
    private void addResult(){
        if( selectList.size()>0 && TextUtils.isEmpty(waterTv)){
            water_iv.setVisibility(View.VISIBLE);
            delWaterPhoto.setVisibility(View.VISIBLE);
            water_tv.setVisibility(View.GONE);
            delWaterTv.setVisibility(View.GONE);
            addWater.setVisibility(View.GONE);
            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(),selectList.get(0).getPath(),water_iv);
            water_tv.setText("");
        }else if(!TextUtils.isEmpty(waterTv) && selectList.size()<=0){
            water_iv.setVisibility(View.GONE);
            delWaterPhoto.setVisibility(View.GONE);
            water_tv.setVisibility(View.VISIBLE);
            delWaterTv.setVisibility(View.VISIBLE);
            addWater.setVisibility(View.GONE);
            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(),"",water_iv);
            water_tv.setText(waterTv);
        }else if(selectList.size()>0 && !TextUtils.isEmpty(waterTv)){
            water_iv.setVisibility(View.VISIBLE);
            delWaterPhoto.setVisibility(View.VISIBLE);
            water_tv.setVisibility(View.GONE);
            delWaterTv.setVisibility(View.GONE);
            addWater.setVisibility(View.GONE);
            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(),selectList.get(0).getPath(),water_iv);
            water_tv.setText("");
        }else{
            water_iv.setVisibility(View.GONE);
            delWaterPhoto.setVisibility(View.GONE);
            water_tv.setVisibility(View.GONE);
            delWaterTv.setVisibility(View.GONE);
            addWater.setVisibility(View.VISIBLE);
            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(),"",water_iv);
            water_tv.setText("");
        }
    }

    /**
     * Returns true only for a non-empty string that starts with "http" or that decodes as an image
     * file. The flag is "0" for empty, "1" for plain text and "2" for an image. For example,
     * "hello" does not start with "http" and does not decode, so the flag is "1" and the result is
     * false.
     */
    private boolean isImg(String str) {
        String flag = "0";
        if (TextUtils.isEmpty(str)) {
            flag = "0";
        } else {
            if (!str.startsWith("http") && !isImageFile(str)) {
                flag = "1";
            } else {
                flag = "2";
            }
        }
        if(flag.equals("2") ? true : false){
            return true;
        }
        return false;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the file header and fill outMimeType, with
     * no pixels allocated. A missing file or a file that is not an image leaves outMimeType null,
     * so the result is false.
     */
    private boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return !TextUtils.isEmpty(options.outMimeType);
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
        // A cancelled picker or text screen changes nothing, so the previous watermark stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:

                // The picker result replaces the whole list, so a new image always replaces the
                // old one.
                selectList = PictureSelector.obtainMultipleResult(data);
                addResult();
                break;
            case 118:
                if(data!=null){
                    // The new text is stored even if an image is still selected. In that case
                    // addResult keeps showing the image, and complete still returns the image
                    // path.
                    waterTv = data.getStringExtra("waterTv");
                    addResult();
                }
                break;
        }
    }
}
