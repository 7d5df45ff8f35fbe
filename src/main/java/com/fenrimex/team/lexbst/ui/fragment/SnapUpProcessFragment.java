/*
 * Lists rush-buy activities with an empty placeholder, opens the detail page for a tapped
 * activity, and deletes one after the user confirms. The data is pushed in by refreshData; when
 * that happens before init, the list waits in snap_list and init replays it once the views exist.
 * A delete runs from the adapter's delete button through deleDialog to delete_snap_goods, which
 * posts the token and id. On reply, indexOfId finds the row again, setDeleteData applies the
 * result, and finish closes the progress opened on confirm.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.SnapAdepter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.SnapActiveBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapUpProcessFragment extends BaseFragment {
    private ListView snap_recycle;
    /**
     * Empty at first so the adapter is built with data; refreshData replaces this reference with
     * the list it is given.
     */
    private List<SnapActiveBean> snap_list = new ArrayList<>();

    /**
     * Public, unlike the other fields, so code outside this class can reach the adapter.
     */
    public SnapAdepter snapAdepter = null;
    private View empty_rell;
    private boolean given;//a list came before the pager made this page

    @Override
    public void init(View view) {

        snap_recycle = (ListView) view.findViewById(R.id.snap_recycle);
        empty_rell = view.findViewById(R.id.empty_rell);
        // The adapter is created before the replay, since refreshData passes the list to it with
        // setNewData.
        initAdepter();
        if (given) {
            refreshData(snap_list);
        }
    }

    private void initAdepter() {
        snapAdepter = new SnapAdepter(mContext, snap_list);
        snap_recycle.setAdapter(snapAdepter);
        snapAdepter.setDeleteClickListner(new SnapAdepter.DeleteClickListner() {
            @Override
            public void delete(int position) {
                // The id comes from the adapter's data at tap time, so it belongs to the row that
                // was touched.
                String goods_id = snapAdepter.getData().get(position).getId();
                deleDialog(goods_id, position);
            }
        });
        snap_recycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items the adapter reports as open are closed before the detail page starts with
                // the activity id under "id".
                if (snapAdepter.getOpenSize() > 0) {
                    snapAdepter.closeAllItems();
                }
                SnapActiveBean snapActiveBean = snapAdepter.getData().get(i);
                Intent intent = new Intent(mContext, PanicBuyDetailActivity.class);
                intent.putExtra("id", snapActiveBean.getId());
                startActivity(intent);
            }
        });
    }

    public void refreshData(List<SnapActiveBean> list) {
        this.snap_list = list;
        given = true;
        // No empty view yet means the page's views are not set up; the list is stored, given is
        // set, and init repeats this call. Example: an empty list handed over early later shows
        // only the placeholder.
        if (empty_rell == null) {
            return;
        }
        // The list view and the placeholder are shown one at a time, chosen by whether the list
        // has any items.
        if (snap_list.size() > 0) {
            empty_rell.setVisibility(View.GONE);
            snap_recycle.setVisibility(View.VISIBLE);
        } else {
            empty_rell.setVisibility(View.VISIBLE);
            snap_recycle.setVisibility(View.GONE);
        }
        snapAdepter.setNewData(snap_list);
        snapAdepter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.snap_up_laypot;
    }

    private void deleDialog(final String goods_id, final int position) {
        final PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // Progress opened here is closed by finish in the request callback, or in the
                // catch of delete_snap_goods when the body cannot be built.
                showProgress();
                delete_snap_goods(goods_id, position);
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * The row is looked up again by id when the reply arrives, since a refresh before then can
     * move it.
     */
    private void delete_snap_goods(final String goods_id, final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", goods_id);
            BstRequestClient.getInstance().postNoFilt(
                    mContext,
                    "/mall/rushGoods/deleteActivity",
                    jsonObject.toString(),
                    "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            // The position from the tap is not used here; example: a refresh turns
                            // [A, B, C] into [B, C] before the reply, so deleting B removes index
                            // 0.
                            setDeleteData(result, indexOfId(goods_id));
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }

                        @Override
                        public void failed(Exception e) {

                        }
                    }
            );
        } catch (JSONException e) {
            // If putting a value into the body fails, the request is never sent and no finish will
            // arrive, so the progress closes here.
            closeProgress();
            e.printStackTrace();
        }

    }

    private void setDeleteData(String result, int position) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a code of 0 removes the row; other codes show the server's message.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                // -1 comes from indexOfId when the row has already gone; open items are still
                // closed and the empty check still runs.
                if (position >= 0) {
                    snapAdepter.remove(position);
                }
                snapAdepter.closeAllItems();

                // The placeholder is shown only when the last row has been removed.
                if (snapAdepter.getData().size() <= 0) {
                    empty_rell.setVisibility(View.VISIBLE);
                    snap_recycle.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showShortToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first row whose id equals goods_id, with two null ids counted as
     * equal by TextUtils.equals, or -1 if there is none.
     */
    private int indexOfId(String goods_id) {
        for (int i = 0; i < snapAdepter.getData().size(); i++) {
            if (TextUtils.equals(goods_id, snapAdepter.getData().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

}
