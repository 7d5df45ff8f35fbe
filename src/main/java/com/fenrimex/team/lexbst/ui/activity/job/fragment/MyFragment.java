/*
 * Shows two paged lists of the user's own job posts, one for recruitment and one for job seeking,
 * and lets the user switch between listed and unlisted posts, select many at once, and change
 * their status or delete them on the server. init only finds the views and wires clicks. The child
 * fragments, the tab strip and the radio listener are built in onFragmentFirstVisible, so every
 * action that reaches a child fragment relies on that call having run. Selection is stored on each
 * child's dataAdepter items, while allSelect, edit and onOrOffTheShelf are flags this fragment
 * keeps for both pages. Each action collects the selected ids of the visible page, confirms
 * through PromptView, posts them to one endpoint with a status code, and on success removes those
 * rows from the local list.
 */
package com.fenrimex.team.lexbst.ui.activity.job.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobCateActivity;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.PromptView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the five action views registered in click(). onClick
 * dispatches on the view id.
 */
public class MyFragment extends LazyLoadFragment implements View.OnClickListener {
    private MagicIndicator mic_job;
    private ViewPager viewpager;
    /**
     * Tab labels, filled in onFragmentFirstVisible and read by both MyViewPagerAdapter and
     * CommonAdepter, so index 0 labels the Z page and index 1 labels the Q page.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Pages in ViewPager order: index 0 holds the Z fragment and index 1 the Q fragment. The
     * action methods match viewpager.getCurrentItem() values 0 and 1 against this order.
     */
    private final ArrayList<Fragment> mFagments = new ArrayList<>();
    /**
     * Both child fragments stay null until initFragment runs from onFragmentFirstVisible.
     */
    private Q_ShelvesOrSoldOutFragment q_shelvesOrSoldOutFragment=null;
    private Z_ShelvesOrSoldOutFragment z_shelvesOrSoldOutFragment=null;
    private TextView tv_edit;
    /**
     * Edit-mode flag toggled by editOrFinish. At 0 the rows are plain and operate_rela is gone; at
     * 1 the adapters show selection and operate_rela is visible.
     */
    private int edit=0;
    private View operate_rela;
    private LinearLayout all_select_ll;
    /**
     * Icon for the select-all state. Every place that sets allSelect back to 0 also swaps this
     * icon to the normal drawable, which keeps the two in step.
     */
    public ImageView img_choice_state;
    private TextView tv_delete;
    /**
     * One flag covers both pages, because allSelect() marks or clears rows in the Z and Q lists
     * together.
     */
    public int allSelect=0;//全选选中状态0未选中，1.选中
    private TextView tv_shelves;
    private View tv_head;
    /**
     * Set by the radio listener. jussageOnOrDown maps 0 to a take-down request and 1 to a put-up
     * request.
     */
    private int onOrOffTheShelf=0;//0上架，1下架
    private RadioButton rb_shelf;
    private RadioGroup rg_shelf;

    /**
     * Returns null until initFragment has run.
     */
    public Q_ShelvesOrSoldOutFragment getQ_shelvesOrSoldOutFragment() {
        return q_shelvesOrSoldOutFragment;
    }

    public Z_ShelvesOrSoldOutFragment getZ_shelvesOrSoldOutFragment() {
        return z_shelvesOrSoldOutFragment;
    }

    /**
     * Each call builds a fresh instance with no arguments; all setup happens later through init
     * and onFragmentFirstVisible.
     */
    public static MyFragment getInstance() {
        return new MyFragment();
    }


