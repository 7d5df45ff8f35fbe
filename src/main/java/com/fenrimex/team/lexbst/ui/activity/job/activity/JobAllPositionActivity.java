/*
 * Lets the user pick a job position from a two-level category tree loaded from the server, either
 * by browsing or by text search. The menu list shows top-level categories; tapping one fills the
 * child list with its positions. Tapping a position either opens search results or returns the
 * choice to the caller, depending on the comeType extra. Typing in the search box hides the menu
 * and fills the child list with matching positions from all categories, and clearing the box
 * restores the menu. beforePosition tracks the highlighted menu item for both menu taps and search
 * clearing.
 */
package com.fenrimex.team.lexbst.ui.activity.job.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.AllPositionChildAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.AllPositionMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobAllPositionBean;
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
import java.util.List;

import org.json.JSONObject;

public class JobAllPositionActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {


    private RecyclerView rv_menu, rv_child;
    private AllPositionMenuAdapter menuAdapter;
    private AllPositionChildAdapter childAdapter;
    private EditText edt_search;
    /**
     * "1" means browse mode: the search box is shown and a picked position opens search results.
     * Any other value, including a missing extra, hides the search box and returns the pick
     * through setResult.
     */
    private String comeType;
    /**
     * Passed on unchanged in the outgoing intent; it is not used otherwise here.
     */
    private String cate_id;
    private View del_all;
    /**
     * Index of the highlighted menu item, or -1 before any menu tap.
     */
    private int beforePosition = -1;


    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        initRv();
        // The category tree is fetched once per creation; browsing and searching then read it from
        // menuAdapter.
        getData();
    }

    private void initView() {
        comeType = getIntent().getStringExtra("comeType");
        cate_id = getIntent().getStringExtra("cate_id");
        rv_menu = findViewById(R.id.rv_menu);
        rv_child = findViewById(R.id.rv_child);
        edt_search = findViewById(R.id.edt_search);
        del_all = findViewById(R.id.del_all);
        TextView title = findViewById(R.id.title_text);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        del_all.setOnClickListener(this);
        edt_search.addTextChangedListener(textWatcher);
        edt_search.setOnEditorActionListener(this);
        // Writing "1".equals(comeType) keeps a missing extra from throwing, and a missing extra
        // then selects picker mode.
        if ("1".equals(comeType)) {
            title.setText("全部职位");
            edt_search.setVisibility(View.VISIBLE);
        } else {
            title.setText("职位选择");
            edt_search.setVisibility(View.GONE);
        }

    }

    private void initRv() {

        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new AllPositionMenuAdapter();
        menuAdapter.bindToRecyclerView(rv_menu);
        menuAdapter.setOnItemClickListener(this);
        rv_child.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new AllPositionChildAdapter();
        childAdapter.bindToRecyclerView(rv_child);
        childAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so the adapter's type decides whether the tap was on
        // a category (menu) or a position (child).
        if (adapter instanceof AllPositionMenuAdapter) {
            AllPositionMenuAdapter mAdapter = (AllPositionMenuAdapter) adapter;
            JobAllPositionBean bean = mAdapter.getItem(position);
            childAdapter.setNewData(bean.getChild());
            // On the first tap beforePosition is still -1; the null check skips unmarking when no
            // earlier item is found.
            JobAllPositionBean beforeBean = mAdapter.getItem(beforePosition);
            if (beforeBean != null) {
                beforeBean.setSelect(false);
            }
            bean.setSelect(true);
            menuAdapter.notifyDataSetChanged();
            // Storing the position lets the next tap, or clearing the search, unmark this item.
            beforePosition = position;
            rv_child.setVisibility(View.VISIBLE);
        } else if (adapter instanceof AllPositionChildAdapter) {
            AllPositionChildAdapter mAdapter = (AllPositionChildAdapter) adapter;
            JobAllPositionBean bean = mAdapter.getItem(position);
            finishT(bean);
        }
    }

    /**
     * Sends the position's name and id, plus the incoming cate_id, either to a new search-results
     * screen or back to the caller.
     */
    private void finishT(JobAllPositionBean bean) {
        Intent intent = new Intent(JobAllPositionActivity.this,JobSearchResultActivity.class);
        intent.putExtra("name",bean.getName());
        intent.putExtra("job_cate_id",bean.getId());
        intent.putExtra("cate_id",cate_id);
        if ("1".equals(comeType)) {
            startActivity(intent);
        }else {
            // In picker mode the same intent becomes the result and the screen closes, so the
            // caller receives name, job_cate_id and cate_id in onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.del_all:
                // Clearing the text fires textWatcher, which restores the menu view.
                edt_search.setText("");
                break;
        }
    }

    private void getData() {
        try {
            JSONObject data = new JSONObject();
            data.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "employment/employ/cate",
                    data.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                // A failed request leaves the menu list as it was.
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

    private void setData(String back) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(back, BaseBean.class);
            // A non-zero code is ignored, so the lists stay as they were.
            if (baseBean.getCode() == 0) {
                BaseBean<List<JobAllPositionBean>> allData = BstRequestClient.getInstance().getGson().fromJson(back, new TypeToken<BaseBean<List<JobAllPositionBean>>>() {
                }.getType());
                List<JobAllPositionBean> canvert = allData.getInfo();
                if (canvert != null && canvert.size() > 0) {
                    for (JobAllPositionBean bean : canvert) {
                        List<JobAllPositionBean> searchList = bean.getChild();
                        for (JobAllPositionBean searchBean : searchList) {
                            // Each child position's aChar is set to its own name, and searchData
                            // later matches against it.
                            searchBean.setaChar(searchBean.getName());
                        }
                    }
                }else {
                    // An empty or missing tree shows the empty layout in the menu list. setNewData
                    // still runs below, so the adapter's data is replaced either way.
                    menuAdapter.setEmptyView(R.layout.layout_empty_view);
                }
                menuAdapter.setNewData(canvert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //监听输入框
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text decides the mode, so input made only of spaces counts as empty.
            String searchText = s.toString().trim();
            if (TextUtils.isEmpty(searchText)) {
                childAdapter.setNewData(new ArrayList<JobAllPositionBean>());
                del_all.setVisibility(View.GONE);
                rv_child.setVisibility(View.GONE);
                // The highlight is cleared and the menu shown only if categories were loaded. The
                // child list stays hidden until a category is tapped again.
                if (menuAdapter.getData().size() > 0) {
                    JobAllPositionBean beforeBean = menuAdapter.getItem(beforePosition);
                    if (beforeBean != null) {
                        beforeBean.setSelect(false);
                    }
                    menuAdapter.notifyDataSetChanged();
                    rv_menu.setVisibility(View.VISIBLE);
                }

            } else {
                del_all.setVisibility(View.VISIBLE);
                rv_child.setVisibility(View.VISIBLE);
                rv_menu.setVisibility(View.GONE);
                searchData(searchText);
            }
        }
    };

    /**
     * Scans every child position of every loaded category, in category order, and shows the
     * matches in the child list. A position listed under two categories is added twice.
     */
    private void searchData(String searchText) {
        try {
            List<JobAllPositionBean> searchListAll = menuAdapter.getData();
            List<JobAllPositionBean> searchListNow = new ArrayList<>();
            for (JobAllPositionBean menuBean : searchListAll) {
                List<JobAllPositionBean> searchList = menuBean.getChild();
                for (JobAllPositionBean searchBean : searchList) {
                    // A name matches if it contains the query as typed, in all lower case, or in
                    // all upper case. For the query "Ab", names containing "Ab", "ab" or "AB"
                    // match, but "aB" does not. Because setData set aChar to the name, the last
                    // test matches the same text as the first.
                    if (searchBean.getName().contains(searchText) ||
                            searchBean.getName().contains(searchText.toLowerCase()) ||
                            searchBean.getName().contains(searchText.toUpperCase()) ||
                            searchBean.getaChar().contains(searchText)) {
                        searchListNow.add(searchBean);
                    }
                }
            }
            // Both branches replace the data; the empty layout is added only when nothing matched.
            if (searchListNow.size() > 0) {
                childAdapter.setNewData(searchListNow);
            } else {
                childAdapter.setNewData(searchListNow);
                childAdapter.setEmptyView(R.layout.layout_empty_view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyboard is hidden both when the screen comes to the front and when it leaves.
        KeyboardUtils.hideSoftInput(this);//隐藏键盘
    }

    @Override
    protected void onPause() {
        super.onPause();

        KeyboardUtils.hideSoftInput(this);//隐藏键盘
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_allposition;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's search key runs the same mode switch as the text watcher, except
        // that an empty query does not clear the child data. The keyboard is hidden afterwards.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchText = edt_search.getText().toString().trim();
            if (TextUtils.isEmpty(searchText)) {
                del_all.setVisibility(View.GONE);
                rv_child.setVisibility(View.GONE);
                if (menuAdapter.getData().size() > 0) {
                    JobAllPositionBean beforeBean = menuAdapter.getItem(beforePosition);
                    if (beforeBean != null) {
                        beforeBean.setSelect(false);
                    }
                    menuAdapter.notifyDataSetChanged();
                    rv_menu.setVisibility(View.VISIBLE);
                }

            } else {
                del_all.setVisibility(View.VISIBLE);
                rv_child.setVisibility(View.VISIBLE);
                rv_menu.setVisibility(View.GONE);
                searchData(searchText);
            }
            KeyboardUtils.hideSoftInput(this);//隐藏键盘
        }

        // Returning false leaves the system's default handling of the editor action in place.
        return false;
    }
}
