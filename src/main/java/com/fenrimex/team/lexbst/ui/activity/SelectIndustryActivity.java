/*
 * Shows industry categories fetched from the server in a three-column grid and opens
 * MerchantsInActivity for the tapped category. The activity registers on the default EventBus
 * during setup and unregisters in onDestroy. Any EventBean posted in between finishes the screen.
 * The "settle" extra is read once and forwarded to every merchant screen opened from here. The
 * back button and the system back both finish the screen with the same bottom-out animation.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.recycleviewSplit;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SelectIndustryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener
    , View.OnClickListener  {
    private RecyclerView industryRecycle;
    private TitleAdepter titleAdepter;
    /**
     * Taken from the "settle" intent extra, which defaults to false, and passed on unchanged as
     * "settle".
     */
    private boolean help_settle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_industry;
    }

    @Override
    protected void beforeSetView(){
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
        // Registration happens before anything else, so an EventBean posted while the list loads
        // still closes this screen.
        EventBus.getDefault().register(this);
        help_settle=getIntent().getBooleanExtra("settle",false);
        initView();
        // The adapter must exist before getIndustry's callback calls setNewData on it.
        initAdapter();
        getIndustry();
    }

    private void initView(){
        industryRecycle=(RecyclerView)findViewById(R.id.industry_recycle);
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_Text = findViewById(R.id.title_text);
        ImageView btn_right = findViewById(R.id.btn_right);
        title_Text.setText("选择分类");
        btn_right.setVisibility(View.GONE);
    }

    private void initAdapter(){
        titleAdepter=new TitleAdepter();
        GridLayoutManager manager = new GridLayoutManager(this,3);
        industryRecycle.setLayoutManager(manager);
        industryRecycle.addItemDecoration(new recycleviewSplit(8));
        industryRecycle.setHasFixedSize(true);
        titleAdepter.bindToRecyclerView(industryRecycle);
        titleAdepter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap is ignored when CTools.isBindPhone returns false.
        if(!CTools.isBindPhone(SelectIndustryActivity.this)){
            return;
        }
        // The tapped item's id and name become the next screen's "id" and "title".
        IndustryBean.InfoBean.ListBean  listBean= (IndustryBean.InfoBean.ListBean)adapter.getData().get(position);
        Intent intent=new Intent(SelectIndustryActivity.this,MerchantsInActivity.class);
        intent.putExtra("id",listBean.getId());
        intent.putExtra("title",listBean.getName());
		intent.putExtra("settle",help_settle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                // The exit animation is applied right after finish, and the same pair appears in
                // onBackPressed.
                overridePendingTransition(0,R.anim.anim_activity_bottom_out);
                break;
            default:break;
        }
    }

    private void getIndustry(){
        try{
            showProgress();
            JSONObject json=new JSONObject();
            json.put("pid","");
            // The request body carries only the pid field. The progress shown above is closed in
            // finish().
            BstRequestClient.getInstance().postNoFilt(SelectIndustryActivity.this, "industry/lists", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String res) {
                    try{
                        IndustryBean inBean=BstRequestClient.getInstance().getGson().fromJson(res,IndustryBean.class);
                        // Code 0 with a non-null list replaces the grid's data, and code 0 with a
                        // null list leaves the grid unchanged. Any other code shows the server's
                        // message as a toast.
                        if(0 == inBean.getCode()){
                            if(null != inBean.getInfo().getList()){
                                titleAdepter.setNewData(inBean.getInfo().getList());
                            }
                        }else{
                            toast(inBean.getMessage());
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class TitleAdepter extends BaseQuickAdapter<IndustryBean.InfoBean.ListBean, BaseViewHolder> {
        TitleAdepter(){
            super(R.layout.shouye_lunbo_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, IndustryBean.InfoBean.ListBean item) {
            // Loads each icon with the application context rather than the activity.
            PictureUtil.LoadImage(ApplicationUtil.getContext(), item.getIcon(),(ImageView) helper.getView(R.id.icon_head));
            helper.setText(R.id.tv_title_name,item.getName());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean event){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0,R.anim.anim_activity_bottom_out);
    }
}
