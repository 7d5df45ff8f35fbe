/*
 * Shows a list of SMS templates fetched from the server and opens a MessageFirstView for the
 * template the user taps. beforeSetView registers with EventBus, finds the views and attaches the
 * adapter before it posts the request, so the response handler finds the adapter already set.
 * setTitleData parses the reply in two passes and loads the templates into the adapter. An
 * EventMessageTemplate posted on the bus closes the screen, and onDestroy removes the
 * subscription.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventMessageTemplate;
import com.fenrimex.team.lexbst.ui.bean.MessageTemplateBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MessageFirstView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信选择
 */

public class MessageChoiceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_message;
    private MessageChoiceAdepter messageChoiceAdepter=null;
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(MessageChoiceActivity.this).statusBarDarkFont(true, 0.2f).init();
        // This registration is paired with the unregister in onDestroy; without that pairing the
        // bus would keep a reference to the finished activity.
        EventBus.getDefault().register(MessageChoiceActivity.this);
        initView();
        // adepterInit needs rv_message from initView, and it must run before getData so that
        // messageChoiceAdepter is non-null when setTitleData runs.
        adepterInit();
        getData();
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("短信选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        rv_message = (RecyclerView) findViewById(R.id.rv_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_choice;
    }

    private void adepterInit() {
        messageChoiceAdepter = new MessageChoiceAdepter();
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.setHasFixedSize(true);
        messageChoiceAdepter.openLoadAnimation();
        rv_message.setAdapter(messageChoiceAdepter);
        messageChoiceAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only TemplatesBean items, which is the
                // only type setTitleData gives it.
                MessageTemplateBean.TemplatesBean templatesBean = (MessageTemplateBean.TemplatesBean ) adapter.getData().get(position);
                showView(templatesBean);
            }
        });

    }

    public  class MessageChoiceAdepter extends BaseQuickAdapter<MessageTemplateBean.TemplatesBean, BaseViewHolder> {
        MessageChoiceAdepter() {
            super(R.layout.message_template_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageTemplateBean.TemplatesBean item) {
            helper.setText(R.id.tv_template_name, item.getContent());
            // Templates are numbered from 1 by their place among the data rows. With one header
            // view, layout position 1 gives 1 - 1 + 1, so the label reads "模板1".
            helper.setText(R.id.tv_template, "模板" +  (helper.getLayoutPosition()-this.getHeaderLayoutCount()+1));


        }
    }
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",  HUtils.getToken());
            // The failed and finish callbacks do nothing, so on an error the list simply stays
            // empty.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/home/messageTemplate", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    setTitleData(response);
                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setTitleData(String response) {
        try {
            // The first parse reads only the code and message. The second parse, using a
            // TypeToken, types info as MessageTemplateBean and runs only when the code is 0.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<MessageTemplateBean>>() {
                }.getType());
                MessageTemplateBean templateBean = (MessageTemplateBean) baseBean.getInfo();
                // A null or empty template list leaves the adapter's current rows unchanged.
                if (templateBean.getTemplates() != null && templateBean.getTemplates().size() > 0) {
                    messageChoiceAdepter.setNewData(templateBean.getTemplates());
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception ex) {
            // Any parse or cast error is logged here and the screen is left as it was.
            ex.printStackTrace();
        }

    }

    private void showView(MessageTemplateBean.TemplatesBean templatesBean){
        new MessageFirstView(this,templatesBean).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * MAIN delivery means finish runs on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventMessageTemplate event) {
        finish();
    }
}