    /**
     * Called with the inflated layout. It only binds views and listeners and leaves data-dependent
     * setup to the first visible call.
     */
    @Override
    public void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        mic_job = view.findViewById(R.id.mic_job);
        viewpager = view.findViewById(R.id.viewpager);
        tv_edit=view.findViewById(R.id.tv_edit);
        operate_rela=view.findViewById(R.id.operate_rela);
        all_select_ll=view.findViewById(R.id.all_select_ll);
        tv_delete=view.findViewById(R.id.tv_delete);
        tv_shelves=view.findViewById(R.id.tv_shelves);
        img_choice_state=view.findViewById(R.id.img_choice_state);
        tv_head=view.findViewById(R.id.tv_head);
        rg_shelf=view.findViewById(R.id.rg_shelf);
        rb_shelf=view.findViewById(R.id.rb_shelf);
        // click() needs all five views found above; an id missing from the layout would leave a
        // null view and make setOnClickListener throw.
        click();
    }

    /**
     * One-time setup. The titles are added before initFragment because the pager adapter and
     * CommonAdepter read the same list, and both children must exist before the radio listener can
     * call into them.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        titles.add("招聘信息");
        titles.add("求职信息");
        initFragment();
        initMagicIndicator();
        // rb_shelf is checked before the listener is attached, so the listed state is shown
        // without a reload callback. onOrOffTheShelf already defaults to 0 to match.
        rb_shelf.setChecked(true);
        rg_shelf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Either branch first clears select-all and its icon, so the shared flag does not
                // carry over into the reloaded lists.
                if (checkedId==R.id.rb_shelf){
                    onOrOffTheShelf=0;
                    if (allSelect==1){
                        allSelect=0;
                        img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                    }
                    // Listed view: the button label switches to the take-down wording, and each
                    // child gets status 1 before its getData call, so the reload uses the new
                    // value.
                    tv_shelves.setText("下架");
                    getZ_shelvesOrSoldOutFragment().status=1;
                    getZ_shelvesOrSoldOutFragment().getData();
                    getQ_shelvesOrSoldOutFragment().status=1;
                }else {
                    if (allSelect==1){
                        allSelect=0;
                        img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                    }
                    tv_shelves.setText("上架");
                    onOrOffTheShelf=1;
                    getZ_shelvesOrSoldOutFragment().status=0;
                    getZ_shelvesOrSoldOutFragment().getData();
                    getQ_shelvesOrSoldOutFragment().status=0;
                }
                // The Q reload is shared by both branches, while the Z reload happens inside each
                // branch right after its status is set.
                getQ_shelvesOrSoldOutFragment().getData();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // For tv_head, ReleaseJobCateActivity opens only when CTools.isBindPhone(mContext) returns
        // true; otherwise the method returns without starting anything.
        switch (view.getId()) {
            case R.id.tv_edit:
                editOrFinish();
                break;
            case R.id.all_select_ll:
                allSelect();
                break;
            case R.id.tv_delete:
                deleteJussage();
                break;
            case R.id.tv_shelves:
                jussageOnOrDown();
                break;
            case R.id.tv_head:
                if(!CTools.isBindPhone(mContext)) return;
                startActivity(new Intent(mContext, ReleaseJobCateActivity.class));
                break;
        }
    }
    private void click(){
        tv_edit.setOnClickListener(this);
        all_select_ll.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_shelves.setOnClickListener(this);
        tv_head.setOnClickListener(this);
    }


    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Each child is created with a reference to this fragment.
        z_shelvesOrSoldOutFragment =Z_ShelvesOrSoldOutFragment.getInstance(this);
        q_shelvesOrSoldOutFragment=Q_ShelvesOrSoldOutFragment.getInstance(this);
        // The add order fixes the page indexes: Z is page 0 and Q is page 1. This matches titles
        // and the type codes 0 and 1 used by the action methods.
        mFagments.add(z_shelvesOrSoldOutFragment);
        mFagments.add(q_shelvesOrSoldOutFragment);
        // getChildFragmentManager nests the two pages under this fragment.
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFagments, titles);
        viewpager.setAdapter(mAdapter);
        // A limit of 2 covers both pages, so the off-screen child is kept and its dataAdepter
        // stays reachable by the actions that touch both lists.
        viewpager.setOffscreenPageLimit(2);
    }

    /**
     * 初始化MagicIndicator
     */
    private void initMagicIndicator() {
        // A CommonNavigator built on CommonAdepter renders the tabs.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonAdepter());
        mic_job.setNavigator(commonNavigator);
        // ViewPagerHelper.bind makes the tab strip follow page swipes; tab taps drive the pager
        // the other way through CommonAdepter.
        ViewPagerHelper.bind(mic_job, viewpager);
    }
    /**
     * Toggles select-all across both lists, not just the visible page. With 3 Z rows and 2 Q rows,
     * one tap marks all 5 and a second tap clears all 5. Each adapter is notified after its items
     * change so the marks redraw.
     */
    private void allSelect(){
        if (allSelect==0){
            img_choice_state.setImageResource(R.drawable.market_cat_select_true);
            for (int j = 0; j < getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); j++) {
                getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).setSelect(true);
            }
            for (int j = 0; j < getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); j++) {
                getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).setSelect(true);
            }
            getZ_shelvesOrSoldOutFragment().dataAdepter.notifyDataSetChanged();
            getQ_shelvesOrSoldOutFragment().dataAdepter.notifyDataSetChanged();
            allSelect=1;
        }else if (allSelect==1){
            img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
            for (int j = 0; j < getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); j++) {
                getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).setSelect(false);
            }
            for (int j = 0; j < getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); j++) {
                getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).setSelect(false);
            }
            getZ_shelvesOrSoldOutFragment().dataAdepter.notifyDataSetChanged();
            getQ_shelvesOrSoldOutFragment().dataAdepter.notifyDataSetChanged();
            allSelect=0;
        }
    }

    /**
     * Flips edit between 0 and 1, setting the label, both adapters' setBoolean flag and the
     * visibility of operate_rela together. Any exception is caught and printed, and steps already
     * done before it stay applied.
     */
    private void editOrFinish() {
        try {
            if (edit == 0) {
                tv_edit.setText("完成");
                getZ_shelvesOrSoldOutFragment().dataAdepter.setBoolean(true);
                getQ_shelvesOrSoldOutFragment().dataAdepter.setBoolean(true);
                edit = 1;
                operate_rela.setVisibility(View.VISIBLE);
            } else if (edit == 1) {
                tv_edit.setText("编辑");
                getZ_shelvesOrSoldOutFragment().dataAdepter.setBoolean(false);
                getQ_shelvesOrSoldOutFragment().dataAdepter.setBoolean(false);
                edit = 0;
                operate_rela.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes the list from the visible page and the request direction from onOrOffTheShelf. An
     * empty list shows a toast and stops before any selection is gathered. For example, page 1
     * with the listed radio checked calls onOrDownOpreator(1, true), which takes down the selected
     * Q posts.
     */
    private void jussageOnOrDown(){
        if (viewpager.getCurrentItem()==0) {
            if (onOrOffTheShelf==0){//上架条件
                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                    ToastUtil.showShortToast("暂无数据");
                    return;
                } else {
                    onOrDownOpreator(0, true);
                }
            }else if (onOrOffTheShelf==1){//下架条件
                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                    ToastUtil.showShortToast("暂无数据");
                    return;
                } else {
                    onOrDownOpreator(0, false);
                }
            }
        }else if (viewpager.getCurrentItem()==1){
            if (onOrOffTheShelf==0) {//上架条件
                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                    ToastUtil.showShortToast("暂无数据");
                    return;
                } else {
                    onOrDownOpreator(1, true);
                }
            }else if (onOrOffTheShelf==1){//下架条件
                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                    ToastUtil.showShortToast("暂无数据");
                    return;
                } else {
                    onOrDownOpreator(1, false);
                }
            }
        }
    }
    /**上架/下架操作
     * @param type 0:招聘，1：求职
     * @param onOrDown true：下架,false:上架
     */
    private void onOrDownOpreator(int type,boolean onOrDown){
        // Gathers, in list order, the ids of rows marked selected in the list chosen by type. With
        // none selected it shows a toast and sends nothing.
        List<String> id_s = new ArrayList<>();
        if (type==0){
            for (int j = 0; j <getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() ; j++) {
                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).isSelect()){
                    id_s.add(getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).getId());
                }
            }
        }else if (type==1){
            for (int j = 0; j <getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() ; j++) {
                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).isSelect()){
                    id_s.add(getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).getId());
                }
            }
        }
        if (id_s.size()<=0){
            ToastUtil.showShortToast("暂无选择操作");
        }else {
            // The same ids go on in two forms: the array goes into the request body, and the list
            // is kept to find the rows to remove once the server answers.
            String[] ids = id_s.toArray(new String[id_s.size()]);
            showDialogView(ids, id_s,onOrDown,type);
        }
    }

    /**
     * Sends the chosen ids with the token and a status code to employment/employ/undercarriage,
     * the same endpoint goDelete uses with -1. true sends "0" and false sends "1". A response code
     * of 0 counts as success; any other code only shows the server message.
     */
    private void goShelves(String[] ids, List<String> id_s,boolean isOnOrDown,int type) {
        try {
            HashMap<String,Object> jsonMap=new HashMap<>();
            jsonMap.put("info_ids",ids);
            jsonMap.put("token", HUtils.getToken());

            if (isOnOrDown){//0下架,1上架,-1删除
                jsonMap.put("status", "0");
            }else {
                jsonMap.put("status", "1");
            }
            JSONObject json=new JSONObject(jsonMap);
            // postNoFilt takes a callback; the local list is changed only inside onResponse, and
            // the failed and finish callbacks do nothing.
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/undercarriage", json.toString(),"", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject result = new JSONObject(body);
                        // The code arrives as a string and is parsed as an int, so a missing or
                        // non-numeric code throws into the catch below and nothing changes
                        // locally.
                        if (Integer.parseInt(result.getString("code")) == 0) {
                            ToastUtil.showShortToast(result.getString("message"));
                            if (type==0){
                                // Select-all is reset only when every row of this list was chosen,
                                // compared before any removal. Choosing 4 of 5 rows leaves
                                // allSelect as it was.
                                if (id_s.size()==getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size()) {
                                    allSelect = 0;
                                    img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                                }
                                // Each chosen id is compared with every row's id, and a matching
                                // row is removed through the adapter so the list view updates.
                                for (int j = 0; j < id_s.size(); j++) {
                                    String id = id_s.get(j);
                                    for (int k = 0; k < getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); k++) {
                                        if (id.equals(getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(k).getId())) {
                                            getZ_shelvesOrSoldOutFragment().dataAdepter.remove(k);
                                        }
                                    }
                                }
                                // A list left with no rows gets the shared empty layout.
                                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                                    getZ_shelvesOrSoldOutFragment().dataAdepter.setEmptyView(R.layout.layout_empty_view);
                                }
                            }else if (type==1){
                                // Same handling for the Q list when the request came from page 1.
                                if (id_s.size()==getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size()) {
                                    allSelect = 0;
                                    img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                                }
                                for (int j = 0; j < id_s.size(); j++) {
                                    String id = id_s.get(j);
                                    for (int k = 0; k < getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); k++) {
                                        if (id.equals(getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(k).getId())) {
                                            getQ_shelvesOrSoldOutFragment().dataAdepter.remove(k);
                                        }
                                    }
                                }
                                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                                    getQ_shelvesOrSoldOutFragment().dataAdepter.setEmptyView(R.layout.layout_empty_view);
                                }
                            }

                        } else {
                            ToastUtil.showShortToast(result.getString("message"));
                        }

                    } catch (Exception e) {
                        // JSON or parse errors end here and are only printed; no toast is shown.
                        e.printStackTrace();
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
    /**选择是否
     * @param ids
     * @param id_s
     * @param isOnOrDown true：下架，false：上架
     * @param type 0:招聘，1：求职
     */
    private void showDialogView(String[] ids, List<String> id_s,boolean isOnOrDown,int type){
        // The message names the direction from isOnOrDown, and the request goes out only when
        // PromptView invokes the use callback.
        PromptView promptView=new PromptView(mContext);
        if (isOnOrDown){
            promptView.setMessage("确定下架?");
        }else {
            promptView.setMessage("确定上架?");
        }
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // ids, id_s, the direction and type are captured by the callback, so the request
                // uses the selection gathered before the dialog opened.
                goShelves(ids,id_s,isOnOrDown,type);
            }
        });
        promptView.show();
    }
    /**
     * 删除操作
     */
    private void deleteJussage() {
        // Same page-based dispatch as jussageOnOrDown but without a direction: page 0 deletes from
        // Z and page 1 from Q, and an empty list stops with a toast. Deletion does not depend on
        // the listed or unlisted radio.
        if (viewpager.getCurrentItem()==0) {
            if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                ToastUtil.showShortToast("暂无数据");
                return;
            } else {
                deleteOpretor(0);
            }
        }else if (viewpager.getCurrentItem()==1){
            if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                ToastUtil.showShortToast("暂无数据");
                return;
            } else {
                deleteOpretor(1);
            }
        }
    }

    /**  删除操作
     * @param type 0:招聘，1：求职
     */
    private void deleteOpretor(int type){
        // Collects the selected ids the same way onOrDownOpreator does. It then calls the
        // three-argument showDialogView overload, which leads to goDelete rather than goShelves.
        List<String> id_s = new ArrayList<>();
        if (type==0){
            for (int j = 0; j <getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() ; j++) {
                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).isSelect()){
                    id_s.add(getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).getId());
                }
            }
        }else if (type==1){
            for (int j = 0; j <getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() ; j++) {
                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).isSelect()){
                    id_s.add(getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(j).getId());
                }
            }
        }
        if (id_s.size()<=0){
            ToastUtil.showShortToast("暂无选择操作");
        }else {
            String[] ids = id_s.toArray(new String[id_s.size()]);
            showDialogView(ids, id_s,type);
        }
    }
    /**
     * Deletion reuses the status endpoint with status "-1". On success it removes the chosen rows
     * and resets select-all only when every row of that list was chosen, exactly as goShelves
     * does.
     */
    private void goDelete(String[] ids,List<String> id_s,int type) {
        try {
            HashMap<String,Object> jsonMap=new HashMap<>();
            jsonMap.put("info_ids",ids);
            jsonMap.put("token", HUtils.getToken());
            jsonMap.put("status","-1");
            JSONObject json=new JSONObject(jsonMap);
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/undercarriage", json.toString(),"", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject result = new JSONObject(body);
                        // A code of 0 counts as success, and any other code only shows the server
                        // message.
                        if (Integer.parseInt(result.getString("code")) == 0) {
                            ToastUtil.showShortToast(result.getString("message"));
                            if (type==0){
                                if (id_s.size()==getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size()) {
                                    allSelect = 0;
                                    img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                                }
                                for (int j = 0; j < id_s.size(); j++) {
                                    String id = id_s.get(j);
                                    for (int k = 0; k < getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); k++) {
                                        if (id.equals(getZ_shelvesOrSoldOutFragment().dataAdepter.getData().get(k).getId())) {
                                            getZ_shelvesOrSoldOutFragment().dataAdepter.remove(k);
                                        }
                                    }
                                }
                                // A Z list emptied by the deletion gets the empty layout.
                                if (getZ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                                    getZ_shelvesOrSoldOutFragment().dataAdepter.setEmptyView(R.layout.layout_empty_view);
                                }
                            }else if (type==1){
                                if (id_s.size()==getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size()) {
                                    allSelect = 0;
                                    img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                                }
                                for (int j = 0; j < id_s.size(); j++) {
                                    String id = id_s.get(j);
                                    for (int k = 0; k < getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size(); k++) {
                                        if (id.equals(getQ_shelvesOrSoldOutFragment().dataAdepter.getData().get(k).getId())) {
                                            getQ_shelvesOrSoldOutFragment().dataAdepter.remove(k);
                                        }
                                    }
                                }
                                // The same empty-layout step for the Q list.
                                if (getQ_shelvesOrSoldOutFragment().dataAdepter.getData().size() <= 0) {
                                    getQ_shelvesOrSoldOutFragment().dataAdepter.setEmptyView(R.layout.layout_empty_view);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(result.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**选择是否
     * @param ids
     * @param id_s
     * @param type 0:招聘，1：求职
     */
    private void showDialogView(String[] ids, List<String> id_s,int type){
        // The overload without a direction flag: its confirm dialog asks about deletion and runs
        // goDelete.
        PromptView promptView=new PromptView(mContext);
        promptView.setMessage("确定删除?");
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                goDelete(ids,id_s,type);
            }
        });
        promptView.show();
    }

    /**
     * The layout init searches for views; it must contain every id looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.new_my_layout;
    }

    /**
     * Builds the tab strip from titles: one scaling title view per entry, equal weights, and a
     * drawable indicator.
     */
    public class CommonAdepter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // The tab count follows titles, which is 2 after onFragmentFirstVisible and 0 before
            // it.
            return titles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // index is captured so that tapping a tab moves the pager to the page at the same
            // position.
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(titles.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext,R.color.color_text_gray));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext,R.color.color_tab_select));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewpager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Indicator drawable sizes of 14dp by 6dp are converted to pixels with UIUtil.dip2px.
            // The two interpolators shape how its start and end edges move during a page change.
            CommonPagerIndicator indicator = new CommonPagerIndicator(context);
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
            indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
            indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
            indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
            return indicator;
        }

        //决定了模式是否填充
        @Override
        public float getTitleWeight(Context context, int index) {
            // Every index returns the same weight, so each tab gets an equal share of the width
            // wherever weights are applied.
            return 1;
        }
    }
}
