/*
 * Lets the user pick tags from grouped tag lists and sends the choice back to the caller. The
 * groups and an earlier selection map arrive as intent extras. They are fed to a
 * HouseReleaseTagItemAdapter that holds one TagFlowLayout per group, with a confirm button in its
 * footer. On confirm, getSelectData reads each group's selected positions. It splits them into
 * default tag ids and, per group, non-default ids and positions, which go back in the result
 * intent.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseTagItemAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HouseReleaseTagActivity extends BaseActivity implements View.OnClickListener {
    private HashMap<String, ArrayList<Integer>> tag_select;//选择的标签位置信息
    private ArrayList<HouseReleaseTagBean> tagList;//标签数据
    private ArrayList<String> tag_default_id = new ArrayList<>();//默认标签信息
    private HashMap<String, ArrayList<String>> tag_un_default_id = new HashMap<>();//非默认标签信息
    private HashMap<String, ArrayList<Integer>> tag_unDefault_select = new HashMap<>();//非默认标签选中信息
    private HouseReleaseTagItemAdapter itemAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_house_release_tag;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // getIntentData runs first to read the extras. initView must then create itemAdapter,
        // because both initFootView and setTagData use it.
        getIntentData();
        initView();
        initFootView();
        setTagData();
    }

    /**
     * 填充标签数据
     */
    private void setTagData() {
        // Each part is skipped when its extra is missing or empty. The selection map is handed to
        // the adapter before the group list.
        if (tag_select != null && tag_select.size() > 0) {
            itemAdapter.setSelectData(tag_select);
        }

        if (tagList != null && tagList.size() > 0) {
            itemAdapter.setNewData(tagList);
        }
    }

    private void getIntentData() {
        tagList = getIntent().getParcelableArrayListExtra("tag");
        // The cast fails with a ClassCastException if the caller put something other than a
        // HashMap under "tag_select".
        tag_select = (HashMap<String, ArrayList<Integer>>) getIntent().getSerializableExtra("tag_select");
    }

    private void initFootView() {
        View foot = LayoutInflater.from(this).inflate(R.layout.layout_house_release_tag_foot, null);
        View tv_confirm = foot.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        itemAdapter.setFooterView(foot);
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("标签选择");

        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        RecyclerView rv_tag = findViewById(R.id.rv_tag);
        rv_tag.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new HouseReleaseTagItemAdapter();
        itemAdapter.bindToRecyclerView(rv_tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without calling setResult, so the caller gets the default canceled
            // result and none of the selection.
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_confirm:
                //选中内容
                getSelectData();
                //返回
                Intent data = new Intent();
                // tag_unDefault_select travels under the key "tag_un_default", not under its field
                // name.
                data.putExtra("tag_default_id", tag_default_id);
                data.putExtra("tag_un_default_id", tag_un_default_id);//非默认标签id
                data.putExtra("tag_un_default", tag_unDefault_select);//非默认标签选中信息
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 获取选中的数据
     */
    private void getSelectData() {
        List<HouseReleaseTagBean> data = itemAdapter.getData();
        // The three collections are cleared first, so pressing confirm again rebuilds the result
        // from the current selection instead of appending to the last one.
        tag_default_id.clear();
        tag_un_default_id.clear();
        tag_unDefault_select.clear();
        // 遍历外层适配器
        for (int i = 0; i < data.size(); i++) {
            // 获取内层适配器标签
            TagFlowLayout tagFlowLayout = (TagFlowLayout) itemAdapter.getViewByPosition(i, R.id.tfl_tag);
            // Positions selected in this group, used below as indexes into the group's son list.
            Set<Integer> selectedList = tagFlowLayout.getSelectedList();

            // The maps were just cleared, so these lookups return null unless an earlier group in
            // this loop already stored a list under the same key; in that case that list is
            // extended.
            ArrayList<Integer> tfl_un_default = tag_unDefault_select.get(data.get(i).getId());
            if (tfl_un_default == null) {
                tfl_un_default = new ArrayList<>();
            }

            ArrayList<String> tag_un_default = tag_un_default_id.get(data.get(i).getId());
            if (tag_un_default == null) {
                tag_un_default = new ArrayList<String>();
            }

            if (selectedList.size() > 0) {
                List<HouseReleaseTagBean> son = data.get(i).getSon();
                for (int index : selectedList) {
                    // For example, son = [A with is_default "1", B "0", C "0"] and positions {0,
                    // 2} selected gives tag_default_id += A's id, tfl_un_default = [2] and
                    // tag_un_default = [C's id].
                    if ("1".equals(son.get(index).getIs_default())) {
                        //默认选项以id上传
                        tag_default_id.add(son.get(index).getId());
                    } else {
                        //非默认标签选中信息
                        tfl_un_default.add(index);
                        //非默认标签以id上传
                        tag_un_default.add(son.get(index).getId());
                    }
                }

                // Lists are stored only when non-empty, so a group with nothing selected, or only
                // defaults selected, has no entry in either map.
                if (tag_un_default.size() > 0) {
                    // The id list is keyed by the group's type, while the position list below is
                    // keyed by the group's id.
                    tag_un_default_id.put(itemAdapter.getItem(i).getType(), tag_un_default);
                }

                if (tfl_un_default.size() > 0) {
                    tag_unDefault_select.put(itemAdapter.getItem(i).getId(), tfl_un_default);
                }
            }
        }
    }
}
