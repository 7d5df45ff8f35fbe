/*
 * Shows the goods of one order that can be reviewed, under the shop's name and cover image, and
 * opens DishEvaluateActivity when a row's review button is tapped. The row's adapter position
 * travels to that screen and comes back in an EventCommentBus once the review is published.
 * onMoonEvent then sets that row's review status to 2 and redraws it. The EventBus subscription is
 * opened in beforeSetView and closed in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishOrderCommentAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderCommentBean;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc ：选择待评价商品
 */
public class DishEvaluateChoiceActivity extends BaseActivity implements View.OnClickListener {


    private List<DishOrderCommentBean> commentList;

    private DishOrderCommentAdapter commentAdepter = null;
    private RecyclerView rv_comment;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_evaluate_choice;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.20f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        initAdepter();
    }

    private void initView() {
        // The parcelable list put in by getInstance; this same list object is handed to the
        // adapter in initAdepter.
        commentList = getIntent().getParcelableArrayListExtra("comment");
        String shop_name = getIntent().getStringExtra("shop_name");
        String shop_cover = getIntent().getStringExtra("shop_cover");
        ((TextView) findViewById(R.id.title_text)).setText("评价");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        CircleImageView civ_shop = findViewById(R.id.civ_shop);
        TextView tv_shop_name = findViewById(R.id.tv_shop_name);
        rv_comment = findViewById(R.id.rv_comment);

        ImageUtil.loadImageMemory(this, shop_cover, civ_shop);
        tv_shop_name.setText(shop_name);
    }

    private void initAdepter() {
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        commentAdepter = new DishOrderCommentAdapter();
        commentAdepter.bindToRecyclerView(rv_comment);
        rv_comment.setAdapter(commentAdepter);
        commentAdepter.setNewData(commentList);
        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's own data, so the index always matches what
                // the user tapped.
                DishOrderCommentBean item = commentAdepter.getData().get(position);
                if (item == null) return;
                int id = view.getId();
                if (id == R.id.tv_refund_status) {
                    //点击评价
                    DishEvaluateActivity.getInstance(DishEvaluateChoiceActivity.this, item.getOrder_number(), item.getGoods_id(), position);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Walks the rows only to find the index equal to the event's position. A position outside the
     * list changes nothing. The matching row gets review_status 2 and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventCommentBus commentBus) {
        //评价完成
        for (int i = 0; i < commentAdepter.getData().size(); i++) {
            DishOrderCommentBean dishOrderCommentBean = commentAdepter.getData().get(i);
            if (i == commentBus.getPosition()) {
                dishOrderCommentBean.setReview_status(2);
                commentAdepter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the subscription opened in beforeSetView, so a finished screen
        // receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The extra keys must match the ones initView reads; the list goes in as parcelables under
     * "comment".
     */
    public static void getInstance(Context context, ArrayList<DishOrderCommentBean> orderBeans,
                                   String store_name, String store_img) {
        Intent parter = new Intent(context, DishEvaluateChoiceActivity.class);
        parter.putExtra("shop_name", store_name);
        parter.putExtra("shop_cover", store_img);
        parter.putParcelableArrayListExtra("comment", orderBeans);
        context.startActivity(parter);
    }
}
