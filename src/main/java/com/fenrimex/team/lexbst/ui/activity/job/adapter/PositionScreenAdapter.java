/*
 * Renders filter groups, each ScreenDataBean holding a title and a list of RecommendJobBean
 * options shown in a nested three-column grid. Every bind builds a PositionScreenChildAdapter on
 * the row's RecyclerView and attaches a click listener that edits the options' select flags in
 * place, then refreshes that grid. Groups whose multiple is 0 allow a single choice. Other groups
 * allow several picks, but the option with id "1" excludes all the others.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ScreenDataBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PositionScreenAdapter extends BaseQuickAdapter<ScreenDataBean, BaseViewHolder> {

    public PositionScreenAdapter() {
        super(R.layout.item_position_screen);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ScreenDataBean item) {
        helper.setText(R.id.tv_title, item.getTitle());

        RecyclerView rvScreen = (RecyclerView) helper.getView(R.id.rv_screen);
        // A new layout manager and child adapter are set on every bind, so a recycled row shows
        // only the current group's options.
        rvScreen.setLayoutManager(new GridLayoutManager(mContext, 3));
        // With nested scrolling off, the grid moves with the outer list instead of scrolling on
        // its own.
        rvScreen.setNestedScrollingEnabled(false);
        final PositionScreenChildAdapter childAdapter = new PositionScreenChildAdapter();
        childAdapter.bindToRecyclerView(rvScreen);
        childAdapter.setNewData(item.getValue());

        childAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adapter is the childAdapter bound above, so bean and childAdapter.getData()
                // refer to the same option objects.
                RecommendJobBean bean = ((RecommendJobBean) adapter.getData().get(position));
                // 单选列表
                if (item.getMultiple() == 0) {
                    // Single choice: the clicked option toggles and every other option is cleared.
                    // With A selected, clicking B leaves only B selected, and clicking B again
                    // leaves none.
                    for (int i = 0; i < childAdapter.getData().size(); i++) {
                        if (i == position) {
                            if (childAdapter.getData().get(i).isSelect()) {
                                childAdapter.getData().get(i).setSelect(false);
                            } else {
                                childAdapter.getData().get(i).setSelect(true);
                            }
                        } else {
                            childAdapter.getData().get(i).setSelect(false);
                        }
                    }
                    childAdapter.notifyDataSetChanged();
                } else {
                    // The id "1" option was clicked: it toggles, and then the loop clears every
                    // option that is not a selected id "1" option, so at most that option stays
                    // selected. Appending "" lets the id be compared as a string whatever type
                    // getId returns.
                    if ("1".equals(bean.getId() + "")) {
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                        }
                        for (int i = 0; i < childAdapter.getData().size(); i++) {
                            if (!childAdapter.getData().get(i).isSelect() || !"1".equals(childAdapter.getData().get(i).getId() + "")) {
                                childAdapter.getData().get(i).setSelect(false);
                            }
                        }
                    } else {
                        // Any other option was clicked: a selected id "1" option is cleared first,
                        // and then the clicked option toggles. For example, {1} followed by a
                        // click on 3 gives {3}, and a click on 5 then gives {3, 5}.
                        for (int i = 0; i < childAdapter.getData().size(); i++) {
                            if (childAdapter.getData().get(i).isSelect() && "1".equals(childAdapter.getData().get(i).getId() + "")) {
                                childAdapter.getData().get(i).setSelect(false);
                            }
                        }
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                        }
                    }
                    // One refresh after all the flag changes redraws the whole grid with the new
                    // selection.
                    childAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
