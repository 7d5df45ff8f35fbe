/*
 * Pages the gift picker: each outer item is a page holding a three-column grid of gifts drawn by
 * LiveGifSelectAdapter. A first tap on a gift selects it and clears the previous selection in the
 * same page; if the earlier selection was on another page, that page is rebound to clear it too. A
 * tap on the gift that is already selected plays a number animation and passes the gift to the
 * send listener. Selection state lives in three places: each gift's check flag, each page's
 * beforeOutPosition and this adapter's beforeOutPosition.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifOutBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.NumAniController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OnSendGifListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter.OnItemChildClickListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class LiveGifSelectOutAdapter extends BaseQuickAdapter<LiveGifOutBean, BaseViewHolder> {
    /**
     * Data index of the page that holds the current selection; starts at page 0.
     */
    private int beforeOutPosition = 0;
    private OnSendGifListener mListener;
    /**
     * Replaced on every bind; the click handler reads this field at click time, so it uses the
     * most recently created controller.
     */
    private NumAniController numAniController;

    public LiveGifSelectOutAdapter() {
        super(R.layout.layout_live_gif_select_out);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGifOutBean itemOut) {
        RecyclerView recyclerView = helper.getView(R.id.rv_gif_select_out);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        numAniController = new NumAniController();
        recyclerView.hasFixedSize();

        // Page position at this bind; the click handler reads the row's position again on each
        // click, so a reused row acts on the page it shows now.
        int currentPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
        // A rebound row still holds its inner adapter, so that adapter is refreshed rather than
        // recreated and keeps the click listener it already has.
        LiveGifSelectAdapter adapter = (LiveGifSelectAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            List<LiveGifBean> list = itemOut.getList();
            // Unchecks the page's remembered selection before reloading, which is how
            // notifyItemChanged on the old page removes its highlight; the remembered index must
            // lie within the page's list or get throws.
            LiveGifBean beforeItem = list.get(itemOut.getBeforeOutPosition());
            beforeItem.setCheck(false);
            list.set(itemOut.getBeforeOutPosition(), beforeItem);
            adapter.setNewData(list);
        } else {
            LiveGifSelectAdapter gifSelectAdapter = new LiveGifSelectAdapter();
            gifSelectAdapter.bindToRecyclerView(recyclerView);
            gifSelectAdapter.setNewData(itemOut.getList());
            gifSelectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    LiveGifBean item = (LiveGifBean) adapter.getItem(position);
                    int currentPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
                    LiveGifOutBean itemOut = getItem(currentPosition);
                    if (item != null && itemOut != null) {
                        switch (view.getId()) {
                            case R.id.ll_gif_uncheck:
                                // Example: gift 2 is selected on page 0 and the user taps gift 4
                                // on page 1; page 0 is rebound, which unchecks its gift 2, and
                                // beforeOutPosition becomes 1.
                                if (currentPosition != beforeOutPosition) {
                                    notifyItemChanged(beforeOutPosition);
                                    beforeOutPosition = currentPosition;
                                }

                                // Continuing the example, the gift remembered by page 1 is
                                // unchecked, then gift 4 is checked and recorded as page 1's
                                // selection.
                                LiveGifBean beforeItem = (LiveGifBean) adapter.getItem(itemOut.getBeforeOutPosition());
                                if (beforeItem!=null) {
                                    beforeItem.setCheck(false);
                                    adapter.notifyItemChanged(itemOut.getBeforeOutPosition());
                                }

                                item.setCheck(true);
                                adapter.notifyItemChanged(position);
                                itemOut.setBeforeOutPosition(position);

                                break;
                            case R.id.ll_gif_check:
                                // Without a listener the tap does nothing, not even the animation.
                                if (mListener != null) {
                                    ImageView imageView = (ImageView) adapter.getViewByPosition(position, R.id.iv_gif_check);
                                    numAniController.showImageAnimator(imageView);
                                    mListener.onSend(item);
                                }

                                break;
                        }
                    }
                }
            });
        }
    }

    public void setOnSendGifListener(OnSendGifListener sendGifListener) {
        this.mListener = sendGifListener;
    }
}
