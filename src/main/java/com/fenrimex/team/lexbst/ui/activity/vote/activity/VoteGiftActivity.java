/*
 * Lets a user pick one gift from a server-supplied grid, choose a quantity and send it to a
 * competitor, which the server turns into an order paid in PayOrderActivity. On setup two requests
 * run: one fills the gift grid, the other fills the competitor header and keeps the avatar and
 * name for the confirmation dialog. Tapping a gift clears every selection, marks the tapped one
 * and resets the quantity to one; the plus and minus buttons then change the quantity and the
 * price line. Pay opens VoteGiftShowView, whose callback posts the order and opens the payment
 * screen, and a VOTE_GIFT_BUY_SUC event closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.VoteGiftShowView;
import com.fenrimex.team.lexbst.ui.activity.vote.model.PayDataBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteGiftData;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.VotePlayerDetailBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 投票送礼物
 */

public class VoteGiftActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView gift_recycle;
    private GiftAdepter giftAdepter;
    /**
     * Competitor id taken from the launching Intent; it is sent with the detail request and passed
     * to the confirmation dialog.
     */
    private String compete_id="";
    private LinearLayout vote_gift_add_ll,vote_gift_sub_ll;
    private TextView tv_show_ticke_num,gift_buy_num;
    private String gift_id="";
    private CircleImageView img_user_head;
    private TextView tv_sort,tv_ranking_num,tv_ticket_num,tv_views_num;
    private TextView tv_user_name;
    private String avatar="",user_name="";
    /**
     * Activity start from the "startTime" extra, compared as epoch seconds; when non-empty it must
     * parse as a long, and every purchase button is blocked until the current second reaches it.
     */
    private String stratTime="";
    private VotePlayerDetailBean votePlayerDetailBean;
    /**
     * Quantity of the selected gift; setPrice sets it to 1 and the minus button never takes it
     * below 1.
     */
    private int num =0;
    /**
     * money is the unit price of the selected gift and total_money is num times money, recomputed
     * on every quantity change.
     */
    private Double money=0.0,total_money=0.0;
    /**
     * Votes one unit of the selected gift is worth, so the vote total shown is num times this
     * value.
     */
    private int tickt_num=0;
    private String name="";
    /**
     * Set true once a gift has been chosen; the three purchase buttons refuse to act until then.
     */
    private boolean is_select;
    @Override
    protected void beforeSetView() {
        // initView must run first because both request callbacks write into the views and the
        // adapter it creates.
        initView();
        getData();
        getDetailData();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        stratTime=getIntent().getStringExtra("startTime");
        // Registered here and unregistered in onDestroy, so VOTE_GIFT_BUY_SUC reaches this screen
        // only while it exists.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.title_text)).setText("送礼物");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        compete_id=getIntent().getStringExtra("compete_id");
        gift_recycle=findViewById(R.id.gift_recycle);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_show_ticke_num=findViewById(R.id.tv_show_ticke_num);
        vote_gift_sub_ll=findViewById(R.id.vote_gift_sub_ll);
        vote_gift_add_ll=findViewById(R.id.vote_gift_add_ll);
        gift_buy_num=findViewById(R.id.gift_buy_num);
        img_user_head=findViewById(R.id.img_user_head);
        tv_user_name=findViewById(R.id.tv_user_name);
        tv_sort=findViewById(R.id.tv_sort);
        tv_ranking_num=findViewById(R.id.tv_ranking_num);
        tv_ticket_num=findViewById(R.id.tv_ticket_num);
        tv_views_num=findViewById(R.id.tv_views_num);
        vote_gift_sub_ll.setOnClickListener(this);
        vote_gift_add_ll.setOnClickListener(this);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);
        initAdepter();
    }



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vote_gift;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            // Pay repeats the start-time and selection checks before opening the confirmation
            // dialog.
            case R.id.tv_go_pay:
                if(!TextUtils.isEmpty(stratTime)) {
                    // getTimestamp is in seconds, so stratTime is read as seconds too; for example
                    // a start of 500 blocks the button while the clock reads 499 and allows it
                    // from 500 on.
                    if (Integer.parseInt(getTimestamp()) < Long.parseLong(stratTime)) {
                        toast("活动未开始");
                        return;
                    }
                }
                if(!is_select){
                    toast("请选择礼物");
                    return;
                }
                showView();
                break;
            case R.id.vote_gift_add_ll:
                if(!TextUtils.isEmpty(stratTime)) {
                    if (Integer.parseInt(getTimestamp()) < Long.parseLong(stratTime)) {
                        toast("活动未开始");
                        return;
                    }
                }
                if(!is_select){
                    toast("请选择礼物");
                    return;
                }
                // Worked example: a gift priced "9.90" worth 10 votes at quantity 1 becomes
                // quantity 2, total 19.8, shown as "¥19.80元  可抵20票".
                num=num+1;
                total_money=num*money;
                gift_buy_num.setText(num+"");
                tv_show_ticke_num.setText("¥"+doubleToString(total_money)+"元"+"  可抵"+num*tickt_num+"票");
                break;
            case R.id.vote_gift_sub_ll:
                if(!TextUtils.isEmpty(stratTime)) {
                    if (Integer.parseInt(getTimestamp()) < Long.parseLong(stratTime)) {
                        toast("活动未开始");
                        return;
                    }
                }
                if(!is_select){
                    toast("请选择礼物");
                    return;
                }
                // One is the floor because setPrice starts every selection at 1; the count stays
                // unchanged and a toast is shown instead.
                if(num==1){
                    toast("最低了");
                    return;
                }
                num=num-1;
                gift_buy_num.setText(num+"");
                total_money=num*money;
                tv_show_ticke_num.setText("¥"+doubleToString(total_money)+"元"+"  可抵"+num*tickt_num+"票");
                break;
        }
    }
    //初始化
    private void initAdepter() {
        giftAdepter = new GiftAdepter();
        // Three gift cells per row.
        gift_recycle.setLayoutManager(new GridLayoutManager(this,3));//竖向布局
        gift_recycle.setAdapter(giftAdepter);
        giftAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting the tapped one keeps at most one gift
                // selected, which setPrice relies on when it reads the selected item.
                setState();
                giftAdepter.getData().get(position).setSelect(true);
                // A full refresh lets both the old and the new cell redraw their border
                // backgrounds.
                giftAdepter.notifyDataSetChanged();
                // Copies the new selection into the price fields and resets the quantity to 1.
                setPrice();
            }
        });
    }

    private void setState() {
        for (int i=0;i<giftAdepter.getData().size();i++){
            if(giftAdepter.getData().get(i).isSelect()){
                giftAdepter.getData().get(i).setSelect(false);
            }
        }
    }

    private void setPrice() {
        // All purchase state is reset before the scan, so if no item is selected the fields stay
        // zero while the text views keep their earlier content.
        num=0;
        money=0.0;
        tickt_num=0;
        total_money=0.0;
        name="";
        for (int i=0;i<giftAdepter.getData().size();i++){
            if(giftAdepter.getData().get(i).isSelect()){
                is_select=true;
                // Price and ticket_num arrive as strings and must parse as a double and an int;
                // nothing in this method catches a value that does not parse.
                money= Double.parseDouble(giftAdepter.getData().get(i).getPrice());
                num=1;
                gift_id=giftAdepter.getData().get(i).getId();
                name=giftAdepter.getData().get(i).getName();
                total_money=num*money;
                gift_buy_num.setText(num+"");
                tickt_num=Integer.parseInt(giftAdepter.getData().get(i).getTicket_num());
                // The vote text uses the raw ticket_num string, which equals num times tickt_num
                // here because num is 1.
                tv_show_ticke_num.setText("¥"+doubleToString(total_money)+"元"+"  可抵"+giftAdepter.getData().get(i).getTicket_num()+"票");
            }
        }
    }

    /**
     * 获取礼物数据
     */
    private void getData() {
        showProgress();
        try{
            // Posts with an empty body; finish closes the progress indicator, and the catch closes
            // it as well if posting itself throws.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/voteGift/lists", "", "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    setJsonData(string);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * 适配器
     */
    public class GiftAdepter extends BaseQuickAdapter<VoteGiftData.InfoBean,BaseViewHolder>{
        public GiftAdepter() {
            super(R.layout.vote_gift_item);
        }
        @Override
        protected void convert(BaseViewHolder helper, VoteGiftData.InfoBean item) {
            // Each cell shows the icon, a "price=votes票" label such as "9.90=10票", the name, and a
            // border that marks the selected gift.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getIcon(),(ImageView) helper.getView(R.id.img_card));
            helper.setText(R.id.tv_money,item.getPrice()+"="+item.getTicket_num()+"票");
            helper.setText(R.id.tv_vote_gift_name,item.getName());
            if(item.isSelect()) {
                helper.setBackgroundRes(R.id.root, R.drawable.gift_border_select_bg);
            }else{
                helper.setBackgroundRes(R.id.root, R.drawable.gift_border_bg);
            }
        }
    }
    /**
     * 解析数据
     * @param string
     */
    private void setJsonData(String string){
        try{
            VoteGiftData voteGiftData=BstRequestClient.getInstance().getGson().fromJson(string,VoteGiftData.class);
            // Only code 0 updates the grid, and a missing or empty info list leaves the current
            // grid as it is; any other code shows the server message, and parse errors are only
            // logged.
            if(voteGiftData.getCode()==0){
                if(voteGiftData.getInfo()!=null&&voteGiftData.getInfo().size()>0){
                    giftAdepter.setNewData(voteGiftData.getInfo());
                }
            }else{
                toast(voteGiftData.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 保留2位小数
     * @param value
     * @return
     */
    public static String doubleToString(double value){
        // The "0.00" pattern always prints two decimals, so 19.8 becomes "19.80" and 5 becomes
        // "5.00", rounding in DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat(("0.00"));
        return df.format(value);
    }
    /**
     * 提交送礼订单并跳转支付
     * @param compete_id
     * @param gift_id
     * @param num
     */
    private void goPay(String compete_id,String gift_id,String num){
        showProgress();
        try{
            // The "" + prefix turns a null num or token into the text "null" rather than a null
            // value in the body.
            Map<String, String> map = new HashMap<>();
            map.put("compete_id",compete_id);
            map.put("gift_id",gift_id);
            map.put("num", ""+num);
            map.put("token", ""+HUtils.getToken());
            JSONObject jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/voteGift/giveGift", jsonObject.toString(), "",new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    try{
                        Gson gson=new Gson();
                        // The reply is parsed once as RequestBean only to read the code, then
                        // again as PayDataBean for the order fields on success.
                        RequestBean requestBean=gson.fromJson(string,RequestBean.class);
                        if(requestBean.getCode()==0){
                            PayDataBean payDataBean=gson.fromJson(string,PayDataBean.class);
                            Intent intent=new Intent(VoteGiftActivity.this, PayOrderActivity.class);
                            intent.putExtra("orderId",""+payDataBean.getInfo().getOrder_id());
                            intent.putExtra("amount",""+payDataBean.getInfo().getAmount());
                            intent.putExtra("title",""+payDataBean.getInfo().getTitle());
                            // The order id, amount and title go to PayOrderActivity as strings
                            // along with type "200".
                            intent.putExtra("type","200");
                            startActivity(intent);
                        }else{
                            toast(requestBean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }
    /**
     * dialog
     */
    private void showView() {
        VoteGiftShowView voteGiftShowView = new VoteGiftShowView(this);
        voteGiftShowView.setNum(num+"");
        voteGiftShowView.setCompete_id(compete_id);
        // Item label is the gift name, "X" and the count, such as name X3; the vote total passed
        // below is num times the per-gift votes.
        voteGiftShowView.setGift_num_name(name+"X"+num);
        voteGiftShowView.setPrice(doubleToString(total_money));
        voteGiftShowView.setUser_name(user_name);
        voteGiftShowView.setUser_head_url(avatar);
        voteGiftShowView.setUser_ticket_num(num*tickt_num+"");
        voteGiftShowView.setGift_id(gift_id);
        voteGiftShowView.setCallBackPay(new VoteGiftShowView.callBackPay() {
            @Override
            public void palyPay(String num, String gift_id, String compete_id) {
                goPay(compete_id, gift_id, num);
            }
        });
        voteGiftShowView.show();
    }

    /**
     * 获取详情数据
     */
    private void getDetailData(){
        showProgress();
        try{
            Map<String ,String> map=new HashMap<>();
            // The detail request sends compete_id together with the token from HUtils.
            map.put("compete_id",compete_id);
            map.put("token",HUtils.getToken());
            JSONObject jsonObject=new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/shopVote/competitorDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * 赋值
     * @param string
     */
    private void setData(String string){
        try{
            votePlayerDetailBean=BstRequestClient.getInstance().getGson().fromJson(string,VotePlayerDetailBean.class);
            if(votePlayerDetailBean.getCode()==0){
                // avatar and user_name are kept for showView; a failed or non-zero reply leaves
                // them as their initial empty strings.
                avatar=votePlayerDetailBean.getInfo().getAvatar();
                user_name=votePlayerDetailBean.getInfo().getName();
                ImageUtil.loadCircleImage(this,votePlayerDetailBean.getInfo().getAvatar(),img_user_head);
                tv_ranking_num.setText(""+votePlayerDetailBean.getInfo().getOrder());
                tv_ticket_num.setText(""+votePlayerDetailBean.getInfo().getVote_num());
                tv_views_num.setText(""+votePlayerDetailBean.getInfo().getViews());
                tv_user_name.setText(""+votePlayerDetailBean.getInfo().getName());
                // Shown as "(N号选手)" with the competitor number.
                tv_sort.setText("("+votePlayerDetailBean.getInfo().getNumber()+"号选手)");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            // A completed purchase posted on the event bus closes this screen; other events are
            // ignored.
            case VOTE_GIFT_BUY_SUC:
                finish();
                break;
        }
    }

    /**
     * 获取当前时间戳
     */
    public String getTimestamp() {
        // Milliseconds divided by 1000, giving whole seconds since the epoch as text.
        return String.valueOf(new Date().getTime() / 1000);
    }
}
