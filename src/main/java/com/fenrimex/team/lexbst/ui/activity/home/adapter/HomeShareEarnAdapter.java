/*
 * Renders a mixed home feed of HomeInfoItemBean rows, choosing a row layout from the bean's string
 * type and filling that layout's views in convert. getViewType turns the type into a view-type
 * number, and registerItemProvider registers providers that pair such numbers with layouts; the
 * shown providers declare 100, 112 and 111. convert then branches on the same type strings ("1",
 * "2", "4", "5") to bind text, images, badges and nested lists. Types "1" and "5" both show a
 * share-earn block whose avatar strip is driven by ShareEarnAvatarAdapter. Type "5" also builds a
 * three-column image grid and measures its text after layout to decide whether a full-text marker
 * appears.
 */
package com.fenrimex.team.lexbst.ui.activity.home.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.home.bean.ShareEarnBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.HorizontalRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.adepter.AdevertiseItemProvider;
import com.fenrimex.team.lexbst.ui.adepter.TribeImageItemAdapter;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.NoScrollGrideLayoutManager;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeShareEarnAdapter extends MultipleItemRvAdapter<HomeInfoItemBean, BaseViewHolder> {

    public HomeShareEarnAdapter() {
        // Starts from an empty mutable list, so no rows appear until data is supplied;
        // finishInitialize runs after super as the last construction step.
        super(new ArrayList<>());
        finishInitialize();
    }


    @Override
    protected int getViewType(HomeInfoItemBean bean) {
        // Calling equals on the constant keeps a null type from throwing: null or any unlisted
        // type falls through to 0. Example: type "5" returns 111, the number
        // InfoSquareProvider.viewType declares, so that row uses item_home_square.
        if ("1".equals(bean.getType())) {// 1 资讯  2广告
            return 100;
        }else if ("2".equals(bean.getType())) {// 1 资讯  2广告
            return 200;
        }else if ("4".equals(bean.getType())) {// 4 资讯  5 广场
            return 112;
        }else if ("5".equals(bean.getType())) {// 4 资讯  5 广场
            return 111;
        }
        return 0;
    }


    @Override
    public void registerItemProvider() {
        // Each provider pairs one view-type number with a layout; the numbers returned by
        // getViewType pick among them.
        mProviderDelegate.registerProvider(new InfoInformationProvider());
        mProviderDelegate.registerProvider(new AdevertiseItemProvider());
        mProviderDelegate.registerProvider(new InfoNewsProvider());
        mProviderDelegate.registerProvider(new InfoSquareProvider());
    }



    @Override
    protected void convert(BaseViewHolder helper, HomeInfoItemBean item) {
            // Each branch must set every view it controls in both states, because view holders are
            // recycled and a value left from an earlier row would otherwise stay visible.
            if ("1".equals(item.getType())) {

                // A video cover, when present, replaces the plain image and turns on the play
                // icon; otherwise getImages is loaded and the icon is hidden.
                if (TextUtils.isEmpty(item.getVideo_cover())) {
                    ImageUtil.loadImageMemory(mContext, item.getImages(),(ImageView) helper.getView(R.id.img_icon));

                    helper.setVisible(R.id.iv_video, false);
                }else {
                    ImageUtil.loadImageMemory(mContext, item.getVideo_cover(),(ImageView) helper.getView(R.id.img_icon));
                    helper.setVisible(R.id.iv_video, true);
                }
                // Flags arrive as strings and only the exact value "1" counts as on; null or any
                // other value hides the badge.
                helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
                helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
                helper.setText(R.id.tv_title, item.getTitle());
                // With an "ago" value, both parts are joined by two spaces, e.g. ago "x" and
                // create_time "y" give "x  y"; otherwise only create_time is shown.
                if (TextUtils.isEmpty(item.getAgo())) {
                    helper.setText(R.id.tv_time, item.getCreate_time());
                }else {
                    helper.setText(R.id.tv_time, item.getAgo()+"  "+item.getCreate_time());
                }
                helper.setText(R.id.tv_message_count,item.getViews());
                helper.setText(R.id.cate_name, item.getCate());
                helper.setVisible(R.id.tv_direct_rental, "1".equals(item.getDirect_leasing()));
                // Both branches set color and background so a recycled row does not keep the
                // highlight; background 0 clears it.
                if ("1".equals(item.getFresh_color())) {
                    helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.themecolordark));
                    helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_day_refresh);
                }else {
                    helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_text_gray));
                    helper.setBackgroundRes(R.id.tv_time, 0);
                }

                // The top badge appears when the row is pinned or has exposure status on.
                helper.setVisible(R.id.img_top, ("1".equals(item.getIs_top())||"1".equals(item.getYz_exposure_status())));
                helper.setVisible(R.id.img_hot_icon, item.getHot()== 1);
                helper.setVisible(R.id.isvip_iv, 1 == item.getLevel());
                // For is_job "4" the description line is replaced by ride details, which requires
                // getLift() to be non-null. Lift type "3" shows capacity as tonnes, "4" as riders,
                // and any other type as remaining seats.
                if ("4".equals(item.getIs_job())) {
                    helper.setVisible(R.id.car_num, true);
                    if ("3".equals(item.getLift().getType())) {
                        helper.setText(R.id.car_num, "承载重量: "+item.getLift().getCapacity()+"吨");
                    }else if ("4".equals(item.getLift().getType())) {
                        helper.setText(R.id.car_num, "搭车人数: "+item.getLift().getCapacity()+"人");
                    }else {
                        helper.setText(R.id.car_num, "剩余座位: "+item.getLift().getCapacity()+"人");
                    }
                    helper.setText(R.id.tv_description,   "出发时间: "+item.getLift().getStart_time());
                }else {
                    helper.setVisible(R.id.car_num, false);
                    helper.setText(R.id.tv_description,   item.getDescription());
                }
                // Each bind gives the avatar strip a new horizontal layout manager and a new
                // ShareEarnAvatarAdapter, so no list state carries over between rows.
                if ("1".equals(item.getOpen_commission())) {
                    helper.setVisible(R.id.ll_share_earn,true);
                    HorizontalRecycleView recyclerView = helper.getView(R.id.hrv_avatar);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.setSmoothScrollbarEnabled(true);
                    linearLayoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    ShareEarnAvatarAdapter adapter = new ShareEarnAvatarAdapter();
                    adapter.bindToRecyclerView(recyclerView);
                    ShareEarnBean fx = item.getFx();
                    if (fx != null && fx.getUsers() != null && fx.getUsers().size()>0) {
                        helper.setVisible(R.id.ll_user_get,true);
                        // More than three users shows the first three plus a "0" entry, which
                        // ShareEarnAvatarAdapter draws as a "more" marker. Example: five users
                        // give [u1, u2, u3, "0"] while the count text shows 5. The subList is
                        // copied into a new ArrayList first, because adding to the subList view
                        // itself would write into fx's own list.
                        if (fx.getUsers().size()>3) {
                            List<String> list = new ArrayList<>(fx.getUsers().subList(0,3));
                            list.add("0");
                            adapter.setNewData(list);
                        }else {
                            adapter.setNewData(fx.getUsers());
                        }
                        helper.setVisible(R.id.hrv_avatar,true);
                        // The count is the full user total, not the number of avatars drawn.
                        helper.setText(R.id.tv_user_num,fx.getUsers()!=null ?fx.getUsers().size() + "" :"0");
                        helper.setText(R.id.tv_user_money,fx.getMoney());
                        helper.setText(R.id.tv_share_address,"分享地区:"+fx.getArea());
                    }else {
                        // With no users the earnings row and strip are hidden and count and money
                        // are reset; the area text still shows when fx exists, and only the label
                        // shows when fx is null.
                        helper.setVisible(R.id.ll_user_get,false);
                        if (fx != null) {
                            helper.setText(R.id.tv_share_address,"分享地区:"+fx.getArea());
                        }else {
                            helper.setText(R.id.tv_share_address,"分享地区:");
                        }
                        adapter.setNewData(null);
                        helper.setVisible(R.id.hrv_avatar,false);
                        helper.setText(R.id.tv_user_num,"0");
                        helper.setText(R.id.tv_user_money,"");
                    }

                }else {
                    helper.setVisible(R.id.ll_share_earn,false);
                }
                // An empty or null address hides the field and blanks its text.
                helper.setVisible(R.id.tv_address,!TextUtils.isEmpty(item.getAddress()));
                helper.setText(R.id.tv_address,!TextUtils.isEmpty(item.getAddress())?item.getAddress():"");


            }else if ("2".equals(item.getType())) {

                // Type "2" (advertisement) loads through loadImage rather than loadImageMemory.
                ImageUtil.loadImage(mContext,item.getImages(), (ImageView) helper.getView(R.id.img_icon_advertise));
                helper.setText(R.id.tv_title1, item.getTitle());
                helper.setText(R.id.tv_description1,item.getDescription());
                helper.setText(R.id.tv_address,  item.getCity()+item.getArea());
                // Registers ll_delete_data as a child click target so its taps reach the adapter's
                // child-click handling instead of the row click.
                helper.addOnClickListener(R.id.ll_delete_data);


            }else if ("4".equals(item.getType())) {

                // Type "4" (news) loads with the application context instead of mContext.
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(),(ImageView) helper.getView(R.id.news_icon));
                helper.setText(R.id.news_title, item.getTitle());
                helper.setText(R.id.news_time, item.getCreate_time());
                helper.setText(R.id.news_content,item.getDescription());


            }else if ("5".equals(item.getType())) {// 5：广场

                // Type "5" (square post) shows author, counts, badges, a follow button, tagged
                // text, media and the share-earn block.
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(),(CircleImageView) helper.getView(R.id.civ_avatar));
                helper.setText(R.id.tv_user_name, item.getUsername());
                // A certification value of "1" switches the username color and also shows the
                // iv_vip badge below.
                helper.setTextColor(R.id.tv_user_name, ContextCompat.getColor(mContext, "1".equals(item.getCertification())?R.color.bg_release_required:R.color.app_txt_black));
                helper.setText(R.id.tv_time, item.getCreate_time());
                helper.setText(R.id.tv_see_num, item.getView_number());
                helper.setText(R.id.tv_praise_num, item.getPraise_number());
                helper.setVisible(R.id.iv_vip, "1".equals(item.getCertification()));//1表示开启了认证
                helper.setVisible(R.id.img_top, ("1".equals(item.getYz_exposure_status())||"1".equals(item.getIs_top())));
                helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
                helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
                // The follow button is hidden on the current user's own posts; HUtils.getUserMid()
                // must be non-null because equals is called on it.
                helper.setVisible(R.id.tv_follow, !HUtils.getUserMid().equals(item.getMid()));
                // is_follow 0 shows the "to follow" label in black; any other value shows
                // "followed" in the follow color.
                helper.setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, item.getIs_follow()==0?R.color.color_text_black:R.color.color_tribe_follow));
                helper.setText(R.id.tv_follow, item.getIs_follow() == 0 ? R.string.to_follow : R.string.followed);
                helper.addOnClickListener(R.id.tv_follow);

                TextView tvContent = helper.getView(R.id.tv_content);
                String des = item.getTitle();
                // A non-empty tag is wrapped in # and put in front of the title, and its
                // characters are colored. Example: tag "abc" and title "hi" give "#abc#hi",
                // colored from 0 to 5.
                if (!TextUtils.isEmpty(item.getTag_name())) {
                    String tagName = "#" + item.getTag_name() + "#";
                    SpannableString spannableString = new SpannableString(tagName + des);
                    // This style only recolors text; it does not react to taps.
                    CharacterStyle clickableSpan = new CharacterStyle() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#4470E4"));
                        }
                    };

                    spannableString.setSpan(clickableSpan, 0, tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent.setText(spannableString);

                } else {
                    tvContent.setText(des);
                }
                // The ellipsis can only be read after layout, so the check runs in a pre-draw
                // callback. It removes itself first so it runs once per bind, and returning false
                // cancels this frame so the next draw already reflects the marker's visibility.
                tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        tvContent.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Only the last visible line is checked: any ellipsized characters there
                        // mean the text was cut, so tv_full_text is shown.
                        if (tvContent.getLayout().getEllipsisCount(tvContent.getLineCount() - 1) > 0) {
                            helper.setVisible(R.id.tv_full_text,true);
                        } else {
                            helper.setVisible(R.id.tv_full_text,false);
                        }
                        return false;
                    }
                });

                helper.setText(R.id.tv_comment_num, item.getComment_number());
                helper.setText(R.id.tv_address, item.getPosition());

                helper.setInVisible(R.id.tv_address, !TextUtils.isEmpty(item.getPosition()));
                // The image grid and the video frame are mutually exclusive, decided by whether a
                // video cover exists.
                helper.setVisible(R.id.rv_img, TextUtils.isEmpty(item.getVideo_cover()));
                helper.setVisible(R.id.fl_video, !TextUtils.isEmpty(item.getVideo_cover()));
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getVideo_cover(),(RoundImageView) helper.getView(R.id.iv_video));

                // Same share-earn logic as the type "1" branch, bound to this layout's views.
                if ("1".equals(item.getOpen_commission())) {
                    helper.setVisible(R.id.ll_share_earn,true);
                    HorizontalRecycleView recyclerView = helper.getView(R.id.hrv_avatar);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.setSmoothScrollbarEnabled(true);
                    linearLayoutManager.setAutoMeasureEnabled(true);

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    ShareEarnAvatarAdapter adapter = new ShareEarnAvatarAdapter();
                    adapter.bindToRecyclerView(recyclerView);
                    ShareEarnBean fx = item.getFx();
                    if (fx != null && fx.getUsers() != null && fx.getUsers().size()>0) {
                        helper.setVisible(R.id.ll_user_get,true);
                        if (fx.getUsers().size()>3) {
                            List<String> list = new ArrayList<>(fx.getUsers().subList(0,3));
                            list.add("0");
                            adapter.setNewData(list);
                        }else {
                            adapter.setNewData(fx.getUsers());
                        }
                        helper.setVisible(R.id.hrv_avatar,true);
                        helper.setText(R.id.tv_user_num,fx.getUsers()!=null ?fx.getUsers().size() + "" :"0");
                        helper.setText(R.id.tv_user_money,fx.getMoney());
                        helper.setText(R.id.tv_share_address,"分享地区:"+fx.getArea());
                    }else {
                        helper.setVisible(R.id.ll_user_get,false);
                        if (fx != null) {
                            helper.setText(R.id.tv_share_address,"分享地区:"+fx.getArea());
                        }else {
                            helper.setText(R.id.tv_share_address,"分享地区:");
                        }
                        adapter.setNewData(null);
                        helper.setVisible(R.id.hrv_avatar,false);
                        helper.setText(R.id.tv_user_num,"0");
                        helper.setText(R.id.tv_user_money,"");
                    }

                }else {
                    helper.setVisible(R.id.ll_share_earn,false);
                }
                RecyclerView recyclerView = helper.getView(R.id.rv_img);

                TribeImageItemAdapter imageItemAdapter = new TribeImageItemAdapter(R.layout.item_tribe_image);

                // A three-column grid with scrolling turned off, so the row's outer list does the
                // scrolling.
                NoScrollGrideLayoutManager gridLayoutManager = new NoScrollGrideLayoutManager(mContext, 3);
                gridLayoutManager.setScrollEnabled(false);
                recyclerView.setLayoutManager(gridLayoutManager);

                imageItemAdapter.bindToRecyclerView(recyclerView);
                // More than three images shows only the first three and passes the real total to
                // setImageNum. Example: seven images bind three and setImageNum(7); three or fewer
                // bind the whole list, including null.
                if (item.getGallery() != null && item.getGallery().size() > 3) {
                    List<String> list = item.getGallery().subList(0,3);
                    imageItemAdapter.setImageNum(item.getGallery().size());
                    imageItemAdapter.setNewData(list);
                }else {
                    imageItemAdapter.setNewData(item.getGallery());
                }



                // Touches on the grid are passed to the row's own onTouchEvent, so touching the
                // image area behaves like touching the row.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return helper.itemView.onTouchEvent(event);
                    }
                });
                ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);


            }

    }



}
