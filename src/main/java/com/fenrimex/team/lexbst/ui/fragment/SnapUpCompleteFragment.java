/*
 * Shows rush-buy activities in a list with an empty-state view, opens an activity's detail page on
 * tap, and deletes an activity after a confirm prompt. The list arrives from outside through
 * refreshData, which can run before init; in that case it is kept in snap_list and replayed once
 * init has found the views. A delete goes from the adapter's delete button to deleDialog and then
 * to delete_snap_goods, which posts the token and id to the server. The reply is matched back to a
 * row by indexOfId and applied in setDeleteData, and the callback's finish closes the progress
 * shown on confirm.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.SnapCompleteAdepter;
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

public class SnapUpCompleteFragment extends BaseFragment {
    private ListView snap_recycle;
    private SnapCompleteAdepter snapCompleteAdepter = null;
    /**
     * Starts as an empty list so the adapter has data when it is built; refreshData later swaps in
     * the caller's list by reference.
     */
    private List<SnapActiveBean> snap_list = new ArrayList<>();
    private View empty_rell;
    private boolean given;//a list came before the pager made this page

    @Override
    public void init(View view) {
        snap_recycle = (ListView) view.findViewById(R.id.snap_recycle);
        empty_rell = view.findViewById(R.id.empty_rell);
        // The adapter must exist before the replay below, because refreshData calls setNewData on
        // it.
        initAdepter();
        if (given) {
            refreshData(snap_list);
        }
    }

    private void initAdepter() {
        snapCompleteAdepter = new SnapCompleteAdepter(mContext, snap_list);
        // Type 1 is set before the adapter is attached; the process list's adapter is given no
        // type.
        snapCompleteAdepter.setType(1);
        snap_recycle.setAdapter(snapCompleteAdepter);
        snapCompleteAdepter.setDeleteClickListner(new SnapCompleteAdepter.DeleteClickListner() {
            @Override
            public void delete(int position) {
                // The id is read when the button is tapped, from the adapter's current data rather
                // than snap_list, so it matches the row the user touched.
                String goods_id = snapCompleteAdepter.getData().get(position).getId();
                deleDialog(goods_id, position);
            }
        });
        snap_recycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Any items the adapter reports as open are closed first; the detail page then
                // gets the activity id as the "id" extra.
                if (snapCompleteAdepter.getOpenSize() > 0) {
                    snapCompleteAdepter.closeAllItems();
                }
                SnapActiveBean snapActiveBean = snapCompleteAdepter.getData().get(position);
                Intent intent = new Intent(mContext, PanicBuyDetailActivity.class);
                intent.putExtra("id", snapActiveBean.getId());
                startActivity(intent);
            }
        });
    }

    public void refreshData(List<SnapActiveBean> list) {
        this.snap_list = list;
        given = true;
        // A null empty view means init has not run yet, so the list is only stored and init calls
        // this again with it. Example: a pager hands over three items before the page exists;
        // given becomes true, and init later shows the list.
        if (empty_rell == null) {
            return;
        }
        // An empty list shows the placeholder and hides the list; one or more items do the
        // reverse.
        if (snap_list.size() > 0) {
            empty_rell.setVisibility(View.GONE);
            snap_recycle.setVisibility(View.VISIBLE);
        } else {
            empty_rell.setVisibility(View.VISIBLE);
            snap_recycle.setVisibility(View.GONE);
        }
        snapCompleteAdepter.setNewData(snap_list);
        snapCompleteAdepter.notifyDataSetChanged();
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
                // The progress shown here is closed by the request callback's finish, or by the
                // catch in delete_snap_goods if the body cannot be built.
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
                            // Example: the rows are [A, B, C], B is deleted, and a refresh brings
                            // [B, C] before the reply; indexOfId returns 0, so B is still the row
                            // removed.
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
            // Building the body failed before any request was sent, so no finish callback will
            // come; the progress is closed here instead.
            closeProgress();
            e.printStackTrace();
        }

    }

    private void setDeleteData(String result, int position) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A code of 0 counts as success; any other code shows the server's message and leaves
            // the row in place.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                // A position of -1 means the row is no longer in the adapter, so nothing is
                // removed, but open items are still closed and the empty state is checked again.
                if (position >= 0) {
                    snapCompleteAdepter.remove(position);
                }
                snapCompleteAdepter.closeAllItems();

                // Only the empty case needs a view change here, since removing a row never has to
                // bring the list back.
                if (snapCompleteAdepter.getData().size() <= 0) {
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
     * Scans the rows in order for the first id equal to goods_id; TextUtils.equals also counts two
     * null ids as equal. The result is -1 when no row matches.
     */
    private int indexOfId(String goods_id) {
        for (int i = 0; i < snapCompleteAdepter.getData().size(); i++) {
            if (TextUtils.equals(goods_id, snapCompleteAdepter.getData().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

}
