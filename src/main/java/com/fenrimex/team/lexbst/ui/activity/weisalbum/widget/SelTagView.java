/*
 * Shows a bottom dialog in which the user picks album tags from a flow layout, and returns the
 * chosen tag ids as one comma-separated string. show() clears the shared tags list and the
 * selection, parses the tag JSON into tags, and preselects the positions whose ids appear in the
 * ids string; the adapter reads the same list object. Tapping complete reads the layout's selected
 * positions, maps them back to tags and passes their joined ids to the listener set through
 * setDialogSureClickListner, then closes the dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumTagListBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择标签
 */
public class SelTagView implements View.OnClickListener {

    private Dialog mDialog;
    private Context mContext;
    private View mView;
    /**
     * 确定按钮
     */
    private TagSelListner tagSelListner;
    /**
     * 标签列表
     */
    private TagFlowLayout album_tag;
    private AlbumTagAdapter albumTagAdapter;

    /**
     * Shared with the adapter, which is built once over this same list object, so clear and addAll
     * here change what the layout shows after notifyDataChanged.
     */
    private List<AlbumTagBean> tags = new ArrayList<>();


    public SelTagView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Build-once guard, so show and dismiss can call init repeatedly without inflating again
        // or creating a second adapter.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_seltag, null);
            mDialog.setContentView(mView);
            album_tag = mView.findViewById(R.id.album_tag);
            mView.findViewById(R.id.complete).setOnClickListener(this);
            mView.findViewById(R.id.close).setOnClickListener(this);
            initAdapter();
        }
    }


    private void initAdapter() {
        albumTagAdapter = new AlbumTagAdapter(tags);
        album_tag.setAdapter(albumTagAdapter);
    }

    /**
     * tagJson must be the full response JSON, and ids is a comma-separated list of tag ids to
     * preselect.
     */
    public void show(String tagJson, String ids) {
        init();
        mDialog.show();
        tags.clear();
        albumTagAdapter.setSelectedList(new HashSet<Integer>());
        catchData(tagJson, ids);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog is 40% of the screen height, for example 800 px on a 2000 px tall
            // display.
            lp.height = (int) (dm.heightPixels * 0.4);
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.complete:
                // The listener fires before the dialog closes.
                selTag();
                dismiss();
                break;
        }
    }

    /**
     * 解析数据
     *
     * @param tagJson
     */
    private void catchData(String tagJson, String ids) {
        try {
            // The first parse only reads the result code; the typed reparse through TypeToken runs
            // only when that code is 0. Null or malformed JSON, or a missing info or list, ends in
            // the catch with tags left empty.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(tagJson, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<AlbumTagListBean>>() {
                }.getType();
                BaseBean<AlbumTagListBean> listBean = BstRequestClient.getInstance().getGson().fromJson(tagJson, type);
                tags.addAll(listBean.getInfo().getList());
                albumTagAdapter.notifyDataChanged();
                if (!TextUtils.isEmpty(ids)) {
                    Set<Integer> selectList = new HashSet<>();
                    // Ids are matched by string equality and list positions are recorded: ids
                    // "3,7" against tags with ids [7, 5, 3] selects {0, 2}. A space after a comma
                    // prevents a match.
                    String[] idsArr = ids.split(",");
                    for (int i = 0; i < tags.size(); i++) {
                        AlbumTagBean tagBean = tags.get(i);
                        for (String id : idsArr) {
                            if (tagBean.getId().equals(id)) {
                                selectList.add(i);
                            }
                        }
                    }
                    if (selectList.size() > 0) {
                        // The selection is applied only when something matched, so the selection
                        // cleared in show() stays empty when nothing does.
                        albumTagAdapter.setSelectedList(selectList);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selTag() {
        // The positions index the current tags list, and the output order follows the iteration
        // order of the returned set.
        Set<Integer> cruChoose = album_tag.getSelectedList();
        List<AlbumTagBean> myTags = new ArrayList<>();
        for (int i : cruChoose) {
            myTags.add(tags.get(i));
        }
        handleSelTags(myTags);
    }

    /**
     * 处理选中的标签
     */
    private void handleSelTags(List<AlbumTagBean> tags) {
        // Joins ids without a trailing comma, so [3, 7] gives "3,7"; an empty selection gives an
        // empty string, which is still passed on.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            AlbumTagBean tagBean = tags.get(i);
            if (i == tags.size() - 1) {
                ids.append(tagBean.getId());
            } else {
                ids.append(tagBean.getId());
                ids.append(",");
            }
        }
        // Without a listener the selection is dropped.
        if (tagSelListner != null)
            tagSelListner.sure(ids.toString());
    }


    public interface TagSelListner {
        void sure(String ids);
    }

    public void setDialogSureClickListner(TagSelListner tagSelListner) {
        this.tagSelListner = tagSelListner;
    }

    /**
     * 标签适配器
     */
    private class AlbumTagAdapter extends TagAdapter<AlbumTagBean> {
        AlbumTagAdapter(List<AlbumTagBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, AlbumTagBean tagBean) {
            // Inflates a new TextView for each tag, using parent for layout params without
            // attaching it.
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_album_addtag_search,
                    parent, false);
            tv.setText(tagBean.getName());
            return tv;
        }
    }
}
