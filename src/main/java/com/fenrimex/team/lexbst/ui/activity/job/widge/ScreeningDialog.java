/*
 * Shows a bottom-anchored filter sheet whose list holds titled groups of selectable options, and
 * reports the chosen ids back through CallBack. The constructor inflates the layout and binds the
 * adapter, so setData can be called right after construction; show() then lays the window full
 * width at the bottom. Pressing confirm walks every group and joins its selected ids with commas.
 * It routes each string to salary, welfare, experience or education by matching text in the group
 * title, then hands all four to the callback before closing.
 */
package com.fenrimex.team.lexbst.ui.activity.job.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.PositionScreenAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ObatainData;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ScreenDataBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScreeningDialog implements View.OnClickListener {

    private Context mContext;
    public Dialog dialog;
    private View mView;
    private PositionScreenAdapter lableAdapter = null;

    private RecyclerView rv_type;
    private CallBack callBack = null;

    /**
     * Filled by getChoiceData with one entry per group on each confirm; nothing in this class ever
     * clears it.
     */
    private List<ObatainData> obatainDataList = new ArrayList<ObatainData>();

    /**
     * Each filter keeps its last routed value, starting as the empty string, so a filter with no
     * matching group is sent as empty or as its earlier value.
     */
    private String salary = "";
    private String experience = "";
    private String welfare = "";
    private String education = "";

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;

    }

    public interface CallBack {
        void call_salary_experience_welfare(String salary, String experience,
                                            String education, String welfare);
    }

    public ScreeningDialog(Context mContext) {
        this.mContext = mContext;
        init();
        initAdepter();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Back closes the sheet without reporting anything; confirm gathers the selections and
        // reports them.
        if (i == R.id.iv_back) {
            dissmis();

        } else if (i == R.id.tv_confirm) {
            getChoiceData();

        }
    }

    private void dissmis() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Builds the dialog only once; show() calls this again, but the null check keeps the same
     * dialog and view. The context must be an Activity, since its inflater is reached through a
     * cast.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.screening_job_item, null);
            dialog.setContentView(mView);
            rv_type = (RecyclerView) mView.findViewById(R.id.rv_type);
            mView.findViewById(R.id.iv_back).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        init();

        dialog.show();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);                // 消除内容与边框的空隙
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is the full screen width in pixels and height wraps the content, so under
            // bottom gravity the sheet spans edge to edge.
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Replaces the adapter's groups; valid any time after construction, because the constructor
     * already created the adapter.
     */
    public void setData(List<ScreenDataBean> list) {
        lableAdapter.setNewData(list);
    }

    private void initAdepter() {
        rv_type.setLayoutManager(new LinearLayoutManager(mContext));
        lableAdapter = new PositionScreenAdapter();
        lableAdapter.bindToRecyclerView(rv_type);

    }


    /**
     * Example: a salary group whose options with ids 3 and 7 are selected yields "3,7" in salary,
     * while a group with options but none selected yields an empty string.
     */
    private void getChoiceData() {
        for (int i = 0; i < lableAdapter.getData().size(); i++) {

            String title = lableAdapter.getData().get(i).getTitle();
            List<String> stringList = new ArrayList<>();
            ObatainData obatainData = new ObatainData();
            obatainData.setTitle(title);
            for (int j = 0; j < lableAdapter.getData().get(i).getValue().size(); j++) {

                RecommendJobBean recommendJobBean = lableAdapter.getData().get(i).getValue().get(j);
                if (recommendJobBean.isSelect()) {
                    stringList.add(recommendJobBean.getId() + "");
                }
                obatainData.setStringList(stringList);
            }

            obatainDataList.add(obatainData);

        }

        for (int i = 0; i < obatainDataList.size(); i++) {
            ObatainData data = obatainDataList.get(i);
            String result = StringUtils.join(data.getStringList(), ",");

            // Titles are matched by substring in this fixed order, so a title containing two of
            // the texts goes to the first match, and a title matching none is ignored.
            if (data.getTitle().contains("期望月薪")) {
                salary = result;
            } else if (data.getTitle().contains("福利待遇")) {
                welfare = result;
            } else if (data.getTitle().contains("工作年限")) {
                experience = result;
            } else if (data.getTitle().contains("学历要求")) {
                education = result;
            }
        }

        // Without a callback nothing is reported and the dialog stays open.
        if (callBack != null) {

            callBack.call_salary_experience_welfare(salary, experience, education, welfare);
            dissmis();
        }

    }
}
