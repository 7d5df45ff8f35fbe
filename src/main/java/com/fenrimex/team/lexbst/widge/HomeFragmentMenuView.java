/*
 * Shows a paged grid of home-menu entries with page-indicator dots and a one-line stats text, and
 * routes each tapped entry to a screen. setMenuData splits the list into pages of ten and builds
 * one GridView per page inside a NoScrollViewPager, then one dot per page. The page listener keeps
 * the dots and curIndex_cate in step with the visible page. A tap is turned back into a list index
 * with curIndex_cate and checked against login and phone binding. The entry's link key or name
 * then picks an activity, the prize lookup or a web link.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.RecruitmentActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PersonCenter_LocalActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyListActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.life.PhoneBillCzActivity;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.PrizeActivity;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.SponsorActivity;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ConvenienceQueryActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.meituan.GridViewAdapter_Home;
import com.fenrimex.team.lexbst.utils.meituan.ViewPagerAdapter;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragmentMenuView extends FrameLayout implements AdapterView.OnItemClickListener{

    /**
     * Holds one GridView page per pageSize entries; its adapter is replaced on each accepted
     * setMenuData call.
     */
    private NoScrollViewPager cateVp;                 //单子
    private LinearLayout ll_dot;
    /**
     * One dot per page, rebuilt by initCateDot; onPageSelected walks this list, so it must match
     * the page count after setMenuData.
     */
    private List<ImageView> dotViews;
    /**
     * Set by createView_Cate and read by initCateDot, which is why the pages are built before the
     * dots.
     */
    private int pageCount;
    /**
     * Used both to split the list into pages and to map a tapped grid position back to its list
     * index.
     */
    private final int pageSize = 10;
    /**
     * Kept equal to the selected page by the page listener; onItemClick relies on it being the
     * page whose grid was tapped.
     */
    private int curIndex_cate = 0;                    //当前页
    /**
     * Full menu list shared by every page adapter and read on each tap; it stays null until
     * setMenuData receives a non-empty list.
     */
    private List<HomeMenuBean> mDatas;                //目录数据
    private WAutoText at_home_browser;                //浏览量

    public HomeFragmentMenuView(@NonNull Context context) {
        this(context,null);
    }

    public HomeFragmentMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeFragmentMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout straight into this FrameLayout and looks up the pager, dot row and stats
     * text; every other method assumes these lookups found their views.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_fragment_view,this);
        cateVp = (NoScrollViewPager) v.findViewById(R.id.viewpager);
        ll_dot = (LinearLayout) v.findViewById(R.id.ll_dot);
        at_home_browser = (WAutoText) v.findViewById(R.id.at_home_browser);
        at_home_browser.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
    }


    /**
     * Null or empty lists are ignored and leave any previous menu in place. Otherwise the list is
     * stored and the pages are built before the dots, since the dot count comes from pageCount.
     */
    public void setMenuData(List<HomeMenuBean> datas){
        if(datas==null) return;
        if(datas.size()<=0) return;
        mDatas = datas;
        //初始化菜单
        createView_Cate();
        //初始化点
        initCateDot();
    }

    private void initCateDot() {
        // Clears dots from an earlier call so a shorter list does not leave stale dots; the first
        // dot starts selected to match curIndex_cate being reset to 0.
        ll_dot.removeAllViews();
        dotViews = new ArrayList<ImageView>();
        LinearLayout.LayoutParams params;
        for(int i=0;i<pageCount;i++){
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Plain pixel margins, not converted from dp, so the gap between dots is 10 pixels.
            params.leftMargin = 5;
            params.rightMargin = 5;
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(params);
            if(i==0){
                img.setImageResource(R.drawable.banner_select_true);
            }else{
                img.setImageResource(R.drawable.banner_select_false);
            }
            dotViews.add(img);
            ll_dot.addView(img);
        }
    }

    /**创建目录点击的事件设置*/
    private void createView_Cate() {
        GridView gridview;
        List<View> gridViews;
        // Rounds up so a partial last page still gets a grid, e.g. 23 entries give ceil(2.3) = 3
        // pages holding 10, 10 and 3.
        pageCount = (int)Math.ceil(mDatas.size()*1.0/pageSize);
        gridViews = new ArrayList<View>();
        for(int i=0;i<pageCount;i++){
            gridview = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_menu, null);
            // Each adapter receives the whole list plus its page index and page size rather than a
            // sublist.
            gridview.setAdapter(new GridViewAdapter_Home(getContext(),mDatas,i,pageSize));
            gridViews.add(gridview);
            // All grids share this view as click listener, and the position they report counts
            // from the start of their own page.
            gridview.setOnItemClickListener(HomeFragmentMenuView.this);
        }
        cateVp.setAdapter(new ViewPagerAdapter(gridViews));
        // Reset because the new adapter starts on page 0, keeping tap offsets and the first
        // selected dot consistent.
        curIndex_cate = 0;
        cateVp.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            //遍历这个点，设置这个点的图片
            for(int i=0;i<dotViews.size();i++){
                if(position==i){
                    dotViews.get(i).setImageResource(R.drawable.banner_select_true);
                }else{
                    dotViews.get(i).setImageResource(R.drawable.banner_select_false);
                }
            }
            // Stored so onItemClick can offset grid positions by whole pages.
            curIndex_cate = position ;
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Fills the stats line with the three values in order: publish count, merchant count, browse
     * count, each shown as given.
     */
    public void setNewInfo(String publishCount, String merchantCount, String browseCount) {
        at_home_browser.setText(String.format("信息发布:%s  |  商户入驻:%s  |  浏览量:%s",publishCount,merchantCount,browseCount));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without login the login view is shown and no menu action runs.
        if(!HUtils.isLogin()){
            LoginView.showLoginView(getContext());
            return;
        }
        // Stops silently when CTools.isBindPhone returns false.
        if(!CTools.isBindPhone(getContext())) return;

        // Turns the position on the current page into a list index. For example, position 3 on
        // page 2 (index 2) gives 23.
        int index = position + (curIndex_cate*pageSize);
        HomeMenuBean bean = mDatas.get(index);
        if(bean==null){
            return;
        }
        // Each branch matches either the server link key or the display name, and branches are
        // checked in order so the first match wins. "zhaorc" opens the job screen with type 0 and
        // "zhaogz" with type 1.
        if("zhaorc".equals(bean.getLink())||"找工作".equals(bean.getName())){
            Intent intent = new Intent(getContext(), PostJobMainActivity.class);
            intent.putExtra("type",0);
            getContext().startActivity(intent);
        }else if("zhaogz".equals(bean.getLink())||"找人才".equals(bean.getName())){
            Intent intent = new Intent(getContext(), PostJobMainActivity.class);
            intent.putExtra("type",1);
            getContext().startActivity(intent);
        }else if("fwrent".equals(bean.getLink())||"房屋租售".equals(bean.getName())||
                "secondhand".equals(bean.getLink())||"二手交易".equals(bean.getName())||
                "wyhelp".equals(bean.getLink())||"微友求助".equals(bean.getName())){
            // The three keys of this branch share one screen and are told apart only by the
            // entry's id and title extras.
            Intent intent = new Intent(getContext(), RecruitmentActivity.class);
            intent.putExtra("id",bean.getId());
            intent.putExtra("title",bean.getName());
            getContext().startActivity(intent);
        }else if("hitchhiking".equals(bean.getLink())||"城际搭车".equals(bean.getName())){
            Intent intent = new Intent(getContext(), CityCarHomeActivity.class);
            intent.putExtra("id",bean.getId());
            intent.putExtra("title",bean.getName());
            getContext().startActivity(intent);
        }else if("square".equals(bean.getLink())||"本地推广".equals(bean.getName())){
            // Local promotion starts through PostActivity.getInstance rather than an Intent built
            // here.
            PostActivity.getInstance(getContext());
        }else if("wanggou".equals(bean.getLink())||"网购省钱".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), CommissionNetShopBuyActivity.class));
        }else if("cp".equals(bean.getLink())||"同城交友".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(),CityF_HomePageActivity.class));
        }else if("league".equals(bean.getLink())||"联盟商家".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(),LeagueVipHomeActivity.class));
        }else if("bmservice".equals(bean.getLink())||"便民服务".equals(bean.getName())){
            // 便民服务暂无跳转
        }else if("localactivity".equals(bean.getLink())||"本地活动".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(),PersonCenter_LocalActivity.class));
        }else if("recharge".equals(bean.getLink())||"充值中心".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), PhoneBillCzActivity.class));
        }else if("phoneAll".equals(bean.getLink())||"电话大全".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), ConvenienceQueryActivity.class));
        }else if("group".equals(bean.getLink())||"本地群集".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), ColonyListActivity.class));
        }else if("prizing".equals(bean.getLink())||"转盘抽奖".equals(bean.getName())){
            // The destination depends on the server reply, so it is chosen asynchronously in
            // getPrize.
            getPrize();
        }else if("vote".equals(bean.getLink())||"热门投票".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), VoteActActivity.class));
        }else if("localnews".equals(bean.getLink())||"本地热点".equals(bean.getName())){
            getContext().startActivity(new Intent(getContext(), NewsHomeActivity.class));
        }else{
            // An entry matched by no key opens in the in-app web screen when its link contains
            // "http"; otherwise the tap does nothing.
            if(bean.getLink().contains("http")){
                Intent intent = new Intent(getContext(), BstWebActivity.class);
                intent.putExtra("webUrl", bean.getLink());
                getContext().startActivity(intent);
                return;
            }
        }
    }

    /**
     * Posts the selected area code and token as JSON to "PlatformPrize/prizeLists" and picks a
     * screen from the reply. Code 0 opens PrizeActivity; any other code opens SponsorActivity and
     * toasts the server message. Request failures and parse or JSON errors are only printed or
     * ignored, leaving the tap without a visible result.
     */
    private void getPrize() {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(getContext(), "PlatformPrize/prizeLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean requestBean = new Gson().fromJson(response, RequestBean.class);
                        if(requestBean.getCode()==0){//含有奖池活动
                            getContext().startActivity(new Intent(getContext(),PrizeActivity.class));
                        }else{//未发布活动
                            Intent intent = new Intent(getContext(), SponsorActivity.class);
                            getContext().startActivity(intent);
                            ToastUtil.showShortToast(requestBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
