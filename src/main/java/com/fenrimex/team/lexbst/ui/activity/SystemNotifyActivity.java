/*
 * Shows the user's system notices in a pull-to-refresh list and keeps the server's read and
 * deleted state in step with local edits. A refresh posts the token to comment/sysNotice and fills
 * mDatas; later changes edit mDatas in place, call notifyDataSetChanged and then report the change
 * through setIsRead. Single reads and deletes come from row taps and the adapter's swipe
 * callbacks. Clear-all and read-all go through the MessageNDeleteView dialog and its listener.
 * Leaving by the back row or the back key sets RESULT_OK.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseEditActivity;
import com.fenrimex.team.lexbst.ui.adepter.SystemNoticeAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.IsRead;
import com.fenrimex.team.lexbst.ui.bean.SystemNoticeBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MessageNDeleteView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotifyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SystemNoticeAdapter.SwipeClickListner {
    private ListView messageRecycleview;
    private SystemNoticeAdapter systemNoticeAdapter;
    private View empty_rell;
    /**
     * The list handed to the adapter at construction and again through setNewData; each method
     * below edits it and then notifies the adapter.
     */
    private List<SystemNoticeBean.InfoBean> mDatas = new ArrayList<>();
    private SmartRefreshLayout infoRefresh;
    private MessageNDeleteView messageNDeleteView;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView looks up messageRecycleview, which initAdepter needs when it attaches the
        // adapter, so this order is required.
        initView();
        initAdepter();
        initDialog();
    }

    private void initView() {
        messageRecycleview = (ListView) findViewById(R.id.browse_recycle);
        LinearLayout BackLL = (LinearLayout) findViewById(R.id.ll_back);
        TextView titleTV = (TextView) findViewById(R.id.title_text);
        ImageView rightIV = (ImageView) findViewById(R.id.btn_right);
        LinearLayout more_ll = (LinearLayout) findViewById(R.id.ll_more);
        more_ll.setVisibility(View.GONE);
        View deleteView = findViewById(R.id.delete_all_ll);
        View read_all = findViewById(R.id.read_all_ll);
        empty_rell = findViewById(R.id.empty_rell);

        titleTV.setText("系统通知");

        rightIV.setVisibility(View.GONE);
        deleteView.setOnClickListener(this);
        read_all.setOnClickListener(this);
        BackLL.setOnClickListener(this);

        infoRefresh = (SmartRefreshLayout) findViewById(R.id.info_refresh);
        infoRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Starts the first load when the screen opens; the refresh reaches getData through the
        // listener set just above.
        infoRefresh.autoRefresh();
    }

    private void initAdepter() {
        systemNoticeAdapter = new SystemNoticeAdapter(SystemNotifyActivity.this, mDatas);
        messageRecycleview.setOnItemClickListener(this);
        systemNoticeAdapter.setSwipeClickListner(this);
        messageRecycleview.setAdapter(systemNoticeAdapter);
    }

    private void initDialog() {
        // deleteHisListner is set by a field initializer, so it already holds its value here even
        // though it is declared below.
        messageNDeleteView = new MessageNDeleteView(this, deleteHisListner);
    }

    private MessageNDeleteView.DeleteHisListner deleteHisListner = new MessageNDeleteView.DeleteHisListner() {

        @Override
        public void click(int type) {
            // The type is the code onClick passed to show: 0 empties the list and reports type
            // "3", and 1 marks every notice with status "1" and reports type "4". Both send an
            // empty id, unlike the single-notice calls.
            if (type == 0) {
                mDatas.clear();

                systemNoticeAdapter.notifyDataSetChanged();
                setIsRead("", "3");
            } else if (type == 1) {
                for (SystemNoticeBean.InfoBean bean : mDatas) {
                    bean.setStatus("1");
                }
                systemNoticeAdapter.notifyDataSetChanged();
                setIsRead("", "4");
            }
        }
    };

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            final Gson gson = BstRequestClient.getInstance().getGson();
            // Only the token goes in the body, and the fourth argument is empty, whereas setIsRead
            // passes a computed sign there.
            BstRequestClient.getInstance().postNoFilt(this, "comment/sysNotice", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    SystemNoticeBean systemNoticeBean = gson.fromJson(response, SystemNoticeBean.class);
                    // Only a non-empty info list replaces mDatas; a null body, null info or zero
                    // entries shows the empty view and hides the list instead.
                    if (systemNoticeBean != null && systemNoticeBean.getInfo() != null && systemNoticeBean.getInfo().size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(systemNoticeBean.getInfo());
                        systemNoticeAdapter.setNewData(mDatas);
                        empty_rell.setVisibility(View.GONE);
                        messageRecycleview.setVisibility(View.VISIBLE);

                    } else {
                        empty_rell.setVisibility(View.VISIBLE);
                        messageRecycleview.setVisibility(View.GONE);

                    }

                }

                @Override
                public void finish() {
                    if (infoRefresh != null) {
                        infoRefresh.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_all_ll://全部清空
                // The dialog opens only when at least one notice is loaded, so clear-all and
                // read-all are not offered on an empty list.
                if (mDatas.size() > 0)
                    messageNDeleteView.show(0);
                break;
            case R.id.read_all_ll://全部已读
                if (mDatas.size() > 0)
                    messageNDeleteView.show(1);
                break;
            case R.id.ll_back:
                // This row and onKeyDown both finish with RESULT_OK, so the caller gets the same
                // result whichever way the user leaves.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped notice is marked read locally and reported as type "1" before any navigation,
        // so it shows as read on return.
        SystemNoticeBean.InfoBean bean = mDatas.get(position);
        bean.setStatus("1");
        systemNoticeAdapter.notifyDataSetChanged();
        setIsRead(bean.getId(), "1");

            // Type "2" opens an edit screen for ext_id: HouseReleaseEditActivity when is_job is
            // "7", otherwise ReleaseInfolEditActivity with the extra "id". Type "3" opens
            // EditStroreDataActivity with "shop_id". Any other type is only marked read.
            if ("2".equals(bean.getType())) {
                if ("7".equals(bean.getIs_job())) {
                    HouseReleaseEditActivity.getInstance(SystemNotifyActivity.this,bean.getExt_id());
                }else {
                    Intent intent = new Intent(SystemNotifyActivity.this,ReleaseInfolEditActivity.class);
                    intent.putExtra("id",bean.getExt_id());
                    startActivity(intent);
                }
            } else if ("3".equals(bean.getType())) {
                Intent intent = new Intent(SystemNotifyActivity.this, EditStroreDataActivity.class);
                intent.putExtra("shop_id", bean.getExt_id());
                startActivity(intent);
            }

    }

    @Override
    public void delete(int position) {
        // The bean is read before removal so its id can still be reported as type "2" after the
        // row is gone.
        SystemNoticeBean.InfoBean infoBean = mDatas.get(position);
        mDatas.remove(position);
        systemNoticeAdapter.notifyDataSetChanged();
        setIsRead(infoBean.getId(), "2");


    }

    @Override
    public void read(int position) {
        SystemNoticeBean.InfoBean infoBean = mDatas.get(position);
        infoBean.setStatus("1");
        systemNoticeAdapter.notifyDataSetChanged();
        setIsRead(infoBean.getId(), "1");

    }

    /**
     * Reports one notice change to comment/readNotice. Type "1" is read one, "2" delete one, "3"
     * clear all and "4" read all, and the last two use an empty id. The token goes in the JSON
     * body built from isRead, but only id and type go into the signed map.
     */
    private void setIsRead(String id, String type) {
        IsRead isRead = new IsRead();
        isRead.setId(id);
        isRead.setToken(HUtils.getToken());
        isRead.setType(type);
        // TreeMap keeps its keys sorted, so getMd5Str sees id before type on every call.
        TreeMap<String, String> tm = new TreeMap<>();
        tm.put("id", isRead.getId());
        tm.put("type", isRead.getType());
        String sign = JsonEncryption.getMd5Str(tm);
        // With a null callback the server's answer is ignored, and the local change already made
        // stays as it is.
        BstRequestClient.getInstance().postNoFilt(SystemNotifyActivity.this, "comment/readNotice", BstRequestClient.getInstance().getGson().toJson(isRead), sign, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same RESULT_OK exit as the back row; other keys fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_to_remind;
    }
}
