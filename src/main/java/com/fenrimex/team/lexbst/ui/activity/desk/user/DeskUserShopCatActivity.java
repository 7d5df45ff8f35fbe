/*
 * Shows the goods passed in as the current selection, lets the user raise or lower each quantity,
 * keeps a running total on the confirm button, and hands the edited selection back to the caller
 * as the activity result. Quantity taps go through onItemChildClick, which changes the bean in
 * place, reprices the whole list with selectGoods, and rolls the change back if pricing fails.
 * System Back, the title-bar back button and the confirm button all go through finishA. finishA
 * returns, with RESULT_OK, only the rows whose number is above zero.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeskUserShopCatActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView  user_order;
    private RecyclerView goods_rv;
    private GoodsAdapter goodsAdapter;

    //上个Activity已经选中的商品记录
    private List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> selectGoods_source;

    @Override
    protected void beforeSetView() {
       // initIntent runs first because initData depends on selectGoods_source, and initView must
       // find user_order before any pricing writes to it.
       initIntent();
       initView();
       initAdapter();
       initData();
    }

    private void initIntent() {
    selectGoods_source= getIntent().getParcelableArrayListExtra("selectGoods");
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("购物车");
        goods_rv = (RecyclerView) findViewById(R.id.goods_rv);
        user_order = (TextView) findViewById(R.id.user_order);
        user_order.setOnClickListener(this);
    }

    private void initAdapter() {
        goodsAdapter = new GoodsAdapter();

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        goods_rv.setLayoutManager(linearLayoutManager);
        goods_rv.setHasFixedSize(true);
        goodsAdapter.bindToRecyclerView(goods_rv);//绑定
        ((SimpleItemAnimator) goods_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        //给RecyclerView添加Item监听
        //item点击与item中控件的点击
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_desk_user_shopcat;
    }

    private void initData() {
        //数据传递
        if (selectGoods_source != null && selectGoods_source.size() >0){
            // With no rows passed in, the empty layout is shown instead of setting data.
            goodsAdapter.setNewData(selectGoods_source);
        }else{
            goodsAdapter.setEmptyView(R.layout.bst_empty_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The back arrow and the confirm button both return the selection in the same way;
                // nothing is submitted from this screen.
                finishA();
                break;
            case R.id.user_order:
                finishA();
                break;
        }
    }

    /**
     * Keeps only the adapter rows with number above zero; for example, rows with numbers 2, 0 and
     * 1 yield a two-element list. It always builds a new ArrayList, which the cast in finishA
     * relies on.
     */
    private List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> getSelectGoods() {
        List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> list = new ArrayList();
        List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> allGoods = goodsAdapter.getData();//查询列表总商品结果
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : allGoods) {
             if (bean.getNumber() > 0) {//只有选择了的商品才入选
                list.add(bean);
            }
        }

        return list;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The bean is taken from the adapter data by position and changed directly, so
        // getSelectGoods and selectGoods see the new count without any copying.
        final DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean selectBean = (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean) (adapter.getData().get(position));
        switch (view.getId()) {//Item中控件点击测试
            case R.id.store_goods_buy_add://增加商品
                selectBean.setNumber(selectBean.getNumber() + 1);
                boolean totalOkAfterAdd = selectGoods();
                // selectGoods returns false only when pricing throws, for example when a
                // real_price cannot be parsed. The increment is then undone, so the shown count
                // matches the last valid total.
                if (!totalOkAfterAdd) {//item若无条件就没选中则需要还原已经选择的个数
                    selectBean.setNumber(selectBean.getNumber() - 1);
                }
                goodsAdapter.notifyItemChanged(position);
                break;
            case R.id.store_goods_buy_delete://减少
                // Prevents negative counts: at 0 the tap is ignored and no redraw happens.
                if (selectBean.getNumber() <= 0) {//如果本身就已经是0了则无需判断就可以回退
                    return;
                }
                selectBean.setNumber(selectBean.getNumber() - 1);
                boolean totalOkAfterReduce = selectGoods();
                if (!totalOkAfterReduce) {//item若无条件就没选中则需要还原已经选择的个数
                    selectBean.setNumber(selectBean.getNumber() + 1);
                }
                goodsAdapter.notifyItemChanged(position);
                break;
        }
    }

    /**
     * Recomputes the total from scratch over every row with a positive number, multiplying each
     * count by real_price parsed as a float, and writes it to the confirm button with two
     * decimals. For example, 2 × "3.50" plus 1 × "1.25" gives 8.25, shown as "确认 ( ¥8.25 )"; with
     * no positive rows it shows ¥0.00. On any exception it shows a toast, leaves the button text
     * unchanged and returns false.
     */
    private boolean selectGoods() {
        try {
            float money = 0.00f;//总价
            List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> allGoods = goodsAdapter.getData();
            for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : allGoods) {
                if (bean.getNumber() <= 0) {//过滤无效商品
                    continue;
                }
                float number = bean.getNumber();
                // The total uses real_price, while the rows display price or activity_price, so
                // the button total can differ from the sum of the prices shown.
                money = money + number * Float.parseFloat(bean.getReal_price());
            }
            String result = new DecimalFormat( "#0.00").format((money));

            user_order.setText("确认 ( ¥" + result + " )");
            return true;
        } catch (Exception e) {
            toast("数据异常,请联系百事通管理人员,稍后再试,为您带来的不便,我们深感歉意,谢谢您的合作!");
            e.printStackTrace();
            return false;
        }
    }


    private class GoodsAdapter extends com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean, BaseViewHolder> {
        GoodsAdapter() {
            super(R.layout.item_goods_store_buy);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean item) {
            if (item.getImages() != null && item.getImages().size() > 0) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) helper.getView(R.id.icon_goods));
            }
            if (!TextUtils.isEmpty(item.getUnit())) {
                helper.setText(R.id.goods_unit, "/" + item.getUnit());
            } else {
                helper.setText(R.id.goods_unit, "");//如果没得单位需要手动不显示
            }
            helper.setText(R.id.goods_des, item.getDescription());
            // At zero, the minus button and the count are passed false, and the count text is set
            // only when number is positive.
            if (item.getNumber() <= 0) {
                helper.setInVisible(R.id.store_goods_buy_delete, false);
                helper.setInVisible(R.id.store_goods_buy_num, false);
            } else {
                helper.setInVisible(R.id.store_goods_buy_delete, true);
                helper.setInVisible(R.id.store_goods_buy_num, true);
                helper.setText(R.id.store_goods_buy_num, "" + item.getNumber());
            }
            // Activity items (is_active "1") show the activity name and activity_price, with the
            // regular price struck through beside it.
            if ("1".equals(item.getIs_active())) {//是活动
                helper.setText(R.id.goods_name, item.getActivity_name());//则商品标题是活动标题
                //引入活动商品原价
                helper.setVisible(R.id.goods_price_max,true);
                TextView priceMax = (TextView) helper.getView(R.id.goods_price_max);
                priceMax.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
                helper.setText(R.id.goods_price, "¥ " + item.getActivity_price());
                priceMax.setText("¥ "+item.getPrice());
                helper.setVisible(R.id.storedetail_goods_tag_zm,false);
            } else {//不是活动
                helper.setText(R.id.goods_name, item.getName());//则暂时是商品标题是商品真实标题
                helper.setText(R.id.goods_price, "¥ " + item.getPrice());
                helper.setVisible(R.id.goods_price_max,false);
                helper.setVisible(R.id.storedetail_goods_tag_zm,true);
            }

            // Every branch of this type check sets the tag's visibility, so it decides the final
            // state of storedetail_goods_tag_zm over the settings made just above. Types other
            // than "2", "3" and "4" hide the tag.
            if ("2".equals(item.getType())) {//2 满减活动
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);//一张图片
            } else if ("3".equals(item.getType())) {//3 折扣活动
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);//一张图片

            } else if ("4".equals(item.getType())) {//4 满减折扣
                helper.setVisible(R.id.storedetail_goods_tag_zm, true);
                helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);//一张图片
            } else {
                helper.setVisible(R.id.storedetail_goods_tag_zm, false);
            }

            //商品"-"和"+"
            helper.addOnClickListener(R.id.store_goods_buy_delete);
            // Registering both buttons as child-click targets routes their taps to
            // onItemChildClick.
            helper.addOnClickListener(R.id.store_goods_buy_add);

        }
    }


    /**
     * Tapping a row itself does nothing; only the +/- buttons change state.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//Item点击事件
    }

    @Override
    public void onBackPressed() {
        // System Back also goes through finishA instead of a plain finish, so quantity edits are
        // handed back when leaving this way.
        finishA();
    }


    private void finishA() {
        //返回此页面需要带回当前选中的商品
        Intent intent = new Intent();
        // The result is always RESULT_OK, even when nothing is left selected; in that case the
        // extra holds an empty list.
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) getSelectGoods());
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Called after finish to replace the exit transition with anim_activity_bottom_out and no
        // enter animation for the screen below.
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }
}
