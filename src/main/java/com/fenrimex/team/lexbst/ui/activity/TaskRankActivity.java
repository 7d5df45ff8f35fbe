/*
 * Shows a ranking loaded from signed/ranking. The first three entries fill slots in a header view,
 * the rest go into a RecyclerView, and the response's self entry fills the current user's own row.
 * setData checks the response code and hands the list to setThreeData, which fills the slots and
 * removes those entries; only then is the remainder given to the adapter. The slot mids are kept
 * in fields so that avatar taps, like row taps, open PersonCenterActivity, with type "1" for the
 * signed-in user and "0" for anyone else.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.TaskRankingBean;
import com.fenrimex.team.lexbst.ui.bean.TaskRankingSelfBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CircleImageView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TaskRankActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,View.OnClickListener{

    private RecyclerView rank_rv;
    private RankAdapter rankAdapter;
    /**
     * These are the header slot views, filled by setThreeData; a slot with no entry keeps its
     * layout text.
     */
    private TextView first_level,second_level,third_level,first_title,second_title,third_title,first_name,second_name,third_name;
    private CircleImageView user_portrait_me,first_civ,second_civ,third_civ;
    /**
     * These are the views of the current user's own row, outside the list, filled from the
     * response's self entry.
     */
    private TextView rank_tv_me,username_me,user_level_me,user_title_me;
    /**
     * Mids of the users in header slots one to three, written by setThreeData and read by onClick.
     * They start empty and are overwritten only for slots that get an entry.
     */
    private String mid_f="",mid_s="",mid_th="";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_taskranka;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdapter();
        // initView and initAdapter must both finish before getData, since setData writes to the
        // views and the adapter they create.
        getData();
    }

    private void initView() {
        rank_rv = (RecyclerView) findViewById(R.id.rank_rv);
        user_portrait_me = (CircleImageView) findViewById(R.id.user_portrait);
        rank_tv_me = (TextView) findViewById(R.id.rank_tv);
        username_me = (TextView) findViewById(R.id.username);
        user_level_me = (TextView) findViewById(R.id.user_level);
        user_title_me = (TextView) findViewById(R.id.user_title);
    }

    private void initAdapter() {
        rankAdapter = new RankAdapter();
        rank_rv.setLayoutManager(new LinearLayoutManager(this));
        // The header is added before binding so the top-three slots sit above the rows;
        // getHeadView also assigns the slot fields that setThreeData fills.
        rankAdapter.addHeaderView(getHeadView());
        rankAdapter.bindToRecyclerView(rank_rv);
        rankAdapter.setOnItemClickListener(this);
    }

    private View getHeadView() {
        // The view is inflated with no parent. The back row lives in this header, so its click is
        // wired here rather than in initView.
        View view = getLayoutInflater().inflate(R.layout.head_taskrank,null,false);
        second_civ = (CircleImageView) view.findViewById(R.id.second_civ);
        second_level = (TextView) view.findViewById(R.id.second_level);
        second_title = (TextView) view.findViewById(R.id.second_title);
        second_name = (TextView) view.findViewById(R.id.second_name);
        first_civ = (CircleImageView) view.findViewById(R.id.first_civ);
        first_level = (TextView) view.findViewById(R.id.first_level);
        first_title = (TextView) view.findViewById(R.id.first_title);
        first_name = (TextView) view.findViewById(R.id.first_name);
        third_civ = (CircleImageView) view.findViewById(R.id.third_civ);
        third_level = (TextView) view.findViewById(R.id.third_level);
        third_title = (TextView) view.findViewById(R.id.third_title);
        third_name = (TextView) view.findViewById(R.id.third_name);
        first_civ.setOnClickListener(this);
        second_civ.setOnClickListener(this);
        third_civ.setOnClickListener(this);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's data, which after setThreeData holds only the entries past the
        // top three. With more than three entries, rows map to rank four onward. A null mid makes
        // the tap do nothing.
        String mid = rankAdapter.getData().get(position).getMid();
        if (mid == null)
            return;
        Intent intent = new Intent(this,PersonCenterActivity.class);
        // Comparing with HUtils.getUserMid picks type "1" for the user's own profile and "0" for
        // everyone else; both branches send the same mid.
        if (mid.equals(HUtils.getUserMid())) {
            intent.putExtra("mid",""+mid);
            intent.putExtra("type","1");
        } else{
            intent.putExtra("mid",""+mid);
            intent.putExtra("type","0");
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            // Each avatar case repeats the row-tap rule with the mid saved for that slot, and a
            // null mid skips the navigation.
            case R.id.first_civ:
                if (mid_f == null)
                    break;
                Intent intent1 = new Intent(TaskRankActivity.this,PersonCenterActivity.class);
                if (mid_f.equals(HUtils.getUserMid())) {
                    intent1.putExtra("mid",""+mid_f);
                    intent1.putExtra("type","1");
                } else{
                    intent1.putExtra("mid",""+mid_f);
                    intent1.putExtra("type","0");
                }
                startActivity(intent1);
                break;
            case R.id.second_civ:
                if (mid_s == null)
                    break;
                Intent intent2 = new Intent(TaskRankActivity.this,PersonCenterActivity.class);
                if (mid_s.equals(HUtils.getUserMid())) {
                    intent2.putExtra("mid",""+mid_s);
                    intent2.putExtra("type","1");
                } else{
                    intent2.putExtra("mid",""+mid_s);
                    intent2.putExtra("type","0");
                }
                startActivity(intent2);
                break;
            case R.id.third_civ:
                if (mid_th == null)
                    break;
                Intent intent3 = new Intent(TaskRankActivity.this,PersonCenterActivity.class);
                if (mid_th.equals(HUtils.getUserMid())) {
                    intent3.putExtra("mid",""+mid_th);
                    intent3.putExtra("type","1");
                } else{
                    intent3.putExtra("mid",""+mid_th);
                    intent3.putExtra("type","0");
                }
                startActivity(intent3);
                break;
        }
    }

    private class RankAdapter extends BaseQuickAdapter<TaskRankingSelfBean,BaseViewHolder>{

        RankAdapter() {
            super(R.layout.item_taskrank);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskRankingSelfBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),item.getAvatar(),(ImageView) helper.getView(R.id.user_portrait));
            helper.setText(R.id.rank_tv,""+item.getRanking());
            helper.setText(R.id.username,item.getUsername());
            helper.setText(R.id.user_level,"Lv"+item.getUserLevel().getLevel());
            helper.setText(R.id.user_title,item.getUserLevel().getName());
        }
    }

    private void getData() {
        try {
            // The progress shown here is closed in the callback's finish, or in the catch when
            // building the request throws before it is sent.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "signed/ranking", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(final String response) {
                    TaskRankActivity.this.setData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,BaseBean.class);
            // The first parse reads only the code, and a code other than 0 changes nothing. The
            // second parse uses a TypeToken so that info is typed as TaskRankingBean.
            if (baseBean.getCode() == 0) {
                BaseBean<TaskRankingBean> info = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<TaskRankingBean>>(){}.getType());
                TaskRankingBean taskRankingBean = info.getInfo();
                if (taskRankingBean != null && taskRankingBean.getList().size() > 0) {
                    // setThreeData must run first because it removes the leading entries from this
                    // same list, so setNewData gets the rest. With five entries the header takes
                    // ranks 1 to 3 and the list shows 4 and 5; with two entries the list gets
                    // nothing.
                    setThreeData(taskRankingBean.getList());
                    rankAdapter.setNewData(taskRankingBean.getList());
                }else{
                    // An empty list shows the empty layout, and the code still goes on to fill the
                    // self row below.
                    rankAdapter.setEmptyView(R.layout.layout_empty_view);
                    rankAdapter.setNewData(null);
                }
                // The user's own avatar comes from the locally stored head image, not from the
                // response.
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), HUtils.getUsetHead(),user_portrait_me);
                // This runs even when taskRankingBean is null; the resulting NullPointerException
                // is caught below, which leaves the self row blank.
                rank_tv_me.setText(taskRankingBean.getSelf().getRanking());
                username_me.setText(taskRankingBean.getSelf().getUsername());
                // A fixed locale keeps the Lv label from depending on the device settings.
                user_level_me.setText(String.format(Locale.CHINA,"Lv%s",taskRankingBean.getSelf().getUserLevel().getLevel()));
                user_title_me.setText(taskRankingBean.getSelf().getUserLevel().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills as many slots as there are entries, up to three, and removes those entries from the
     * caller's list. Zero entries match no branch and change nothing. Slots that are not reached
     * keep their earlier text and mid.
     */
    private void setThreeData(List<TaskRankingSelfBean> list) {
        if (list.size() == 1) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(0).getAvatar(),first_civ);
            first_name.setText(list.get(0).getUsername());
            first_title.setText(list.get(0).getUserLevel().getName());
            first_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(0).getUserLevel().getLevel()));
            mid_f = list.get(0).getMid();
            list.remove(0);
        } else if (list.size() == 2) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(0).getAvatar(),first_civ);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(1).getAvatar(),second_civ);
            first_name.setText(list.get(0).getUsername());
            first_title.setText(list.get(0).getUserLevel().getName());
            first_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(0).getUserLevel().getLevel()));
            second_name.setText(list.get(1).getUsername());
            second_title.setText(list.get(1).getUserLevel().getName());
            second_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(1).getUserLevel().getLevel()));
            mid_f = list.get(0).getMid();
            mid_s = list.get(1).getMid();
            list.remove(0);
            list.remove(0);
        } else if(list.size()>=3) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(0).getAvatar(),first_civ);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(1).getAvatar(),second_civ);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(),list.get(2).getAvatar(),third_civ);
            first_name.setText(list.get(0).getUsername());
            first_title.setText(list.get(0).getUserLevel().getName());
            first_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(0).getUserLevel().getLevel()));
            second_name.setText(list.get(1).getUsername());
            second_title.setText(list.get(1).getUserLevel().getName());
            second_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(1).getUserLevel().getLevel()));
            third_name.setText(list.get(2).getUsername());
            third_title.setText(list.get(2).getUserLevel().getName());
            third_level.setText(String.format(Locale.CHINA,"Lv%s",list.get(2).getUserLevel().getLevel()));
            mid_f = list.get(0).getMid();
            mid_s = list.get(1).getMid();
            mid_th = list.get(2).getMid();
            // Removing index 0 three times drops the first three entries, since each removal
            // shifts the rest down by one.
            list.remove(0);
            list.remove(0);
            list.remove(0);
        }
    }

}
