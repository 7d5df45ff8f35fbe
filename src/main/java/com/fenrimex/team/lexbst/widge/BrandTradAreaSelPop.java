/*
 * A popup that slides down from above and shows trade entries in a three-column grid, with one
 * entry highlighted as selected. The constructor builds the grid and fills it. After that,
 * `setPosition` (called from outside) and `onItemClick` (a user tap) both move the highlight the
 * same way: clear the bean at `beforePosition`, set the new one, refresh, and record the new
 * index. Only a tap also passes the index to `TradSelectLister` and dismisses the popup.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.JoinTradeAdapter;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class BrandTradAreaSelPop extends BasePopupWindow implements
		BaseQuickAdapter.OnItemClickListener{

	private JoinTradeAdapter tradeAdapter;//行业适配器
	/**
	 * Adapter index of the bean whose selected flag is currently set; every highlight move clears
	 * this bean first.
	 */
	private int beforePosition;//上一次选择的位置
	private final TradSelectLister mTradSelectLister;
	public BrandTradAreaSelPop(Context context,List<HomeBrandCircleBean> listTrading,
							   int position,
							   TradSelectLister tradSelectLister) {
		super(context);
		this.setBackPressEnable(false);
		this.setDismissWhenTouchOutside(true);
		// Only the index is recorded and no bean's flag is changed, so the first highlight comes
		// from the beans as passed in.
		this.beforePosition=position;
		// Creates `tradeAdapter`, so it must run before `setPosition` or `onItemClick` can be
		// used.
		initPop(listTrading);
		mTradSelectLister=tradSelectLister;
	}


	public void setPosition(int position){
		// The null checks let an index with no bean be skipped instead of failing the whole move.
		HomeBrandCircleBean beforeCircleBean = tradeAdapter.getItem(beforePosition);
		if(beforeCircleBean!=null){
			beforeCircleBean.setSel(false);
		}
		HomeBrandCircleBean homeBrandCircleBean = tradeAdapter.getItem(position);
		if(homeBrandCircleBean!=null){
			homeBrandCircleBean.setSel(true);
		}
		// A full refresh redraws both the old and the new cell, whatever their positions.
		tradeAdapter.notifyDataSetChanged();
		beforePosition=position;
	}
	/**
	 * 初始化弹窗
	 * @param listTrading
	 */
	private void initPop(List<HomeBrandCircleBean> listTrading) {
		initView();
		initData(listTrading);
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		RecyclerView tradView = (RecyclerView) findViewById(R.id.rv_trade);
		// Three columns, so with 7 entries index 3 starts the second row.
		tradView.setLayoutManager(new GridLayoutManager(getContext(),3));
		tradeAdapter = new JoinTradeAdapter();
		tradeAdapter.bindToRecyclerView(tradView);
		tradeAdapter.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData(List<HomeBrandCircleBean> listTrading){
		try {
			// A null or empty list leaves the adapter without new data rather than clearing it.
			if(listTrading!=null&& listTrading.size()>0){
				tradeAdapter.setNewData(listTrading);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Animation initShowAnimation() {
		// Y goes from 350dp above (converted to pixels) down to the resting place, so the popup
		// drops in from the top.
		TranslateAnimation slideIn = new TranslateAnimation(
				0,
				0,
				-DimensUtils.dipToPx(getContext(), 350),
				0);
		slideIn.setDuration(450);
		slideIn.setInterpolator(new OvershootInterpolator(1f));
		return slideIn;
	}

	@Override
	protected Animation initExitAnimation() {
		// The exit reverses the entry path and ends 350dp above the resting place over the same
		// 450ms.
		TranslateAnimation slideOut = new TranslateAnimation(
				0,
				0,
				0,
				-DimensUtils.dipToPx(getContext(), 350)
				);
		slideOut.setDuration(450);
		slideOut.setInterpolator(new OvershootInterpolator(-4f));
		return slideOut;
	}

	@Override
	public View getClickToDismissView() {
		return getPopupWindowView();
	}

	@Override
	public View onCreatePopupView() {
		return createPopupById(R.layout.pop_brand_trad_sel);
	}

	@Override
	public View initAnimaView() {
		return findViewById(R.id.rv_trade);
	}

	@Override
	public void showPopupWindow(View clickedView){
		super.showPopupWindow(clickedView);
	}


	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// With no listener a tap is ignored completely: the highlight stays and the popup stays
		// open.
		if(mTradSelectLister==null){
			return;
		}
		HomeBrandCircleBean beforeCircleBean = tradeAdapter.getItem(beforePosition);
		if(beforeCircleBean!=null){
			beforeCircleBean.setSel(false);
		}
		HomeBrandCircleBean homeBrandCircleBean = tradeAdapter.getItem(position);
		if(homeBrandCircleBean!=null){
			homeBrandCircleBean.setSel(true);
		}
		// Flags and index are updated before the callback runs, so a caller reading the beans
		// inside it sees the new selection.
		beforePosition=position;
		tradeAdapter.notifyDataSetChanged();
		mTradSelectLister.tradSelectListner(position);
		// Dismisses only after the listener has received the position.
		dismiss();
	}

	/**
	 * Receives the adapter index of the tapped entry.
	 */
	public interface TradSelectLister{
		void tradSelectListner(int position);
	}
}
