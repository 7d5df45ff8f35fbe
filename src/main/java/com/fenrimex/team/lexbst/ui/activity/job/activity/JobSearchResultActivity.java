/*
 * Shows a paged job search list driven by three query inputs: the typed keyword, a city area code
 * and a second-level category id. On creation it reads the category ids from the launching intent,
 * and if a category id arrived it loads that category's first page with no keyword. Typing, the
 * keyboard search key and a city returned from SelectCityActivity each reset page to 1 and call
 * getSearchData, which posts the query to jobList_v2; setSearchData then replaces or appends the
 * adapter's rows. A non-empty keyword clears the category id, so a keyword search and a category
 * listing are never sent together. Reaching the end of the list requests the next page with the
 * same filters.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.SelectCityActivity;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobSearchResultBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Function:搜索
 */
public class JobSearchResultActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rv_search;

    /**
     * One-based page number sent with every request; each new query resets it to 1, load-more
     * raises it, and a failed later page lowers it again.
     */
    private int page=1;

    //1.先获取initIntent传过来的该分类id
    private String cate_id = "";
    //2.做判断是否有进入之前二级分类的id(跟搜索无关)，有的话赋值，没有就为空
    private String originJobCateId = "";
    //3.搜索出内容显示用的二级分类id
    private String searchJobCateId = "";

    //搜索出来的数据放这里
    private JobAdapter searchResultAdapter;

    private View del_all;

    private EditText search_et;

    //城市选择的文本
    private TextView tv_area;

    /**
     * Stays empty until the city picker returns a code; once set it takes precedence over the
     * stored located area code in getSearchData.
     */
    private String curAreaCode = "";//当前选中的城市code

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initIntent must run first so searchJobCateId is known before the check below, and
        // initView must come before initRv, which binds the adapter to the rv_search found there.
        initIntent();
        initView();
        initRv();

        //3.如果有二级分类的id则用该id来请求，如果没有则不请求
        if (!TextUtils.isEmpty(searchJobCateId)) {
            getSearchData("");
        }
    }

    /**
     * 接收intent传值
     */
    private void initIntent() {
        // getStringExtra gives null for an absent extra, so these fields can hold null instead of
        // their empty initial values; TextUtils.isEmpty treats null and empty alike, so the checks
        // below behave the same.
        cate_id=getIntent().getStringExtra("cate_id");
        //originJobCateId获取进入搜索的二级分类id，供删除时恢复用
        originJobCateId = getIntent().getStringExtra("job_cate_id");
        //便于区分从二级分类进去的还是从搜索展开的
        searchJobCateId = originJobCateId;
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_area=(TextView)findViewById(R.id.tv_area);
        search_et=(EditText)findViewById(R.id.search_et);
        search_et.requestFocus();
        rv_search=(RecyclerView)findViewById(R.id.rv_search);
        del_all=findViewById(R.id.del_all);

        tv_area.setOnClickListener(this);
        del_all.setOnClickListener(this);
        search_et.addTextChangedListener(textWatcher);
        search_et.setOnEditorActionListener(this);
        // Returning false leaves the touch event to the RecyclerView, so scrolling still works;
        // the listener only hides the keyboard.
        rv_search.setOnTouchListener(new View.OnTouchListener() {//监听滑动，在滑动时隐藏软键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(JobSearchResultActivity.this);
                return false;
            }
        });
        //设置我当前所在的城市城市名字
        if (!TextUtils.isEmpty(HUtils.getLocCitySelect())){
            tv_area.setText(HUtils.getLocCitySelect());
        }else {
            tv_area.setText("定位失败");
        }
    }

    /**
     * 初始化recycleview
     */
    private void initRv() {
        searchResultAdapter = new JobAdapter();
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        searchResultAdapter.bindToRecyclerView(rv_search);
        // Reaching the end of the list calls onLoadMoreRequested, which fetches the next page.
        searchResultAdapter.setOnLoadMoreListener(this,rv_search);
        //设置条目可以被点击
        searchResultAdapter.setOnItemClickListener(this);
        //设置条目的子控件可以被点击
        searchResultAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request so getSearchData sends the next number; for
        // example page 2 becomes 3, and if that request fails the callback sets it back to 2.
        page++;
        // searchJobCateId is left as the last query set it, so the next page uses the same keyword
        // or category filter as the rows already shown.
        getSearchData(search_et.getText().toString().trim());
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's own data list, the one filled by setNewData and addData,
        // so it lines up with the rows on screen.
        JobBean jobBean= searchResultAdapter.getData().get(position);
        Intent intent=new Intent(this, Job_JobDetailActivity.class);
        intent.putExtra("info_id",jobBean.getId());
        startActivity(intent);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_area:
                Intent intent=new Intent(this,SelectCityActivity.class);
                // 10086 is the request code that onActivityResult checks for before reading the
                // picked city.
                startActivityForResult(intent,10086);
                break;
            case R.id.del_all:
                // Clearing the text fires afterTextChanged, which reloads the original category
                // listing when one was passed in.
                search_et.setText("");
                break;
        }
    }

    /**
     * Every edit of the search box sends a new request, so each keystroke fetches page 1 again.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * 监听文字变化的结束
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Three cases follow: an empty keyword with an incoming category restores that
            // category and reloads it without a keyword, a non-empty keyword drops the category
            // and searches by keyword, and an empty keyword with no category sends nothing,
            // leaving the current rows and the clear button as they were.
            final String keyword = s.toString().trim();
            page = 1;
            if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(originJobCateId)) {
                del_all.setVisibility(View.GONE);
                searchJobCateId = originJobCateId;
                getSearchData("");
            } else if (!TextUtils.isEmpty(keyword)) {
                del_all.setVisibility(View.VISIBLE);
                searchJobCateId = "";
                getSearchData(keyword);
            }
        }
    };

    /**
     * 请求获取搜索数据
     */
    private void getSearchData(String s) {
        // Builds the JSON body; any exception while building it is only printed, and then no
        // request is sent.
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());

            // The area code is taken from the city picked on this screen first, then from the
            // stored located code, and is otherwise sent as an empty string.
            if (!TextUtils.isEmpty(curAreaCode)) {
                obj.put("area_code", curAreaCode);
            } else if (!TextUtils.isEmpty(HUtils.getLocAreacodeSelect())){
                obj.put("area_code", HUtils.getLocAreacodeSelect());
            } else {
                obj.put("area_code", "");
            }
            // Android's JSONObject removes the key when put is given null, so a missing cate_id
            // extra leaves cate_id out of the body.
            obj.put("cate_id", cate_id);          //大分类id
            obj.put("keywords", s);                 //搜索框内容
            obj.put("page", page);                //搜索出内容的分页
            obj.put("salary", "");
            obj.put("experience", "");
            // This empty job_cate_id is replaced by the put two lines below, so the request
            // carries searchJobCateId.
            obj.put("job_cate_id", "");
            obj.put("welfare", "");
            obj.put("job_cate_id", searchJobCateId);//区分是哪个二级分类进来的

            // A successful response goes to setSearchData; a failed first page changes nothing, so
            // the old list stays.
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/jobList_v2", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setSearchData(result);
                }

                @Override
                public void failed(Exception err) {
                    // Only later pages are rolled back, so the footer can show the failure and
                    // page again matches the last page actually shown.
                    if (page > 1) {
                        page--;
                        searchResultAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回数据并设置给两个分类条目添加空布局,集合没数据用空布局，有数据就setNewData,但加载完了要停上拉加载(当线上没数据就加载空布局)
    private void setSearchData(String result) {
        try {
            // The response is parsed twice: untyped to read the code, then with a TypeToken to get
            // info as JobSearchResultBean; a non-zero code leaves the list untouched.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if(bean.getCode()==0){
                bean= BstRequestClient.getInstance().getGson().fromJson(result,new TypeToken<BaseBean<JobSearchResultBean>>(){}.getType());
                JobSearchResultBean jobList= (JobSearchResultBean) bean.getInfo();
                if (page==1){
                    // Page 1 replaces all rows. For example 7 rows are shown and loadMoreEnd stops
                    // paging, while exactly 10 rows keep load-more on so scrolling to the end asks
                    // for page 2.
                    if (jobList.getJob() != null && jobList.getJob().size() > 0){
                        searchResultAdapter.setNewData(jobList.getJob());
                        //加载数据小于限定条数：当最后一次加载完剩下的最后一些数据时也要停止上拉加载
                        if(jobList.getJob().size()<10){
                            searchResultAdapter.loadMoreEnd();
                        }
                    } else{
                        // An empty or null result clears the old rows before the empty layout is
                        // shown, so earlier results do not linger.
                        searchResultAdapter.setNewData(new ArrayList<JobBean>());
                        searchResultAdapter.setEmptyView(R.layout.layout_empty_view);
                    }
                }else {
                    // A later page with rows is appended and loadMoreComplete allows another load;
                    // one with no rows ends paging, so a short later page such as 4 rows still
                    // leads to one more request, which comes back empty.
                    if (jobList.getJob().size()<=0){
                        searchResultAdapter.loadMoreEnd(false);
                    }else {
                        searchResultAdapter.addData(jobList.getJob());
                        searchResultAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听键盘搜索键
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Mirrors afterTextChanged without touching the clear button's visibility, and the
        // keyboard is hidden whether or not a request was sent.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String keyword = search_et.getText().toString().trim();
            page = 1;
            if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(originJobCateId)) {
                searchJobCateId = originJobCateId;
                getSearchData("");
            } else if (!TextUtils.isEmpty(keyword)) {
                searchJobCateId = "";
                getSearchData(keyword);
            }
            KeyboardUtils.hideSoftInput(this);
        }
        // Returning false does not consume the action, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 界面不可见的时候关闭键盘
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * 选择完城市后得到新的城市名字和对应code值,在onActivityResult更新UI数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回传的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果不是RESULT_OK则不处理
        if (Activity.RESULT_OK != resultCode) {
            // A cancelled picker returns here before data is read.
            return;
        }
        if (requestCode == 10086) {
            // The code is stored even when the name is empty, so later requests use it although
            // the list is only refreshed when both values are present.
            curAreaCode = data.getStringExtra("area_code");
            String curCityName = data.getStringExtra("area_name");
            if (!TextUtils.isEmpty(curAreaCode) && !TextUtils.isEmpty(curCityName)) {
                //在搜索页面右上方：选择城市后
                tv_area.setText(curCityName);
                final String keyword = search_et.getText().toString().trim();
                //无论用户选择的是什么类型的数据都回归到第一页刷新UI
                page = 1;
                //getSearchData()里area_code优先用新选的curAreaCode，没有才用原来定位的code
                if (TextUtils.isEmpty(keyword)) {
                    searchJobCateId = originJobCateId;
                    getSearchData("");
                } else {
                    searchJobCateId = "";
                    getSearchData(keyword);
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_job_searchresult;
    }


}
