/*
 * Lists candidate delivery teams, each with a nested three-column grid of price options taken from
 * the team bean's price list, the last of which pairs with a custom amount field. Tapping an
 * option updates that option's selected flag and the bean's chosen price id, amount, selected flag
 * and selected index. The adapter then rebinds the row and reports the team through the select
 * listener. Typing in the custom field is forwarded to the edit listener with the row's data
 * index, while the team-info view is exposed as a child click.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.CostBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaTeamBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.widget.OnDeliveryAreaSelectListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class DeliveryAreaTeamAdapter extends BaseQuickAdapter<DeliveryAreaTeamBean, BaseViewHolder> {

    /**
     * Told whether a team is chosen after each option tap. It may be null, in which case taps
     * still update the bean.
     */
    private OnDeliveryAreaSelectListener mListener;

    public OnDeliveryAreaSelectListener getOnDeliveryAreaSelectListener() {
        return mListener;
    }

    /**
     * Receives custom-amount edits. It must be set before the user types, since the watcher calls
     * it without a null check.
     */
    private OnEditListener mEditListener;

    public DeliveryAreaTeamAdapter() {
        super(R.layout.item_delivery_area_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAreaTeamBean item) {
        // The icon reflects the bean's own selected flag, which the option-click handler keeps in
        // step with the chosen price.
        ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setImageResource(item.isSelected() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);

        helper.setText(R.id.tv_area, item.getCompanyname());
        helper.setText(R.id.tv_team_members, "(团队" + item.getTeam_count() + "人)");
        helper.setVisible(R.id.tv_customer_selected, !TextUtils.isEmpty(item.getCustomer_service_name()));
        helper.setText(R.id.tv_customer_selected, "已选择指定客服：" + item.getCustomer_service_name());

        // The custom amount field shows only when the selected index is the last price option. For
        // a list of 4 options that is index 3; an index of -1 hides it.
        helper.setVisible(R.id.ll_custom, item.getSelect_position() == item.getPrice().size() - 1);
        EditText edt_custom = helper.getView(R.id.edt_custom);
        // Rows are recycled, so the watcher added on an earlier bind is stored as a tag and
        // detached here. Otherwise that watcher would report this bean's text under another row,
        // and the setText below would trigger it.
        Object oldWatcher = edt_custom.getTag(R.id.edt_custom);
        if (oldWatcher instanceof TextWatcher) {
            edt_custom.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set while no watcher is attached, so loading the saved amount does not call
        // the edit listener; the cursor is then placed at its end.
        edt_custom.setText(item.getPrice_amount());
        edt_custom.setSelection(!TextUtils.isEmpty(item.getPrice_amount()) ? item.getPrice_amount().length() : 0);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the current text with the row's data index, with header rows subtracted
                // from the layout position.
                mEditListener.onEdit(edt_custom.getText().toString(), helper.getLayoutPosition() - getHeaderLayoutCount());
            }
        };
        edt_custom.addTextChangedListener(watcher);
        // Kept as a tag so the next bind of this view can remove it first.
        edt_custom.setTag(R.id.edt_custom, watcher);

        RecyclerView mRecyclerView = helper.getView(R.id.rv_cost);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A fresh nested adapter is created on every bind and given the bean's price list. Option
        // state therefore lives in the CostBean objects and the team bean, not in the adapter.
        CostAdapter mAdapter = new CostAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setNewData(item.getPrice());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The previously chosen option index for this team, or -1 when none is chosen.
                int select_position = item.getSelect_position();
                // Tapping a different option selects it and then clears the old one below. Tapping
                // the current one toggles it instead.
                if (select_position != position) {
                    CostBean costBean = (CostBean) baseAdapter.getItem(position);
                    if (costBean != null) {
                        costBean.setSelected(true);
                        baseAdapter.notifyItemChanged(position);

                        // The last option is the custom price. It counts as a real selection only
                        // when the custom field already holds text.
                        if (position == baseAdapter.getData().size() - 1) {
                            //是否自定义
                            if (!TextUtils.isEmpty(edt_custom.getText().toString())) {
                                //选择
                                List<CostBean> price = item.getPrice();
                                price.set(position, costBean);
                                item.setPrice(price);
                                item.setPrice_id(costBean.getId());
                                item.setPrice_amount(edt_custom.getText().toString());
                                item.setSelected(true);
                                item.setSelect_position(position);
                                // Rebinds the outer team row so the icon and custom field match
                                // the new state.
                                notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                                if (mListener != null)
                                    mListener.onSelect(true, item);
                            } else {
                                //未选择
                                List<CostBean> price = item.getPrice();
                                price.set(position, costBean);
                                item.setPrice(price);
                                // With an empty custom field the team is reported as not chosen.
                                // The index still moves to the custom option, so the field appears
                                // and the user can type an amount. For example, with 4 options and
                                // index 1, tapping 3 stores index 3, clears the price id and
                                // reports false.
                                item.setPrice_id("");
                                item.setPrice_amount("");
                                item.setSelected(false);
                                item.setSelect_position(position);
                                notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                                if (mListener != null)
                                    mListener.onSelect(false, item);
                            }
                        } else {
                            List<CostBean> price = item.getPrice();
                            price.set(position, costBean);
                            item.setPrice(price);
                            // A regular option always selects the team and drops any earlier
                            // custom amount.
                            item.setPrice_id(costBean.getId());
                            item.setPrice_amount("");
                            item.setSelected(true);
                            item.setSelect_position(position);
                            notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                            if (mListener != null)
                                mListener.onSelect(true, item);
                        }
                    }
                    // The null check skips clearing when no bean comes back for the previous
                    // index.
                    CostBean select_costBean = (CostBean) baseAdapter.getItem(select_position);
                    if (select_costBean != null) {
                        select_costBean.setSelected(false);
                        baseAdapter.notifyItemChanged(select_position);
                    }
                } else {
                    CostBean costBean = (CostBean) baseAdapter.getItem(select_position);
                    if (costBean != null) {
                        // Toggles the option under the finger, so a second tap on it turns it off.
                        costBean.setSelected(!costBean.isSelected());
                        baseAdapter.notifyItemChanged(select_position);

                        if (position == baseAdapter.getData().size() - 1) {
                            //是否自定义
                            if (!TextUtils.isEmpty(edt_custom.getText().toString())) {
                                //选择
                                List<CostBean> price = item.getPrice();
                                price.set(select_position, costBean);
                                item.setPrice(price);
                                item.setPrice_id(costBean.getId());
                                item.setPrice_amount(edt_custom.getText().toString());
                                item.setSelected(costBean.isSelected());
                                // When the toggle turns it off, the index drops to -1, which also
                                // hides the custom field on rebind.
                                item.setSelect_position(costBean.isSelected() ? select_position : -1);
                                notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                                if (mListener != null)
                                    mListener.onSelect(costBean.isSelected(), item);
                            } else {
                                //未选择
                                List<CostBean> price = item.getPrice();
                                price.set(select_position, costBean);
                                item.setPrice(price);
                                item.setPrice_id("");
                                item.setPrice_amount("");
                                item.setSelected(false);
                                // Without custom text, a repeat tap on the custom option always
                                // leaves the team unchosen with no index.
                                item.setSelect_position(-1);
                                notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                                if (mListener != null)
                                    mListener.onSelect(false, item);
                            }
                        } else {
                            List<CostBean> price = item.getPrice();
                            price.set(select_position, costBean);
                            item.setPrice(price);
                            item.setPrice_id(costBean.getId());
                            item.setPrice_amount("");
                            // For a regular option, the team's own flag is flipped, and the index
                            // follows the new value: -1 when it is now off, the same option when
                            // it is on.
                            item.setSelected(!item.isSelected());
                            item.setSelect_position(!item.isSelected() ? -1 : select_position);
                            notifyItemChanged(helper.getLayoutPosition() - getHeaderLayoutCount());

                            if (mListener != null)
                                mListener.onSelect(item.isSelected(), item);
                        }
                    }
                }
            }
        });

        // The team-info view is registered for child clicks, so its handling lives outside this
        // adapter.
        helper.addOnClickListener(R.id.tv_team_info);
    }

    public void setOnDeliveryAreaSelectListener(OnDeliveryAreaSelectListener listener) {
        mListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        mEditListener = listener;
    }

    public interface OnEditListener {
        void onEdit(String val, int position);
    }
}
