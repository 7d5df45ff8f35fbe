/*
 * Shows the goods of one order, each row with a button that opens EvaluateActivity for that item.
 * The button passes the order id, goods id, attribute values and the row index. The screen
 * registers with EventBus in beforeSetView and unregisters in onDestroy. While registered, an
 * EventCommentBus marks the row at its position as commented, which hides that row's button, and
 * EventConfig.CLOSE_EVALUATE finishes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EvaluationGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 立即评价
 */
public class EvaluateChoiceActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView comment_recycle;

    private CommentAdepter commentAdepter =null;

    private EvaluationGoodsBean evaluationGoodsBean;

    private String order_id="";


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_evaluate_choice;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();
        EventBus.getDefault().register(this);
        initView();
        initAdepter();
    }

    private void initView() {
        // The "goods" extra is required: order_id and the adapter's rows are both read from it.
        evaluationGoodsBean = (EvaluationGoodsBean) getIntent().getSerializableExtra("goods");
        String store_name= getIntent().getStringExtra("store_name");
        comment_recycle = findViewById(R.id.comment_recycle);
        ((TextView) findViewById(R.id.title_text)).setText("评价");
        TextView store_name_tv = findViewById(R.id.store_name_tv);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        order_id=evaluationGoodsBean.getOrder_id();
        store_name_tv.setText(store_name);
    }

    private void initAdepter() {
        comment_recycle.setLayoutManager(new LinearLayoutManager(this));
        commentAdepter= new CommentAdepter();
        commentAdepter.bindToRecyclerView(comment_recycle);
        comment_recycle.setAdapter(commentAdepter);
        // Rows come straight from the bean's goods list, so a row's adapter index is the position
        // sent to EvaluateActivity.
        commentAdepter.setNewData(evaluationGoodsBean.getGoodsData());
        commentAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is passed as a string extra and comes back in EventCommentBus after
                // a successful review.
                EvaluationGoodsBean.GoodDataBean dataBean = commentAdepter.getData().get(position);
                if (dataBean == null) return;
                if (view.getId() == R.id.comment_tv) {
                    Intent mint = new Intent(EvaluateChoiceActivity.this, EvaluateActivity.class);
                    mint.putExtra("order_id",order_id);
                    mint.putExtra("goods_id",dataBean.getId());
                    mint.putExtra("attr_id",dataBean.getAttr_id());
                    mint.putExtra("attr_value",dataBean.getAttr_value());
                    mint.putExtra("avatar", dataBean.getImages());
                    mint.putExtra("position", position + "");
                    startActivity(mint);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(final EventCommentBus info) {
        // Only the row whose index equals the event's position is changed; a position outside the
        // list changes nothing, but the list is still redrawn.
        for (int i = 0; i < commentAdepter.getData().size(); i++) {
            EvaluationGoodsBean.GoodDataBean goodDataBean = commentAdepter.getData().get(i);
            if(i==info.getPosition()){
                goodDataBean.setHas_comment(1);
            }
        }
        // The redraw reruns convert, which hides the button for any row now marked as commented.
        commentAdepter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case CLOSE_EVALUATE://关闭评价页面
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class CommentAdepter extends BaseQuickAdapter<EvaluationGoodsBean.GoodDataBean,BaseViewHolder> {

        CommentAdepter() {
            super(R.layout.goods_comment_second_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaluationGoodsBean.GoodDataBean item) {
            // Registers comment_tv for item-child clicks, which the listener in initAdepter
            // handles.
            helper.addOnClickListener(R.id.comment_tv);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.goods_img));
            helper.setText(R.id.goods_name_tv,item.getName());
            // A has_comment value above zero means the item is already reviewed, so its review
            // button is hidden.
            if(item.getHas_comment()>0){
                helper.setVisible(R.id.comment_tv,false);
            }else{
                helper.setVisible(R.id.comment_tv,true);
            }
        }
    }
}
