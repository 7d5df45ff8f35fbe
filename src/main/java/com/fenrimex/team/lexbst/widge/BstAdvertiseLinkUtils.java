/*
 * Routes a tapped advertisement to a destination chosen by a numeric type string, using `linkId`
 * as a URL, phone number or record id depending on the branch. Every call first reports the click
 * to the server, even for types that have no branch. Most branches start an activity right away.
 * Types 11 and 15 first require login. Type 23 chains two requests: it loads a post, and if the
 * post has a video it loads a video list before opening the video player; otherwise it opens the
 * post page. The singleton holds no state of its own.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.ui.activity.BstWebActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PersonCenter_LocalActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SpecialtyRecommendedActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LocalPreferenceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.ZTKLocalPreferenceActivity;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoDataBean;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteHomeHollActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告类型：
 * 1：广告链接
 * 2：广告商家电话
 */
public class BstAdvertiseLinkUtils {
    /**
     * `volatile` is what makes the double-checked locking in `getInstance` safe, so no thread sees
     * a partly built instance.
     */
    private static volatile BstAdvertiseLinkUtils instance;

    private BstAdvertiseLinkUtils() {
    }

    // 获取单例
    public static BstAdvertiseLinkUtils getInstance( ) {
        if (instance == null) {
            synchronized (BstAdvertiseLinkUtils.class) {  // 防止重复进入
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {  // 只到null的时候才去创建实例
                    instance = new BstAdvertiseLinkUtils();
                }
            }
        }
        return instance;
    }
    /**
     * `type` selects the destination and `linkId` is its argument. The branches are tested in
     * order with `equals`, so a null or unknown type only counts the click.
     */
    public void skipAdvertise(Context mContext,String type,String linkId){
        // Sent with no callback before any routing, so the click is counted even when a login
        // prompt later stops navigation.
        clickCount(linkId,mContext);
        if("1".equals(type)){
            // A link containing this marker opens a share panel with fixed URL, title, text and
            // image; the link's own value is not passed on.
            if(linkId.contains("gpt")){
                ShareView shareView = new ShareView(mContext, null);
                shareView.showUrl_Img(
                        "https://gpt.app.example/h5/?bbhn",
                        "百事通AI智能创作助手",
                        "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手",
                        "http://images.cdn.example/upYun/PushKind/2023/07/07/1688700297738_80582.jpg!/rotate/auto",
                        shareView.SHARE_URL_IMG);
            }else{
                // h5 链接地址
                Intent bIntent = new Intent(mContext, BstWebActivity.class);
                // Any other link is loaded as a web page.
                bIntent.putExtra("webUrl", linkId);
                mContext.startActivity(bIntent);
            }
        }else if("2".equals(type)){
            //电话地址
            requestPhone(linkId,mContext);
        }else if("3".equals(type)){
            //招聘
            Intent mIntent = new Intent(mContext, Job_JobDetailActivity.class);
            mIntent.putExtra("info_id", linkId);
            mContext.startActivity(mIntent);
        }else if("4".equals(type)){
            //商铺
            Intent mIntent = new Intent(mContext, HomeStoreDetailActivity_New.class);
            // If the stored shop id of the user equals the link, the shop is opened in self-view
            // mode "2" with the stored id. For example, stored "57" with link "57" gives mode "2",
            // while link "60" gives mode "1" with shop id "60".
            if(SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals(""+linkId)){
                mIntent.putExtra("type", "2");//0 代表是第一次进入，1代表不是第一次进入，2代表查看自身
                mIntent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
            }else {
                mIntent.putExtra("shop_id", ""+linkId);
                mIntent.putExtra("type", "1");//0 代表是第一次进入，1代表不是第一次进入，2代表查看自身
            }
            mContext.startActivity(mIntent);
        }else if("5".equals(type)){
            //投票
            mContext.startActivity(new Intent(mContext, VoteActActivity.class));
        }else if("6".equals(type)){
            //投票领奖
            Intent mIntent = new Intent(mContext, VoteHomeHollActivity.class);
            // `""+linkId` makes the extra a string even when `linkId` is null (it becomes "null").
            mIntent.putExtra("vote_id", ""+linkId);
            mContext.startActivity(mIntent);
        }else if("7".equals(type)){
            //活动去处理
        }else if("8".equals(type)){
            //抢购
            Intent mIntent = new Intent(mContext, PanicBuyDetailActivity.class);
            mIntent.putExtra("id", linkId);
            mContext.startActivity(mIntent);
        }else if("9".equals(type)){
            //商城
            mContext.startActivity(new Intent(mContext, SpecialtyRecommendedActivity.class));
        }else if("10".equals(type)){
            //商城商品
            Intent mIntent = new Intent(mContext, IntegraMallDetailActivity_W.class);
            mIntent.putExtra("good_id", linkId);
            mContext.startActivity(mIntent);
        }else if("11".equals(type)){
            // A guest sees the login view and returns without navigating; the click has already
            // been counted.
            if(!HUtils.isLogin()){
                LoginView.showLoginView(mContext);
                return;
            }
            mContext.startActivity(new Intent(mContext, PersonCenter_LocalActivity.class));
        }else if("12".equals(type)){
            Intent mIntent = new Intent(mContext, InfoDetailActivity.class);
            mIntent.putExtra("id", linkId);// 资讯ID
            mContext.startActivity(mIntent);
        }else if("13".equals(type)){
            //未来累计收益
        }else if("14".equals(type)){
            // 联盟会员首页
            mContext.startActivity(new Intent(mContext, LeagueVipHomeActivity.class));
        }
        else if("15".equals(type)){
            // 网络商城
            if(!HUtils.isLogin()){
                LoginView.showLoginView(mContext);
                return;
            }
            mContext.startActivity(new Intent(mContext, CommissionNetShopBuyActivity.class));
        }else if("16".equals(type)){
            Intent mIntent = new Intent(mContext, PostJobMainActivity.class);
            // Passed as an int 0, which the existing note marks as the recruitment variant.
            mIntent.putExtra("type", 0);//0招聘信息  1小区属性设置
            mContext.startActivity(mIntent);
        }else if("17".equals(type)){
            // 发布信息首页
            mContext.startActivity(new Intent(mContext, ReleaseActivity.class));
        }else if("18".equals(type)){
            //收钱码
        }else if("20".equals(type)){
            // Both preference screens are opened through their own static helpers with argument 0,
            // not through an Intent built here.
            ZTKLocalPreferenceActivity.getInstance(mContext,0);
        }else if("21".equals(type)){
            LocalPreferenceActivity.getInstance(mContext,0);
        }else if("22".equals(type)){
            // 新闻详情
            Intent mIntent = new Intent(mContext, NewsDetailActivity.class);
            mIntent.putExtra("newsId", linkId);// 资讯ID
            mContext.startActivity(mIntent);
        }else if("23".equals(type)){
            // 帖子详情
            getPostInfo(mContext,linkId);
        }
    }

