package com.fenrimex.team.lexbst.ui.activity.sign.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PartnerManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnCommissionBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnHeadBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStatusBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStepBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnUserDataBean;
import com.fenrimex.team.lexbst.ui.activity.sign.fragment.ShareEarnFragment;
import com.fenrimex.team.lexbst.ui.activity.sign.widget.CumulativeAmountView;
import com.fenrimex.team.lexbst.ui.activity.sign.widget.ShareStepDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ConductQueeBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.ShareEarnProfitMF;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @packname: com.fenrimex.team.lexbst.ui.activity.sign.activity
 * 描 述: 分享赚钱
 */
public class ShareEarnActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
	private TextView tv_watch_num;
	private TextView tv_income_num;
	private TextView tv_coin_num;
	/**
	 * Scrolls the profit lines built by initProfitData; it stays idle when no "profit" extra was
	 * passed.
	 */
	private MarqueeView<LinearLayout, ConductQueeBean> mvNotice;
	private CumulativeAmountView cav_share;
	private MagicIndicator mic_share_earn;
	private ViewPager vp_share_earn;
	private final List<String> mTitles = new ArrayList<>();
	private final List<Fragment> mFragments = new ArrayList<>();
	/**
	 * The fragments for tab 0 and tab 1, kept so onRefresh can reload them directly.
	 */
	private ShareEarnFragment localShare, wholeShare;
	private SmartRefreshLayout srl_share;
	private ShareView shareView;
	private ShareStepDialog stepDialog;
	/**
	 * Null until the first successful status response. Every reader checks for null before use,
	 * and the readers index task_status 0 to 3, so the server must send four entries.
	 */
	private ShareEarnStatusBean statusInfo;
	/**
	 * The spread code is passed only to step 4 of the dialog; the spread post is the poster shown
	 * when step 4 is chosen.
	 */
	private String mSpread_code, mSpread_post;
	private Toolbar tl_bar;
	private TextView title_text;
	private ArrayList<String> profitMessage;

	/**
	 * Starts the screen. isShare == 1 opens the step-1 dialog at once, and each string in messages
	 * is expected as "name,value".
	 */
	public static void getInstance(Context context, int isShare, String code, String post, ArrayList<String> messages) {
		Intent intent = new Intent(context, ShareEarnActivity.class);
		intent.putExtra("type", isShare);
		intent.putExtra("spread_code", code);
		intent.putExtra("spread_post", post);
		intent.putStringArrayListExtra("profit", messages);
		context.startActivity(intent);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_share_earn;
	}

	@Override
	protected void beforeSetView() {
		ImmersionBar.with(this)
				.statusBarDarkFont(true, 0.2f)
				.init();
		// Defaults to 0 when the extra is absent, so the dialog is then not opened automatically.
		int isShare = getIntent().getIntExtra("type", 0);
		mSpread_code = getIntent().getStringExtra("spread_code");
		mSpread_post = getIntent().getStringExtra("spread_post");
		profitMessage = getIntent().getStringArrayListExtra("profit");
		// Views must be bound before the pager, the dialog and the status request, because their
		// callbacks write to these fields.
		initView();
		initVp();
		initDialog();
		getTaskStatus();
		initProfitData();
		if (isShare == 1) {
			// Step 1 always uses the fixed left value "5" and total "1", matching the first branch
			// of the countdown click handler.
			startTask(1, "5", "1", "");
		}
	}

	/**
	 * Turns each "a,b" message into a marquee item. For example, "Tom,12.5" gives ("Tom", "12.5"),
	 * "Tom" alone is skipped, and "a,b,c" keeps only "a" and "b".
	 */
	private void initProfitData() {
		if (null == profitMessage) {
			return;
		}
		MarqueeFactory<LinearLayout, ConductQueeBean> factory;
		List<ConductQueeBean> mInfos = new ArrayList<>();
		for (String item : profitMessage) {
			String[] profit = item.split(",");
			if (profit.length > 1) {
				mInfos.add(new ConductQueeBean(profit[0], profit[1], ""));
			}
		}
		factory = new ShareEarnProfitMF(this);
		factory.setData(mInfos);

		// The data is built before this check, so a missing marquee view only skips the animation.
		if (null == mvNotice) return;

		mvNotice.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
		mvNotice.setMarqueeFactory(factory);
		mvNotice.startFlipping();
	}

	/**
	 * Creates the share sheet, which reports back through shareBack, and the step dialog whose
	 * choice decides what gets shared.
	 */
	private void initDialog() {
		shareView = new ShareView(this, shareBack);
		stepDialog = new ShareStepDialog(this);
		stepDialog.setOnShareStepListener(new ShareStepDialog.OnShareStepListener() {
			@Override
			public void onShareStep(int step, ShareEarnCommissionBean data) {
				stepDialog.dismiss();
				// Steps 1 to 3 share a link, using only the first image; a bean without images
				// is shared with no picture.
				if (step != 4) {
					String share_link = data.getShare_link();
					String share_title = data.getTitle();
					String share_desc = data.getDescription();
					String share_image = data.getImages() != null && data.getImages().size() > 0 ? data.getImages().get(0) : "";
					shareView.showUrl_Img(share_link, share_title, share_desc, share_image, shareView.SHARE_URL_IMG);
				} else {
					// Step 4 shares the poster from the launch extras, and nothing happens when
					// none was passed.
					if (!TextUtils.isEmpty(mSpread_post)) {
						PosterShare posterShare = new PosterShare(ShareEarnActivity.this);
						posterShare.show(mSpread_post);
					}
				}
			}
		});

	}

	private ShareBack shareBack = new ShareBack() {
		@Override
		public void shareSuccess(int platform) {
			if (statusInfo != null) {
				List<ShareEarnStepBean> task_status = statusInfo.getTask_status();
				if (task_status.get(0).getStatus() != 1) {
					toDoTask(task_status.get(0).getType());
				} else if (task_status.get(1).getStatus() != 1) {
					toDoTask(task_status.get(1).getType());
				} else if (task_status.get(2).getStatus() != 1) {
					toDoTask(task_status.get(2).getType());
				} else if (task_status.get(3).getStatus() != 1) {
					toDoTask(task_status.get(3).getType());
				}
			}
		}

		@Override
		public void shareFailed(int platform) {
			if (statusInfo != null) {
				List<ShareEarnStepBean> task_status = statusInfo.getTask_status();
				if (task_status.get(0).getStatus() != 1) {
					toDoTask(task_status.get(0).getType());
				} else if (task_status.get(1).getStatus() != 1) {
					toDoTask(task_status.get(1).getType());
				} else if (task_status.get(2).getStatus() != 1) {
					toDoTask(task_status.get(2).getType());
				} else if (task_status.get(3).getStatus() != 1) {
					toDoTask(task_status.get(3).getType());
				}
			}
		}

		@Override
		public void shareCancle(int platform) {
			// Cancelling reports no task, so the status stays as it was.
			ToastUtil.showShortToast("分享取消");
		}
	};

	private void initView() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_watch_num = (TextView) findViewById(R.id.tv_watch_num);
		tv_income_num = (TextView) findViewById(R.id.tv_income_num);
		tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
		mvNotice = (MarqueeView<LinearLayout, ConductQueeBean>) findViewById(R.id.mv_notice);
		cav_share = (CumulativeAmountView) findViewById(R.id.cav_share);
		// When the countdown ends, the view hides itself until the next status response makes it
		// visible again.
		cav_share.setICountdownListener(new CumulativeAmountView.ICountdownListener() {
			@Override
			public void onFinish() {
				cav_share.setVisibility(View.GONE);
			}
		});
		cav_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (statusInfo != null) {
					// User status 4 means the reward can be claimed. Otherwise the first
					// unfinished task is started: step 1 with fixed values, step 2 with the
					// server's left value, and steps 3 and 4 with each task's own total.
					if (statusInfo.getUser_data().getStatus() == 4) {
						taskDraw();
					} else {
						List<ShareEarnStepBean> task_status = statusInfo.getTask_status();
						if (task_status.get(0).getStatus() != 1) {
							startTask(1, "5", "1", "");
						} else if (task_status.get(1).getStatus() != 1) {
							startTask(2, statusInfo.getLeft(), "1", "");
						} else if (task_status.get(2).getStatus() != 1) {
							startTask(3, statusInfo.getLeft(), task_status.get(2).getTotal(), "");
						} else if (task_status.get(3).getStatus() != 1) {
							startTask(4, statusInfo.getLeft(), task_status.get(3).getTotal(), mSpread_code);
						}
					}
				}
			}
		});
		mic_share_earn = (MagicIndicator) findViewById(R.id.mic_share_earn);
		vp_share_earn = (ViewPager) findViewById(R.id.vp_share_earn);
		findViewById(R.id.iv_share_rule).setOnClickListener(this);
		findViewById(R.id.v_rank).setOnClickListener(this);
		srl_share = (SmartRefreshLayout) findViewById(R.id.srl_share);
		srl_share.setOnRefreshListener(this);
		AppBarLayout abl_layout;
		ImageView btn_back;
		View toolbar_layout, fl_magic;
		abl_layout = (AppBarLayout) findViewById(R.id.appbar); //下拉悬浮顶部变色
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("分享赚钱");
		tl_bar = (Toolbar) findViewById(R.id.tl_bar);
		tl_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		toolbar_layout = findViewById(R.id.toolbar_layout);
		fl_magic = findViewById(R.id.fl_magic);
		// Runs on every scroll of the app bar, with verticalOffset going from 0 when fully
		// expanded to negative values as it collapses.
		abl_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				int height = tl_bar.getHeight();
				// The white back icon shows over the expanded header and switches to black once
				// the scroll reaches the toolbar height.
				if (Math.abs(verticalOffset) < height) {
					btn_back.setImageResource(R.drawable.icon_back_white);
				} else {
					btn_back.setImageResource(R.drawable.icon_back_black);
				}
				// Up to the toolbar height the background fades in. For example, at height 100 and
				// offset -40 the alpha is 102. Beyond that height it is set to plain white.
				if (Math.abs(verticalOffset) <= height) {
					TitleAlphaChange(Math.abs(verticalOffset), height);
				} else {
					tl_bar.setBackgroundColor(ContextCompat.getColor(ShareEarnActivity.this, R.color.white));
				}
				// The tab strip keeps the page background colour until the collapsing area has
				// scrolled past the space above the pinned toolbar, then turns white to blend with
				// it.
				if (Math.abs(verticalOffset) < toolbar_layout.getHeight() - tl_bar.getHeight()) {
					fl_magic.setBackgroundColor(ContextCompat.getColor(ShareEarnActivity.this, R.color.bg_my_fragment));
				} else {
					fl_magic.setBackgroundColor(ContextCompat.getColor(ShareEarnActivity.this, R.color.white));
				}
			}
		});
	}

	/**
	 * If the toolbar has not been laid out yet, height is 0 and 0/0 gives NaN, which
	 * casts to alpha 0. The try block keeps any drawable failure from breaking scrolling.
	 */
	private void TitleAlphaChange(int verticalOffset, float height) {
		try {
			if (tl_bar.getBackground() == null) return;
			// Ratio 0 gives a fully transparent bar, and ratio 1 gives alpha 255 with the title
			// text at full opacity.
			float ratio = Math.abs(verticalOffset) / Math.abs(height);
			int alpha = (int) (255 * ratio);
			//修改标题栏透明度
			tl_bar.getBackground().setAlpha(alpha);
			title_text.setTextColor(Color.argb(alpha, 51, 51, 51));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab order here must match the fragment index given to getInstance: 0 is local and 1 is
	 * nationwide.
	 */
	private void initVp() {
		mTitles.add("本地转发");
		mTitles.add("全国转发");
		localShare = ShareEarnFragment.getInstance(0);
		wholeShare = ShareEarnFragment.getInstance(1);
		mFragments.add(localShare);
		mFragments.add(wholeShare);
		MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
		// The limit equals the page count, so neither tab is destroyed when the user switches
		// between them.
		vp_share_earn.setOffscreenPageLimit(mTitles.size());
		vp_share_earn.setAdapter(pagerAdapter);
		initMac();
	}

	private void initMac() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// A pivot of 0.15 keeps the selected title near the left edge when the strip scrolls.
		commonNavigator.setScrollPivotX(0.15f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// The count comes from mFragments, so mTitles must hold the same number of entries
				// for getTitleView.
				return mFragments == null ? 0 : mFragments.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
				simplePagerTitleView.setText(mTitles.get(index));
				simplePagerTitleView.setTextSize(16.0f);
				simplePagerTitleView.setNormalColor(ContextCompat.getColor(ShareEarnActivity
						.this, R.color.color_text_gray));
				simplePagerTitleView.setSelectedColor(ContextCompat.getColor(ShareEarnActivity
						.this, R.color.color_text_black));
				simplePagerTitleView.setNormalTextSize(16.0f);
				simplePagerTitleView.setSelectedSize(16.0f);
				simplePagerTitleView.setTypeFace(true);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a title moves the pager, and the binding below moves the
						// indicator to follow.
						vp_share_earn.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				float navigatorHeight = 4;
				float lineWidth = 32;
				indicator.setRoundRadius(UIUtil.dip2px(context, 2));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context, navigatorHeight));
				indicator.setLineWidth(UIUtil.dip2px(context, lineWidth));
				indicator.setColors(ContextCompat.getColor(ShareEarnActivity.this, R.color
						.color_info_share));
				return indicator;
			}

			@Override
			public float getTitleWeight(Context context, int index) {
				// An equal weight for each title, so both tabs split the width evenly.
				return 1;
			}
		});
		mic_share_earn.setNavigator(commonNavigator);
		// Keeps the indicator in step with pager swipes as well as title taps.
		ViewPagerHelper.bind(mic_share_earn, vp_share_earn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back://返回
				finish();
				break;
			case R.id.iv_share_rule://规则
				ShareEarnRuleActivity.getInstance(this);
				break;
			case R.id.v_rank://排行榜
				MoneyMakingRankActivity.getInstance(this);
				break;
		}
	}

	/**
	 * Claims the reward. On code 0 it opens the partner screen when the user's partner type is "1"
	 * or "2", then fetches the status again so the countdown view updates.
	 */
	private void taskDraw() {
		try {
			JSONObject object = new JSONObject();
			object.put("token", HUtils.getToken());
			BstRequestClient.getInstance().postNoFilt(this, "/NewUser/task/draw", object.toString(), "", new RequestCallBack() {
				@Override
				public void onResponse(String response) {
					try {
						BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
						if (bean.getCode() == 0) {
							// Partner type "1" opens the screen with type "2", and type "2" opens
							// it with type "1". Any other value opens nothing.
							String type = HUtils.isPartner();
							if ("1".equals(type)) {
								Intent intent = new Intent(ShareEarnActivity.this, PartnerManagerActivity.class);
								intent.putExtra("type", "2");
								startActivity(intent);
							} else if ("2".equals(type)) {
								Intent intent = new Intent(ShareEarnActivity.this, PartnerManagerActivity.class);
								intent.putExtra("type", "1");
								startActivity(intent);
							}
							getTaskStatus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void finish() {
					// Ends the refresh animation whether or not the request succeeded.
					if (null != srl_share) srl_share.finishRefresh();
				}

				@Override
				public void failed(Exception e) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The response is parsed twice: first as a plain BaseBean to read the code, then with a
	 * TypeToken so getInfo returns a ShareEarnStatusBean.
	 */
	private void getTaskStatus() {
		try {
			JSONObject object = new JSONObject();
			object.put("token", HUtils.getToken());
			BstRequestClient.getInstance().postNoFilt(this, "/NewUser/task/taskStatus", object.toString(), "", new RequestCallBack() {
				@Override
				public void onResponse(String response) {
					try {
						BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
						if (bean.getCode() == 0) {
							bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ShareEarnStatusBean>>() {
							}.getType());
							statusInfo = (ShareEarnStatusBean) bean.getInfo();
							ShareEarnUserDataBean udBean = statusInfo.getUser_data();
							// User status 1 shows the countdown with the task data, and status 4
							// also switches it to the claim state. Any other status hides it, so
							// the claim and task path is then unreachable from the screen.
							if (udBean.getStatus() == 1) {
								cav_share.setVisibility(View.VISIBLE);
								cav_share.setData(statusInfo);
							} else if (udBean.getStatus() == 4) {
								cav_share.setVisibility(View.VISIBLE);
								cav_share.setData(statusInfo);
								cav_share.setShareStatus();
							} else {
								cav_share.setVisibility(View.GONE);
							}
							ShareEarnHeadBean headInfo = statusInfo.getHeader();
							// The header values are formatted with %s, so any value type is shown
							// as its string form.
							tv_watch_num.setText(String.format(Locale.CHINA, "%s", headInfo.getRead_person()));
							tv_income_num.setText(String.format(Locale.CHINA, "%s", headInfo.getToday_income()));
							tv_coin_num.setText(String.format(Locale.CHINA, "%s", headInfo.getToday_bean()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void finish() {
					// This is the callback that stops the pull-to-refresh started in onRefresh.
					if (null != srl_share) srl_share.finishRefresh();
				}

				@Override
				public void failed(Exception e) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the token and the selected area code are sent. type, left, total and spread_code are
	 * captured for the dialog when the response arrives.
	 */
	private void startTask(final int type, String left, String total, String spread_code) {
		try {
			// The progress indicator is closed in finish, so it closes whether the request
			// succeeds or fails.
			showProgress_Net();
			JSONObject object = new JSONObject();
			object.put("token", HUtils.getToken());
			object.put("area_code",HUtils.getLocAreacodeSelect());
			BstRequestClient.getInstance().postNoFilt(this, "/profit/getOneCommission", object
					.toString(), "", new RequestCallBack() {
				@Override
				public void onResponse(String response) {
					try {
						BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
						if (bean.getCode() == 0) {
							bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ShareEarnCommissionBean>>() {
							}.getType());
							// Step 4 shares a poster rather than a link, so it gets no commission
							// bean and is given the spread code instead.
							if (type == 4) {
								stepDialog.setStepData(type, left, null, spread_code, total);
							} else {
								stepDialog.setStepData(type, left, (ShareEarnCommissionBean) bean.getInfo(), "", total);
							}
							stepDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void finish() {
					closeProgress_Net();
				}

				@Override
				public void failed(Exception e) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the given task type on the server, then fetches the status again whatever the
	 * response, so statusInfo reflects the task just reported.
	 */
	private void toDoTask(String type) {
		try {
			JSONObject object = new JSONObject();
			object.put("token", HUtils.getToken());
			object.put("type", type);
			BstRequestClient.getInstance().postNoFilt(this, "/NewUser/task/doTask", object
					.toString(), "", new RequestCallBack() {
				@Override
				public void onResponse(String response) {
					try {
						BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
						getTaskStatus();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void finish() {

				}

				@Override
				public void failed(Exception e) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		getTaskStatus();
		localShare.refreshData();
		wholeShare.refreshData();
	}

}
