/*
 * Shows the signed-in user's props in a list that is loaded once from the server when the screen
 * is built. beforeSetView wires the views, then the adapter, and only then sends the request,
 * because setData writes into both the count label and the adapter. On a successful response the
 * count text and the list are filled; on a non-zero code the server message is shown. Tapping an
 * eligible row opens the detail screen with a shared-element transition. Any EventToolsBean posted
 * on the EventBus closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.MyPropsAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.MyToolsListBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyPropsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initAdepter and bound to recycle. It stays null until then, so setData must not
     * run before that.
     */
    private MyPropsAdapter myPropsAdepter = null;
    private RecyclerView recycle;
    /**
     * The same instance parses the same response twice in setData.
     */
    private Gson gson = new Gson();
    private TextView tv_tool_count;

    @Override
    protected void beforeSetView() {
        // 沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Registered here and unregistered in onDestroy, so onMoonEvent only fires while the
        // screen exists.
        EventBus.getDefault().register(this);
        // init must run first, because initAdepter binds to recycle, which init looks up.
        init();
        initAdepter();
        // Sent last so that the adapter already exists when the response arrives.
        getMyToolsList();
    }

    private void init() {
        //返回
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("我的道具");
        recycle = (RecyclerView) findViewById(R.id.recycle);

        findViewById(R.id.btn_right).setVisibility(View.GONE);
        View customer_record_line = findViewById(R.id.customer_record_line);
        tv_tool_count = (TextView) findViewById(R.id.tv_tool_count);

        View use_record_line = findViewById(R.id.use_record_line);

        customer_record_line.setOnClickListener(this);
        use_record_line.setOnClickListener(this);
    }

    private void initAdepter() {
        myPropsAdepter = new MyPropsAdapter();
        recycle.setLayoutManager(new LinearLayoutManager(this));
        myPropsAdepter.openLoadAnimation();
        myPropsAdepter.bindToRecyclerView(recycle);
        myPropsAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is read back from the adapter's data by position and cast to the
                // element type that setNewData was given.
                MyToolsListBean.InfoBean infoBean = (MyToolsListBean.InfoBean) adapter.getData().get(position);
                // A tap on a row whose getChabo() is non-zero does nothing.
                if (infoBean.getChabo() == 0) {
                    Intent intent = new Intent(MyPropsActivity.this, PropsIntroduceActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("tid", infoBean.getId());
                    // add and count are sent as strings by concatenating with an empty string,
                    // e.g. a count of 3 becomes "3". tid keeps whatever type getId returns.
                    intent.putExtra("add", "" + infoBean.getType());
                    intent.putExtra("count", "" + infoBean.getCount());
                    // The card image inside the tapped row is paired with the transition name
                    // "image". The opened screen must give its matching view that name for the
                    // shared-element animation to run.
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MyPropsActivity.this, Pair.create(view.findViewById(R.id.img_card_pic), "image")).toBundle());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.customer_record_line:
                //客服记录
                startActivity(new Intent(this, CustomerRecordActivity.class));
                break;
            case R.id.use_record_line:
                //使用记录
                startActivity(new Intent(this, UseRecordActivity.class));
                break;
        }
    }

    /**
     * 获取我的道具列表
     */
    private void getMyToolsList() {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            // The only body field is the stored login token. The fourth argument below is an empty
            // string, whereas the login screen's SMS requests send a digest there.
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(MyPropsActivity.this,
                    "tool/mytools_1" , obj.toString(),"", new RequestCallBack() {

                        @Override
                        public void finish() {
                            // Closes the progress shown above. failed does nothing, so on a
                            // network error the list stays as it was and no message appears.
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        // The response is first parsed into RequestBean only to read code and message, so an error
        // reply does not need to match MyToolsListBean.
        RequestBean requestBean = gson.fromJson(response, RequestBean.class);
        if (requestBean.getCode() == 0) {
            MyToolsListBean myToolsListBean = gson.fromJson(response, MyToolsListBean.class);
            // The count comes from getCounts, not from the list size. Locale.CHINA fixes how %d is
            // rendered, e.g. a count of 5 shows as 5 in the label.
            tv_tool_count.setText(String.format(Locale.CHINA,"所拥有的道具%d个",myToolsListBean.getCounts()));
            List<MyToolsListBean.InfoBean> info = myToolsListBean.getInfo();
            // The empty view is set before setNewData, so a null or empty list shows
            // layout_empty_view instead of a blank area.
            if (info == null || info.size() <= 0) {
                // 加载空布局
                myPropsAdepter.setEmptyView(R.layout.layout_empty_view);
            }
            myPropsAdepter.setNewData(myToolsListBean.getInfo());
        } else {
            toast(requestBean.getMessage());
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_props;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventToolsBean, whatever its contents, closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventToolsBean bean){
        finish();
    }
}
