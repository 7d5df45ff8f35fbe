/*
 * Album home screen with two tabs, "动态" and "已关注", shown in a ViewPager with a MagicIndicator tab
 * strip, plus a keyword box, a publish button and a quick-read entry. Each edit of the box, and
 * the search key on the keyboard, sends the keyword to the fragment on the current page. Publish
 * opens AlbumPublishView. The item chosen there is stored in selPtype and opens the picture
 * selector with a media type and a maximum count. When the selector returns under 188, the media
 * list is passed as "extra_result_media" to the article publish screen for item 3, or to
 * AlbumPublishActivity for every other item.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment.AlbumCollectFragment;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.fragment.AlbumDynamicFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.AlbumPublishView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  相册
 */
public class AlbumHomeActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {



    /**
     * This list and mFragments run in parallel: the title at index i labels the fragment at index
     * i. The pager adapter and the tab navigator both index into them.
     */
    private final List<String> mCateTitles = new ArrayList<>();
    private final List<Fragment> mFragments  =new ArrayList<>();
    private EditText edt_keyword;
    private View iv_clear;

    private MagicIndicator cate_mi;
    private ViewPager cate_vp;
    /**
     * The last publish item picked. It is set before the selector opens and read when its result
     * arrives, to choose the next screen.
     */
    private int selPtype;





    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // Must run after initView, because it uses cate_vp and cate_mi, which initView looks up.
        initTab();

    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("相册动态");
        findViewById(R.id.ll_back).setOnClickListener(this);
        cate_mi = findViewById(R.id.cate_mi);
        cate_vp = findViewById(R.id.cate_vp);
        findViewById(R.id.ll_publish).setOnClickListener(this);
        findViewById(R.id.ll_quick).setOnClickListener(this);
        edt_keyword = findViewById(R.id.edt_keyword);
        edt_keyword.addTextChangedListener(textWatcher);
        edt_keyword.setOnEditorActionListener(this);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
    }

    private void initTab(){
        mCateTitles.add("动态");
        mCateTitles.add("已关注");
        mFragments.add(AlbumDynamicFragment.getInstance());
        mFragments.add(AlbumCollectFragment.getInstance());

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mCateTitles);
        // The limit equals the number of tabs, so both fragments stay attached while the user
        // switches pages. The keyword calls below reach live fragment instances.
        cate_vp.setOffscreenPageLimit(mFragments.size());
        cate_vp.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets where the selected title is scrolled to in the tab strip: 0.8 of the strip's width
        // from its left edge.
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mCateTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mCateTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(AlbumHomeActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(AlbumHomeActivity.this, R.color.color_tab_select));
                simplePagerTitleView.setNormalTextSize(16);// 设置正常状态下的字体的大小
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title click only moves the pager. The bind call at the end of initTab
                        // brings the indicator along.
                        cate_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY together with the fixed 14x6 dp size gives a drawable indicator of that
                // size under the selected title.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context,6));
                indicator.setDrawableWidth(UIUtil.dip2px(context,14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }
        });
        cate_mi.setNavigator(commonNavigator);
        // Links the tab strip to the pager, so swiping the pager moves the indicator and the
        // selected title.
        ViewPagerHelper.bind(cate_mi, cate_vp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                edt_keyword.setText("");
                break;
            case R.id.ll_back:  //返回
                finish();
                break;
            case R.id.ll_publish:   //发布
                AlbumPublishView view = new AlbumPublishView(AlbumHomeActivity.this);
                view.show();
                // The listener is set after show(). It is only needed when the user taps an item,
                // so the order does not matter here.
                view.setItemClickListner(itemclikListner);
                break;
            case R.id.ll_quick:   //速读
                startActivity(new Intent(AlbumHomeActivity.this,AlbumKsrmActivity.class));
                break;
        }
    }

    /**
     * num sets the most items the user may pick; at least 1 is required. Each result comes back
     * under request code 188 and is handled in onActivityResult.
     */
    private void goAlbum(int pictureMimeType,int num){
        // 进入相册
        PictureSelector.create(AlbumHomeActivity.this)
                .openGallery(pictureMimeType)
                .theme(R.style.picture_default_style)
                .maxSelectNum(num)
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
     * Runs on every change, so the current page searches on each keystroke. Clearing the box with
     * iv_clear also triggers it, sending an empty keyword and hiding the clear button.
     */
    private  TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(TextUtils.isEmpty(editable.toString())){
                iv_clear.setVisibility(View.GONE);
            }else{
                iv_clear.setVisibility(View.VISIBLE);
            }
            // The page index from the pager is used directly as an index into mFragments. Any
            // fragment that is not an AlbumDynamicFragment is cast to AlbumCollectFragment, so
            // mFragments must hold only these two types.
            if(mFragments.size()>0){
                int pos = cate_vp.getCurrentItem();
                Fragment fragment = mFragments.get(pos);
                if(fragment instanceof AlbumDynamicFragment){
                    ((AlbumDynamicFragment)fragment).setKeywords(edt_keyword.getText().toString());
                }else{
                    ((AlbumCollectFragment)fragment).setKeywords(edt_keyword.getText().toString());
                }
            }
        }
    };

    /**
     * Item 1 and item 4 each allow up to 9 images. Item 2 allows one video, and item 3 allows one
     * image for an article. Any other position only updates selPtype and opens nothing.
     */
    private AlbumPublishView.ItemclikListner  itemclikListner = new AlbumPublishView.ItemclikListner() {
        @Override
        public void onItemClickListner(int position) {
            selPtype = position;
            switch (position){
                case 1:
                    goAlbum(PictureMimeType.ofImage(),9);
                    break;
                case 2: //视频分享
                    goAlbum(PictureMimeType.ofVideo(),1);
                    break;
                case 3: //文章分享
                    goAlbum(PictureMimeType.ofImage(),1);
                    break;
                case 4: //图片分享
                    goAlbum(PictureMimeType.ofImage(),9);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        // The layout must contain every view id that initView looks up: title, back, tab strip,
        // pager, publish, quick-read, keyword box and clear icon.
        return R.layout.activity_alum_home_new;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
               List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
               Intent intent ;
               // Only item 3 leads to the article screen. Items 1, 2 and 4 all go to
               // AlbumPublishActivity with the list of picked media.
               if(selPtype==3){
                   intent  = new Intent(AlbumHomeActivity.this, AlbumPublishArticalActivity.class);
               }else{
                   intent  = new Intent(AlbumHomeActivity.this, AlbumPublishActivity.class);
               }
               intent.putExtra("extra_result_media", (Serializable) localMedia);
               startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
       // Handles only the keyboard's search action. It sends the same keyword the text watcher has
       // already sent.
       if(actionId==EditorInfo.IME_ACTION_SEARCH){
           if(mFragments.size()>0){
               int pos = cate_vp.getCurrentItem();
               Fragment fragment = mFragments.get(pos);
               if(fragment instanceof AlbumDynamicFragment){
                   ((AlbumDynamicFragment)fragment).setKeywords(edt_keyword.getText().toString());
               }else{
                   ((AlbumCollectFragment)fragment).setKeywords(edt_keyword.getText().toString());
               }
           }
       }
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }
}
