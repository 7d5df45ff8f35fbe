/*
 * Renders a mixed list of search results, where each SearchBean carries one of three payloads:
 * type 1 is an information post, type 2 a brand store and type 3 a convenience phone entry.
 * getViewType maps types 1, 2 and 3 to view types 101, 102 and 103. The three providers registered
 * in registerItemProvider pair those same numbers with their layouts, so the numbers must stay in
 * step across all four files. convert reads the matching bean from the SearchBean and fills that
 * layout's views, mostly from string flags that count as set only when they equal "1".
 */
package com.fenrimex.team.lexbst.ui.activity.search.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.ShareEarnAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.search.bean.SearchBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends MultipleItemRvAdapter<SearchBean, BaseViewHolder> {

  public SearchAdapter(){
    super(new ArrayList<>());
    finishInitialize();
  }

  /**
   * Any type other than 1, 2 or 3 gives view type 0, and none of the three registered providers
   * claims 0.
   */
  @Override protected int getViewType(SearchBean item) {
    if(item.getType() == 1){
      return 101;
    }else if(item.getType() == 2) {
      return 102;
    }
    else if(item.getType() == 3){
      return 103;
    }
    return 0;
  }

  /**
   * Each provider's viewType must match a number returned by getViewType. A new result type needs
   * a provider here, a branch in getViewType and a branch in convert.
   */
  @Override
  public void registerItemProvider() {
    mProviderDelegate.registerProvider(new SearchInfoProvider());
    mProviderDelegate.registerProvider(new SearchBrandProvider());
    mProviderDelegate.registerProvider(new SearchPhoneProvider());
  }

  /**
   * Branches on the same item type as getViewType, so every view id looked up here exists in the
   * layout that the matching provider supplies. An item whose type is outside 1 to 3 binds
   * nothing.
   */
  @Override protected void convert(BaseViewHolder helper, SearchBean item) {
    if(item.getType() == 1){
      HomeInfoItemBean infoItemBean = item.getInfoBean();
      // A post with no video cover shows its images value and hides the play badge; otherwise the
      // cover is shown with the badge.
      if (TextUtils.isEmpty(infoItemBean.getVideo_cover())) {
        ImageUtil.loadImageMemory(mContext, infoItemBean.getImages(), (ImageView) helper.getView(R.id.img_icon));
        helper.setVisible(R.id.iv_video, false);
      } else {
        ImageUtil.loadImageMemory(mContext, infoItemBean.getVideo_cover(), (ImageView) helper.getView(R.id.img_icon));
        helper.setVisible(R.id.iv_video, true);
      }
      helper.setVisible(R.id.iv_commission,"1".equals(infoItemBean.getOpen_commission()));

      helper.setVisible(R.id.img_exposure,"1".equals(infoItemBean.getYz_exposure_status()));
      helper.setText(R.id.tv_title, infoItemBean.getTitle());
      // With an ago value the time reads as ago, two spaces, then the create time; for example,
      // ago "3h" and create time "09:30" give "3h  09:30".
      if (TextUtils.isEmpty(infoItemBean.getAgo())) {
        helper.setText(R.id.tv_time,  infoItemBean.getCreate_time());
      } else {
        helper.setText(R.id.tv_time, infoItemBean.getAgo() + "  " + infoItemBean.getCreate_time());
      }
      helper.setText(R.id.tv_message_count, infoItemBean.getViews());
      helper.setText(R.id.cate_name, infoItemBean.getCate());
      helper.setVisible(R.id.tv_direct_rental, "1".equals(infoItemBean.getDirect_leasing()));

      // Both branches set colour and background, because a recycled holder otherwise keeps the
      // previous row's highlight.
      if ("1".equals(infoItemBean.getFresh_color())){
        helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.themecolordark));
        helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_day_refresh);
      }else {
        helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_text_gray));
        helper.setBackgroundRes(R.id.tv_time, 0);
      }

      //信息标签
      helper.setVisible(R.id.img_top,"1".equals(infoItemBean.getIs_top())||"1".equals(infoItemBean.getYz_exposure_status()));
      // Hot and level are compared as ints, unlike the string flags above, so only a level of
      // exactly 1 shows the VIP mark.
      helper.setVisible(R.id.img_hot_icon,infoItemBean.getHot() == 1);
      helper.setVisible(R.id.isvip_iv, 1 == infoItemBean.getLevel());

      // Is_job "4" takes the lift branch, where getLift must not be null. Lift type 3 labels the
      // capacity in tons, type 4 as riders and any other type as passengers, and the description
      // line shows the start time instead of the description.
      if("4".equals(infoItemBean.getIs_job())){
        helper.setVisible(R.id.car_num, true);
        if("3".equals(infoItemBean.getLift().getType())){
          helper.setText(R.id.car_num,"承载重量: " + infoItemBean.getLift().getCapacity() + "吨");
        }
        else if("4".equals(infoItemBean.getLift().getType())){
          helper.setText(R.id.car_num,"搭车人数: " + infoItemBean.getLift().getCapacity() + "人");
        }
        else {
          helper.setText(R.id.car_num,"乘车人数: " + infoItemBean.getLift().getCapacity() + "人");
        }
        helper.setText(R.id.tv_description,"出发时间: " + infoItemBean.getLift().getStart_time());
      }else {
        helper.setVisible(R.id.car_num, false);
        helper.setText(R.id.tv_description, infoItemBean.getDescription());
      }

      // For commission posts a new horizontal layout manager and avatar adapter are created and
      // bound on every bind of the row.
      if ("1".equals(infoItemBean.getOpen_commission())){
        helper.setVisible(R.id.ll_share_earn, true);
        HorizontalRecycleView recyclerView = (HorizontalRecycleView) helper.getView(R.id.hrv_avatar);
        // 设置布局管理器
        LinearLayoutManager avatarLayoutManager = new LinearLayoutManager(mContext);
        avatarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(avatarLayoutManager);
        avatarLayoutManager.setSmoothScrollbarEnabled(true);
        avatarLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        ShareEarnAvatarAdapter avatarAdapter = new ShareEarnAvatarAdapter();
        avatarAdapter.bindToRecyclerView(recyclerView);

        ShareEarnBean shareEarnBean = infoItemBean.getFx();
        // A null share bean, a null user list or an empty list all land here. The user row and
        // avatars are hidden and the count shows "0". When the bean itself is null, the area label
        // has nothing after the colon.
        if(null == shareEarnBean || null == shareEarnBean.getUsers() || shareEarnBean.getUsers().size() <= 0){
          helper.setVisible(R.id.ll_user_get, false);

          if(null != shareEarnBean){
            helper.setText(R.id.tv_share_address,"分享地区:" + shareEarnBean.getArea());
          }else {
            helper.setText(R.id.tv_share_address,"分享地区:");
          }
          avatarAdapter.setNewData(null);

          helper.setVisible(R.id.hrv_avatar, false);
          helper.setText(R.id.tv_user_num, "0");
          helper.setText(R.id.tv_user_money, "");
        }else{
          helper.setVisible(R.id.ll_user_get, true);
          // At most three avatars are shown. With more users, the first three are copied into a
          // new list and "0" is appended as a fourth entry. The copy keeps the bean's own list
          // unchanged. For example, five users give three avatars plus "0", while tv_user_num
          // still reads 5.
          if (shareEarnBean.getUsers().size() > 3){
            List<String> strings = new ArrayList<>(shareEarnBean.getUsers().subList(0, 3));
            strings.add("0");
            avatarAdapter.setNewData(strings);
          }else{
            avatarAdapter.setNewData(shareEarnBean.getUsers());
          }

          helper.setVisible(R.id.hrv_avatar, true);
          helper.setText(R.id.tv_user_num, shareEarnBean.getUsers() != null?String.valueOf(shareEarnBean.getUsers().size()):"0");
          helper.setText(R.id.tv_user_money, shareEarnBean.getMoney());
          helper.setText(R.id.tv_share_address,"分享地区:" + shareEarnBean.getArea());
        }
      }else {
        helper.setVisible(R.id.ll_share_earn, false);
      }


      // When the address is empty the view is hidden and its text is also set to "", so a recycled
      // row does not carry the old address.
      helper.setVisible(R.id.tv_address, !TextUtils.isEmpty(infoItemBean.getAddress()));
      helper.setText(R.id.tv_address, !TextUtils.isEmpty(infoItemBean.getAddress())?infoItemBean.getAddress():"");

    }else if(item.getType() == 2){
      HomeBrandInfoItemBean brandInfoItemBean = item.getBrandBean();
      ImageUtil.loadImageMemory(ApplicationUtil.getContext(), brandInfoItemBean.getThumb(), (ImageView) helper.getView(R.id.img_icon));
      helper.setText(R.id.tv_store_name, brandInfoItemBean.getName());
      helper.setText(R.id.tv_address, brandInfoItemBean.getAddress());

      // The mobile value goes through CommonUtils.set_phone before it is displayed.
      helper.setText(R.id.tv_phone, CommonUtils.set_phone(brandInfoItemBean.getMobile()));

      helper.setVisible(R.id.img_top,"1".equals(brandInfoItemBean.getIs_top())||"1".equals(brandInfoItemBean.getYz_exposure_status()));
      helper.setVisible(R.id.iav_commission,"1".equals(brandInfoItemBean.getOpen_commission()));
      helper.setVisible(R.id.img_hot_icon,brandInfoItemBean.getHot() == 1);
      // Level is a string for brands, so any value other than "0", including null, shows the VIP
      // mark.
      helper.setVisible(R.id.iav_vip, !"0".equals(brandInfoItemBean.getLevel()));

      // Left is shown with a day suffix, so 7 gives "7 天"; 0 hides the label.
      if (0 != brandInfoItemBean.getLeft()){
        helper.setVisible(R.id.top_time,true);
        helper.setText(R.id.top_time,brandInfoItemBean.getLeft() +" 天");
      }else {
        helper.setVisible(R.id.top_time,false);
      }

      // The panorama, video and activity labels are never hidden. Each one only switches between
      // the light style with the theme colour, when its flag is "1", and the gray style otherwise.
      if ("1".equals(brandInfoItemBean.getPanorama())){
        helper.setBackgroundRes(R.id.tv_panorama, R.drawable.bg_brand_label_light);
        helper.setTextColor(R.id.tv_panorama, ContextCompat.getColor(mContext, R.color.themecolordark));
      }else {
        helper.setBackgroundRes(R.id.tv_panorama, R.drawable.bg_brand_label_gray);
        helper.setTextColor(R.id.tv_panorama, ContextCompat.getColor(mContext, R.color.color_message_count));
      }

      if ("1".equals(brandInfoItemBean.getVideo())){
        helper.setBackgroundRes(R.id.tv_video, R.drawable.bg_brand_label_light);
        helper.setTextColor(R.id.tv_video, ContextCompat.getColor(mContext, R.color.themecolordark));
      }else {
        helper.setBackgroundRes(R.id.tv_video, R.drawable.bg_brand_label_gray);
        helper.setTextColor(R.id.tv_video, ContextCompat.getColor(mContext, R.color.color_message_count));
      }

      if ("1".equals(brandInfoItemBean.getActivity())){
        helper.setBackgroundRes(R.id.tv_activity, R.drawable.bg_brand_label_light);
        helper.setTextColor(R.id.tv_activity, ContextCompat.getColor(mContext, R.color.themecolordark));
      }else {
        helper.setBackgroundRes(R.id.tv_activity, R.drawable.bg_brand_label_gray);
        helper.setTextColor(R.id.tv_activity, ContextCompat.getColor(mContext, R.color.color_message_count));
      }

      helper.setVisible(R.id.is_league, "1".equals(brandInfoItemBean.getIs_league()));

    }else if(item.getType() == 3){
      ConvinceListDataBean dataBean = item.getConvinceBean();
      // Phone, address, edit and share are registered as child click targets, so taps on them are
      // reported through the adapter's child-click handling rather than handled here.
      helper.addOnClickListener(R.id.tv_phone);
      helper.addOnClickListener(R.id.tv_address);
      helper.addOnClickListener(R.id.tv_edt);
      helper.addOnClickListener(R.id.tv_share);
      helper.setText(R.id.tv_name, dataBean.getName());
      helper.setText(R.id.tv_address, dataBean.getAddress());
      helper.setText(R.id.tv_phone, dataBean.getTel());

      // The image load is requested first. The view is then shown only when images is neither
      // empty nor the literal text "null".
      PictureUtil.showImage(ApplicationUtil.getContext(), dataBean.getImages(), (ImageView) helper.getView(R.id.riv_bg));
      helper.setVisible(R.id.riv_bg, !"null".equals(dataBean.getImages()) && !TextUtils.isEmpty(dataBean.getImages())?true:false);
    }
  }
}