    /**
     * Fetches the post detail and decides from its video id whether to open the post page or the
     * video player. Nothing is shown until the response arrives.
     */
    private void getPostInfo(Context mContext,String infoID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("info_id", infoID);
            // The response is handled asynchronously in the callback; only errors while building
            // the request body are caught by the outer try.
            BstRequestClient.getInstance().postNoFilt(mContext, "topic/topic/detail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response is parsed loosely first to read the code. The typed parse
                        // is done only when the code is 0, so any other code opens nothing.
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<PostInfoBean> mBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PostInfoBean>>() {
                            }.getType());
                            PostInfoDataBean dataBean = mBean.getInfo().getData();
                            // A null or "0" video id opens the post page; any other value, such as
                            // "812", goes on to the video request.
                            if(dataBean.getVideo_id()!=null&&!"0".equals(dataBean.getVideo_id())){
                                getVideoList(mContext,dataBean.getVideo_id());
                            }else {
                                PostInfoActivity.getInstance(mContext,infoID);
                            }

                        }
                    } catch (Exception e) {
                        // Parse errors, including null `info` or `data`, are swallowed, so the tap
                        // ends with no screen.
                        e.printStackTrace();
                    }
                }

                // Network failure is ignored; no message is shown.
                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page 1 of list type "1" for the currently selected area code, filtered by the given
     * video id, and opens the player on the first result.
     */
    private void getVideoList(Context context,String videoID){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            jsonObject.put("code", HUtils.getLocAreacodeSelect());
            jsonObject.put("page", "1");
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", videoID);
            BstRequestClient.getInstance().postNoFilt(context, "videos/GoodsVideos/videoLists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                            }.getType());
                            List<RecommendedVideoBean> mList = mBaseBean.getInfo();
                            // An empty or missing list opens nothing.
                            if (mList != null && mList.size() > 0) {
                                Intent mIntent = new Intent(context, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                // The videos reach the player through the static
                                // `CTools.mVideoDatas` field, not the Intent; the attached Bundle
                                // is empty.
                                CTools.mVideoDatas = mList;
                                mIntent.putExtras(bundle);
                                // Playback starts at index 0 of the list just stored.
                                mIntent.putExtra("position", 0);
                                mIntent.putExtra("type", 0);
                                mIntent.putExtra("request_type", 1);//视频请求类型（1-热门/推荐  2-好友/朋友）
                                mIntent.putExtra("page", 1);
                                context.startActivity(mIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestPhone(String phone,Context context) {
        // A null or empty number shows no dialog.
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(context,phone);
        }
    }

    private void showPhoneDialog(Context context,String phone) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(context, phone);
        telephoneDialog.show();
    }

    /**
     * Reports the click with the user token and the link id. The null callback means the result is
     * never checked.
     */
    private void clickCount(String linkId,Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", linkId);
            BstRequestClient.getInstance().postNoFilt(context, "banner/click", jsonObject.toString(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
