/*
 * Convenience lookup screen with a list of categories on one side and a pager holding one
 * ConvinceFragment per category. On start it posts the selected city code. The reply builds the
 * category list and the fragment list in the same order, so a category's list index is also its
 * page index, and it stores the share fields. Tapping a category moves the selection flag and the
 * page, and a search passes the keyword to the fragment on the current page. The share button does
 * nothing until a share URL has arrived, and the store button routes by login state and shop id.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.ConvinceTitleAdepter;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.MyPagerAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ConvinceDataBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceDataBean.InfoBean;
import com.fenrimex.team.lexbst.ui.fragment.ConvinceFragment;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.ViewPagerSlide;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//便民
public class ConvenienceQueryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView convince_title_rv;
    private ViewPagerSlide convince_vierpager;
    private ConvinceTitleAdepter convinceTitleAdepter;
    private EditText edit_convince_keyword;
    /**
     * Holds one fragment per category, in reply order. toSearch looks a fragment up by the pager's
     * current item.
     */
    private final List<Fragment> mFagments = new ArrayList<>();
    /**
     * Index of the selected category. It starts at 0, so the first category is selected when data
     * first loads.
     */
    private int beforePosition=0;
    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        initAdapter();
        obatinLeftData();
    }


    private void initView() {
        convince_title_rv= (RecyclerView) findViewById(R.id.convince_title_rv);
        convince_vierpager= (ViewPagerSlide) findViewById(R.id.convince_vierpager);
        edit_convince_keyword= (EditText) findViewById(R.id.edit_convince_keyword);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        convince_vierpager.setSlide(false);
        findViewById(R.id.search_ll).setOnClickListener(this);
        findViewById(R.id.store_phone).setOnClickListener(this);

        edit_convince_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. Non-empty text hides the keyboard, runs the
                // search and consumes the action. Empty text shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(edit_convince_keyword.getText().toString())){
                        CommonUtils.hideKeyboard(ConvenienceQueryActivity.this);
                        toSearch();
                        return true;
                    }else {
                        toast("当前内容不能为空");
                    }

                }
                return false;
            }
        });
        // Created here so the share click normally finds it ready. onClick still recreates it if
        // it is null.
        shareView = new ShareView(this, shareBack);

    }

    private void initAdapter() {
        convinceTitleAdepter = new ConvinceTitleAdepter();
        convince_title_rv.setLayoutManager(new LinearLayoutManager(this));
        convince_title_rv.setHasFixedSize(true);
        convince_title_rv.setAdapter(convinceTitleAdepter);
        convinceTitleAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The previous row's flag is cleared and the tapped row's flag is set, then the
                // list is redrawn and the page changes. Example: after row 0, tapping row 2 clears
                // 0, selects 2, shows page 2 and stores 2.
                InfoBean beforeBean= (InfoBean) adapter.getItem(beforePosition);
                if(beforeBean!=null){
                    beforeBean.setSelect(false);
                }
                InfoBean clickedBean= (InfoBean) adapter.getItem(position);
                if(clickedBean!=null){
                    clickedBean.setSelect(true);
                }
                convinceTitleAdepter.notifyDataSetChanged();
                convince_vierpager.setCurrentItem(position);
                beforePosition=position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                //分享
                if (TextUtils.isEmpty(shareURL))
                    return;
                if (shareView == null)
                    shareView = new ShareView(this, shareBack);
                shareView.showUrl_Img(shareURL, shareTitle, shareDes, shareImage, shareView.SHARE_URL_IMG);
                break;
            case R.id.search_ll:
                CommonUtils.hideKeyboard(this);
                toSearch();
                break;
            case R.id.store_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                } else {
                    // Logged-in users with shop id "0" go to industry selection; any other shop id
                    // opens business management.
                    if (HUtils.getShop_id().equals("0")) {
                        startActivity(new Intent(this, SelectIndustryActivity.class));
                    } else {
                        startActivity(new Intent(this, BusinessManagerActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * 搜索接口
     */
    private void toSearch() {
        try{
            // The cast assumes the current page holds a ConvinceFragment. If a search runs before
            // the fragments exist, the failed lookup is caught and printed, so nothing happens.
            int currentItem = convince_vierpager.getCurrentItem();
            ConvinceFragment convinceFragment = (ConvinceFragment) mFagments.get(currentItem);
            convinceFragment.Search(edit_convince_keyword.getText().toString());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void obatinLeftData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries only the selected city code and no token.
            jsonObject.put("city_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this,
                    "live/liveCate_2", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            setTitleData(result);
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void setTitleData(String result) {
        try {
            ConvinceDataBean baseBean= BstRequestClient.getInstance().getGson().fromJson(result,ConvinceDataBean.class);
            if(baseBean.getCode()==0){
                if(baseBean.getInfo()!=null&&baseBean.getInfo().size()>0){
                    List<InfoBean> infoBeanList= baseBean.getInfo();
                    // Marks the item at beforePosition (0 on first load) as selected before the
                    // list is handed to the adapter, so the highlighted row matches the pager's
                    // first page.
                    InfoBean infoBean=infoBeanList.get(beforePosition);
                    infoBean.setSelect(true);
                    infoBeanList.set(beforePosition,infoBean);
                    convinceTitleAdepter.setNewData(infoBeanList);
                    // Fragment i is built from category i's id and icon, which keeps list index
                    // and page index aligned.
                    for (int i=0;i<baseBean.getInfo().size();i++){
                        mFagments.add(ConvinceFragment.getInstance(baseBean.getInfo().get(i).getId(), baseBean.getInfo().get(i).getIcon()));
                    }
                    MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFagments);
                    convince_vierpager.setAdapter(pagerAdapter);
                    // The limit equals the page count, so the pager can keep every category page
                    // alive instead of recreating it.
                    convince_vierpager.setOffscreenPageLimit(mFagments.size());
                }
                //刷新分享数据
                shareURL = baseBean.getShare().getShareURL();
                shareTitle = baseBean.getShare().getShareTitle();
                shareDes = baseBean.getShare().getShareDes();
                shareImage = baseBean.getShare().getShareImage();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }











    private ShareView shareView;
    private String shareTitle;
    private String shareURL;
    private String shareImage;
    private String shareDes;
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }
    };
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_convenience_query;
    }

    /////////监听EditText输入框位置,当编辑框外部点击时，做外部监听//////////////
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself (not consumed by a child view) hides the
        // keyboard on ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏输入框
     */
    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs a focused view with a window token; otherwise the call is skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
