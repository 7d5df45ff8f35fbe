/*
 * Screen that fetches recommended specialty goods and shows them as category sections, each with a
 * three-column product grid. beforeSetView() looks up the views, creates the outer adapter and the
 * share dialog, and then requests the data, so the adapter exists before setListData() fills it.
 * Scrolling the app bar fades in the toolbar background and title and switches the back and share
 * icons between white and black. A product tap opens its detail screen, a section's more link
 * opens a category search, and sharing uses the share block of the last parsed response.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.RecommendData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONObject;

public class SpecialtyRecommendedActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text;
    private RecyclerView produce_mall_recycle;
    private MallAdepter mallAdepter = null;
    private Toolbar tl_bar;
    private ShareView shareView;
    /**
     * Passed to ShareView in initDialog(); none of its callbacks do anything on success, failure
     * or cancel.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int stage) {
        }

        @Override
        public void shareFailed(int stage) {

        }

        @Override
        public void shareCancle(int stage) {

        }

    };
    /**
     * Holds the last response parsed by setListData(). It stays null until a response is parsed,
     * and onClick checks for that before sharing.
     */
    private RecommendData recommendData;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initMallAdepter() binds to the RecyclerView found in initView(), so initView() has to
        // run first. getProductData() runs last so that its response always finds an adapter to
        // fill.
        initView();
        initMallAdepter();
        initDialog();
        getProductData();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        title_text.setText("特产优选");
        produce_mall_recycle = findViewById(R.id.produce_mall_recycle);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        final ImageView btn_back = findViewById(R.id.btn_back);
        tl_bar = findViewById(R.id.tl_bar);
        // Giving the toolbar a background drawable here is what lets TitleAlphaChange fade it;
        // without one that method returns early.
        tl_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        final ImageView btn_right = findViewById(R.id.btn_right);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fade uses the toolbar height as its range. For example, with a 150 px
                // toolbar the fade is complete after 150 px of scrolling.
                int maxScroll = tl_bar.getHeight();
                // Icons are white while the app bar has scrolled less than one toolbar height and
                // black from that point on.
                if (Math.abs(verticalOffset) < maxScroll) {
                    btn_back.setImageResource(R.drawable.icon_back_white);
                    btn_right.setImageResource(R.drawable.icon_share_white);
                } else {
                    btn_back.setImageResource(R.drawable.icon_back_black);
                    btn_right.setImageResource(R.drawable.icon_share_black);
                }
                // Within range, the alpha follows the offset: an offset of -75 with a 150 px
                // toolbar gives (75/150)*255, which is 127. Past the range, the toolbar is set to
                // opaque white with a black title.
                if (Math.abs(verticalOffset) <= maxScroll) {
                    TitleAlphaChange(Math.abs(verticalOffset), maxScroll);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(SpecialtyRecommendedActivity.this, R.color.white));
                    title_text.setTextColor(ContextCompat.getColor(SpecialtyRecommendedActivity.this, R.color.color_text_black));
                }
            }
        });
    }

    private void TitleAlphaChange(int verticalOffset, float maxScroll) {
        try {
            if (tl_bar.getBackground() == null) {
                return;
            }
            // maxScroll is a float, so the division keeps its fraction: 75/150f is 0.5, times 255
            // is 127.5, and the cast gives 127. If the toolbar is not measured yet, both values
            // are 0; 0/0f is NaN, and casting NaN to int gives 0.
            int alpha = (int) ( (Math.abs(verticalOffset) / Math.abs(maxScroll)) * 255 );
            tl_bar.getBackground().setAlpha(alpha);
            // The title is drawn in the gray 51,51,51 with the same alpha as the background, so
            // the two fade together.
            title_text.setTextColor(Color.argb(alpha, 51, 51, 51));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {
        shareView = new ShareView(this, shareBack);
    }

    //初始化列表的适配器
    private void initMallAdepter() {
        mallAdepter = new MallAdepter();
        produce_mall_recycle.setLayoutManager(new LinearLayoutManager(this));
        // bindToRecyclerView attaches the adapter to the list. Each row is one category section,
        // stacked vertically by the LinearLayoutManager.
        mallAdepter.bindToRecyclerView(produce_mall_recycle);
        mallAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks arrive only from tv_more_product, which convert() registers, and
                // position indexes the outer adapter's category list.
                RecommendData.InfoBean infoBean = mallAdepter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_more_product:
                        Intent intent = new Intent(SpecialtyRecommendedActivity.this, SpecicalProductSearchActivity.class);
                        // The search screen receives the category id under the key "goodsid"
                        // together with type "0".
                        intent.putExtra("goodsid", infoBean.getSpecialty_cid());
                        intent.putExtra("type", "0");
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.ll_more://分享
                // recommendData is still null if no response has arrived yet or if the parser
                // returned null for it.
                if (recommendData == null) {
                    toast("数据异常");
                    return;
                }
                shareView.showUrl_Img(recommendData.getShare().getShareURL(), recommendData.getShare().getShareTitle(), recommendData.getShare().getShareDes(), recommendData.getShare().getSharePic(), shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.specical_new_layput;
    }

    public class MallAdepter extends BaseQuickAdapter<RecommendData.InfoBean, BaseViewHolder> {
        MallAdepter() {
            super(R.layout.product_mall_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendData.InfoBean item) {
            // convert() builds a new grid adapter and layout manager each time a row is bound, so
            // a recycled row never keeps another category's products.
            RecyclerView recyclerView = helper.getView(R.id.rv_agricultural_products);
            MallChildAdepter mallChildAdepter = new MallChildAdepter();
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mallChildAdepter.bindToRecyclerView(recyclerView);
            // Nested scrolling is turned off so the inner grid moves with the outer list instead
            // of scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            mallChildAdepter.setNewData(item.getData());
            mallChildAdepter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position here refers to the inner adapter's product list. The callback
                    // passes a raw adapter, which is why the cast is needed.
                    RecommendData.InfoBean.DataBean goods = (RecommendData.InfoBean.DataBean) adapter.getData().get(position);
                    Intent intent = new Intent(mContext, IntegraMallDetailActivity_W.class);
                    intent.putExtra("good_id", goods.getId());
                    startActivity(intent);
                }
            });
            helper.setText(R.id.tv_name, item.getCate_name());
            // Registering this child view routes its clicks to the outer onItemChildClick listener
            // set in initMallAdepter().
            helper.addOnClickListener(R.id.tv_more_product);
        }
    }

    public class MallChildAdepter extends BaseQuickAdapter<RecommendData.InfoBean.DataBean, BaseViewHolder> {
        MallChildAdepter() {
            super(R.layout.product_mall_child_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendData.InfoBean.DataBean item) {
            // Images are loaded with the application context rather than this activity.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_goods_name, item.getName());
            helper.setText(R.id.tv_goods_money, "¥" + item.getPrice());
            // The sales tag is shown only when start_commission is exactly "1"; a null value hides
            // it, because "1".equals(null) is false.
            helper.setVisible(R.id.sales_tag, "1".equals(item.getStart_commission()));
        }
    }

    private void getProductData() {
        try {
            // The progress indicator shown here is closed by the request's finish() callback, or
            // by the catch block if building or sending the request throws.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // The login token is sent in the JSON body. If put() throws, the catch below closes
            // the progress indicator.
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/SpecialtyGoods/specialtyRecommend", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(final Exception e) {
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String result) {
                    // The raw response body is handed to setListData(), which parses it and fills
                    // the list.
                    setListData(result);
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    private void setListData(String result) {
        try {
            // The response is parsed into recommendData before its code is checked, so the share
            // button works even when the code is non-zero. A parse exception is caught below and
            // leaves both the list and the previous recommendData unchanged.
            recommendData = BstRequestClient.getInstance().getGson().fromJson(result, RecommendData.class);
            if (recommendData.getCode() == 0) {
                // A null or empty info list leaves the adapter's previous data in place instead of
                // clearing it.
                if (recommendData.getInfo() != null && recommendData.getInfo().size() > 0) {
                    mallAdepter.setNewData(recommendData.getInfo());
                }
            } else {
                // A non-zero code shows the server's message in a toast and leaves the list as it
                // was.
                toast(recommendData.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
