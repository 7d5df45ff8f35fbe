/*
 * Binds job listing rows: each JobBean supplies the title, salary, location and category text, up
 * to three welfare tags in a TagFlowLayout, and badges for commission, exposure and top status. An
 * adapter-wide edit flag, changed through setBoolean and read through getEditState, shows or hides
 * a per-row selection icon whose image follows the bean's select flag.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends BaseQuickAdapter<JobBean, BaseViewHolder> {

    /**
     * Shared by all rows; while false, the selection icon is hidden on every row.
     */
    private boolean is_edit = false;
    public JobAdapter() {
        super(R.layout.job_employer_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobBean item) {
        TagFlowLayout ta_list = helper.getView(R.id.ta_list);

        // Rows with null or empty welfare get an empty tag adapter, so a recycled view does not
        // keep tags from an earlier item.
        if (item.getWelfare() != null && item.getWelfare().size() > 0) {
            List<String> list = item.getWelfare();
            // Caps the tags at three, so five welfare strings become the first three through
            // subList, which is a view backed by the bean's list.
            if (list.size() > 3) {
                list = item.getWelfare().subList(0, 3);
            }
            // Copying into a new ArrayList keeps the tag adapter off the subList view of the
            // bean's own list.
            ta_list.setAdapter(new WelfareTagAdapter(new ArrayList<>(list)));
        } else {
            ta_list.setAdapter(new WelfareTagAdapter(new ArrayList<String>()));
        }

        helper.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
        helper.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
        // The top badge shows when is_top is 1 or when the exposure status is "1", so exposed jobs
        // also carry img_top.
        helper.setVisible(R.id.img_top, item.getIs_top() == 1 || "1".equals(item.getYz_exposure_status()));

        helper.setText(R.id.tv_work_name, item.getTitle());
        helper.setText(R.id.tv_price_range, item.getSalary());
        // City and area are joined with a middle dot, so city A and area B display as "A·B".
        helper.setText(R.id.tv_work_address, item.getCity() + "·" + item.getArea());
        helper.setText(R.id.tv_cate_name, item.getCateName());

        if(is_edit){
            helper.setVisible(R.id.iv_select,true);
        }else{
            helper.setVisible(R.id.iv_select,false);
        }
        // The icon image is set even when is_edit is false, so it is already correct as soon as
        // edit mode turns on.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_true);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_normal);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the selection icon appears or disappears on all
     * visible rows at once.
     */
    public void setBoolean(boolean isEdit){
        this.is_edit = isEdit;
        notifyDataSetChanged();
    }

    public boolean getEditState(){
        return this.is_edit;
    }
}
