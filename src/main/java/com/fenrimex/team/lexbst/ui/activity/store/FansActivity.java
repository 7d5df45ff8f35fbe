/*
 * Loads a paginated fan list from /mall/home/fans and offers two ways to message fans: a one-key
 * broadcast of typed text, or picking fans with a bound mobile and placing an order for a message
 * template. The type field decides how each page reply is handled. setData binds the plain list.
 * setMessageData takes over once an EventMessageTemplate arrives over EventBus; that event also
 * turns on row checkboxes and the reply handler drops rows without a mobile. Selection is kept in
 * two places that the code updates together: each row bean's isSelect flag and the fansList of
 * selected mobiles, with select mirroring the header checkbox. Confirming a send posts the
 * selection to /mall/home/createOrder and, on success, opens AuthorPayActivity with the returned
 * order.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventMessageTemplate;
import com.fenrimex.team.lexbst.ui.bean.FansDataBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.FansForwardView;
import com.fenrimex.team.lexbst.widge.SureUseMessageView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request code for the AuthorPayActivity launch in setEditData.
     */
    private static final int REQUEST_RESULTC0DE = 100;
    private FansAdepter fansAdepter = null;
    /**
     * 1-based page number sent to the server as a string. Load-more increments it, and it is reset
     * to 1 whenever the list is reloaded from scratch.
     */
    private int page = 1;
    private RecyclerView fans_recycle;
    private TextView tv_fans_count;
    private ImageView img_choice_state;
    private TextView tv_mobile_count;
    private TextView tv_sheng_yu;
    private View buy_message_rela;
    /**
     * Mobiles of the selected rows, kept in step with each row's isSelect flag. create_order sends
     * it as the mobile array unless every fan with a mobile is selected.
     */
    private final List<String> fansList = new ArrayList<>();
    /**
     * Header "select all" state: 1 when the selection covers every loaded row, 0 otherwise. The
     * page handlers also read it to pre-mark rows from later pages.
     */
    private int select = 0;
    private View sms_ll;
    /**
     * 0 for the plain list, 1 for message mode. It is read when each reply arrives, not when the
     * request is sent, to choose setData or setMessageData.
     */
    private int type = 0;
    /**
     * Template text from the last EventMessageTemplate. It is used as the confirm dialog's title
     * and passed to AuthorPayActivity.
     */
    private String content = "";
    /**
     * Server's count of fans with a bound mobile, kept as the raw string. Only setMessageData
     * updates it.
     */
    private String mobileNumber = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fans;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Paired with the unregister in onDestroy, so that onMoonEvent can switch the screen into
        // message mode.
        EventBus.getDefault().register(this);
        initView();
        // Starts in plain mode: purchase bar hidden, SMS entry visible, header unchecked.
        buy_message_rela.setVisibility(View.GONE);
        sms_ll.setVisibility(View.VISIBLE);
        img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
        // The adapter must exist before getFansList, because its reply handlers call into it.
        initAdepter();
        getFansList();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("我的粉丝");
        fans_recycle = findViewById(R.id.fans_recycle);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_sheng_yu = findViewById(R.id.tv_sheng_yu);
        View one_key_send_img = findViewById(R.id.one_key_send_img);
        View message_send_img = findViewById(R.id.message_send_img);
        tv_mobile_count = findViewById(R.id.tv_mobile_count);
        buy_message_rela = findViewById(R.id.buy_message_rela);
        LinearLayout all_select_ll = findViewById(R.id.all_select_ll);
        img_choice_state = findViewById(R.id.img_choice_state);
        sms_ll = findViewById(R.id.sms_ll);
        TextView tv_cance_send = findViewById(R.id.tv_cance_send);
        TextView tv_sure_send = findViewById(R.id.tv_sure_send);
        one_key_send_img.setOnClickListener(this);
        message_send_img.setOnClickListener(this);
        all_select_ll.setOnClickListener(this);
        tv_cance_send.setOnClickListener(this);
        tv_sure_send.setOnClickListener(this);
    }

    private void initAdepter() {
        fansAdepter = new FansAdepter();
        fans_recycle.setLayoutManager(new LinearLayoutManager(this));
        fansAdepter.openLoadAnimation();
        fansAdepter.setHasStableIds(true);
        fans_recycle.setAdapter(fansAdepter);
        // Load-more is triggered by scrolling this RecyclerView, and each trigger calls
        // onLoadMoreRequested.
        fansAdepter.setOnLoadMoreListener(this, fans_recycle);
        fansAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                resetFansItemStatus(adapter, position);
            }
        });

    }

    /**
     * Toggles one row and keeps fansList and the header in step. The header turns checked only
     * when fansList has as many entries as there are loaded rows. For example, with 3 rows loaded,
     * selecting the third makes both counts 3 and sets select to 1; deselecting any one of them
     * drops it back to 0.
     */
    private void resetFansItemStatus(BaseQuickAdapter adapter, int position) {
        FansDataBean.ListBean listBean = (FansDataBean.ListBean) adapter.getData().get(position);
        if (listBean.isSelect()) {
            listBean.setSelect(false);
            fansList.remove(listBean.getMobile());
        } else {
            listBean.setSelect(true);
            fansList.add(listBean.getMobile());
        }
        if (fansList.size() != fansAdepter.getData().size()) {
            select = 0;
            img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
        } else {
            select = 1;
            img_choice_state.setImageResource(R.drawable.market_cat_select_true);
        }

        // Rebinds all rows so the toggled row's checkbox redraws.
        fansAdepter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // One-key send: the text typed in FansForwardView goes straight to groupsend,
            // independent of any row selection.
            case R.id.one_key_send_img: {
                showDialog();
                break;
            }
            case R.id.message_send_img: {
                startActivity(new Intent(this, MessageChoiceActivity.class));
                break;
            }
            case R.id.all_select_ll: {
                allselect();
                break;
            }
            case R.id.tv_cance_send: {
                canceUse();
                break;
            }
            case R.id.tv_sure_send: {
                // A send needs at least one selected mobile. Otherwise a toast asks the user to
                // choose fans and no dialog appears.
                if (fansList.size() <= 0) {
                    toast("请选择粉丝");
                    return;
                }
                showView(content);
                break;
            }
            case R.id.ll_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Leaves message mode: hides row checkboxes, restores the SMS bar, drops the selection and
     * reloads page 1. type is reset before the fetch so the reply goes through setData. The
     * reload's setNewData replaces the rows whose isSelect flags were set.
     */
    private void canceUse() {
        fansAdepter.refresh(false);
        buy_message_rela.setVisibility(View.GONE);
        sms_ll.setVisibility(View.VISIBLE);
        fansList.clear();
        select = 0;
        type = 0;
        page = 1;
        img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
        getFansList();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request and is not rolled back if the request fails, so the
        // next trigger asks for the page after it.
        page++;
        getFansList();
    }

    /**
     * Posts token and page, then routes the reply by the current type. Both finish and failed are
     * empty, so this code makes no adapter call when a request fails.
     */
    private void getFansList() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(this, "/mall/home/fans", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    if (type == 0) {
                        setData(result);
                    } else {
                        setMessageData(result);
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            // The request is sent only if building the JSON succeeds.
            e.printStackTrace();
        }
    }

    /**
     * Binds a reply in plain mode. The body is parsed twice: first as a raw BaseBean to read code
     * and message, then with a TypeToken so that info is typed as FansDataBean. Any exception
     * during parsing or binding is caught and only printed.
     */
    private void setData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (0 == baseBean.getCode()) {
                BaseBean<FansDataBean> basebean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<FansDataBean>>() {
                }.getType());
                FansDataBean fansdatabean = basebean.getInfo();
                List<FansDataBean.ListBean> fansbean_list = fansdatabean.getList();
                if (page == 1) {
                    if (fansbean_list != null && fansbean_list.size() > 0) {
                        fansAdepter.setNewData(fansbean_list);
                        // A first page with fewer than 10 rows is treated as the last one. For
                        // example, 7 rows end paging at once, while 10 rows leave load-more on.
                        if (fansAdepter.getData().size() < 10) {
                            fansAdepter.loadMoreEnd();
                        }
                    } else {
                        // The empty layout is set first, then the null or empty list is handed to
                        // setNewData.
                        fansAdepter.setEmptyView(R.layout.layout_empty_view);
                        fansAdepter.setNewData(fansbean_list);
                    }
                } else {
                    // While the header is checked, incoming rows are marked selected before being
                    // appended, so they draw as checked.
                    if (select == 1) {
                        List<FansDataBean.ListBean> selectedFans = new ArrayList<>();
                        for (int i = 0; i < fansbean_list.size(); i++) {
                            FansDataBean.ListBean fansBean = fansbean_list.get(i);
                            fansBean.setSelect(true);
                            selectedFans.add(fansBean);
                        }
                        fansAdepter.addData(selectedFans);
                    } else {
                        fansAdepter.addData(fansbean_list);
                    }
                    // An empty later page ends paging. Any non-empty page, even a short one,
                    // leaves load-more open for another request.
                    if (fansbean_list.size() <= 0) {
                        fansAdepter.loadMoreEnd(false);
                    } else {
                        fansAdepter.loadMoreComplete();
                    }
                }
                // Every successful plain-mode reply, on any page, refreshes the header counters:
                // fans with a bound mobile, remaining one-key sends, and total fans.
                tv_mobile_count.setText(String.format("(已有%s位粉丝绑定手机号)", fansdatabean.getMobile_number()));
                tv_sheng_yu.setText(String.format("一键私聊用户以及公众号推送一次（剩余%s次）", fansdatabean.getLeft_send_number()));
                tv_fans_count.setText(String.format(Locale.CHINA, "%d", fansdatabean.getTotal()));
            } else {
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the broadcast text with the token. closeProgress runs from finish after the reply. It
     * also runs directly if building the JSON fails, since then no request is made and finish
     * never runs.
     */
    private void firstKeyRelease(String s) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("content", s);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/home/groupsend", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setReleaseData(result);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    /**
     * code arrives as a string and is parsed to int. On code 0 the remaining-send counter is
     * refreshed from info.left_send_number. The server's message is toasted in either case.
     */
    private void setReleaseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            int mCode = Integer.parseInt(code);
            if (0 == mCode) {
                JSONObject info_json = new JSONObject(jsonObject.getString("info"));
                String left_send_number = info_json.getString("left_send_number");
                tv_sheng_yu.setText(String.format("一键私聊用户以及公众号推送一次（剩余%s次）", left_send_number));
            }
            toast(jsonObject.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is shown only once the dialog returns content, and firstKeyRelease closes it.
     */
    private void showDialog() {
        FansForwardView fansForwardView = new FansForwardView(this);
        fansForwardView.setCallBackContent(new FansForwardView.CallBackContent() {
            @Override
            public void getForwardContent(String content) {
                showProgress();
                firstKeyRelease(content);
            }
        });
        fansForwardView.show();
    }

    /**
     * Row adapter for FansDataBean.ListBean. showSelect applies to all rows at once, while each
     * row's checkbox image follows that bean's own isSelect flag.
     */
    public class FansAdepter extends BaseQuickAdapter<FansDataBean.ListBean, BaseViewHolder> {
        private boolean showSelect = false;

        FansAdepter() {
            super(R.layout.fans_item);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
        }

        @Override
        protected void convert(BaseViewHolder helper, FansDataBean.ListBean item) {
            // Binds avatar, name, time and a "LV<level>  <name>" label; for example, level 3 with
            // name Gold gives "LV3  Gold". getLevelName is dereferenced twice, so it must be
            // non-null for every row.
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.img_fans_head));
            helper.setText(R.id.tv_fans_name, item.getUsername());
            helper.setText(R.id.tv_time, item.getFormat_time());
            helper.setText(R.id.tv_level, "LV" + item.getLevelName().getLevel() + "  " + item.getLevelName().getName());

            // The showSelect flag controls whether per-row checkboxes are visible. It is set through
            // refresh().
            if (showSelect) {
                helper.setVisible(R.id.img_choice_state, true);
            } else {
                helper.setVisible(R.id.img_choice_state, false);
            }

            // The checked state is drawn through the view's background, not its image source.
            if (item.isSelect()) {
                helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_true);
            } else {
                helper.setBackgroundRes(R.id.img_choice_state, R.drawable.market_cat_select_normal);
            }
        }

        /**
         * Sets checkbox visibility for every row and rebinds all of them.
         */
        void refresh(boolean flag) {
            this.showSelect = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * Header toggle over the rows loaded so far. Checking clears fansList first and then adds
     * every loaded row's mobile, so toggling twice does not add the same rows twice. Unchecking
     * clears both fansList and every row flag. Rows from later pages are pre-marked by the page
     * handlers while select is 1.
     */
    private void allselect() {
        if (select == 0) {
            fansList.clear();
            for (int i = 0; i < fansAdepter.getData().size(); i++) {
                fansAdepter.getData().get(i).setSelect(true);
                fansList.add(fansAdepter.getData().get(i).getMobile());
            }
            fansAdepter.notifyDataSetChanged();
            img_choice_state.setImageResource(R.drawable.market_cat_select_true);
            select = 1;
        } else if (select == 1) {
            fansList.clear();
            for (int i = 0; i < fansAdepter.getData().size(); i++) {
                fansAdepter.getData().get(i).setSelect(false);
            }
            fansAdepter.notifyDataSetChanged();
            img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
            select = 0;
        }

    }

    /**
     * content becomes the dialog title. The string the dialog hands back becomes the order's
     * template.
     */
    private void showView(String content) {
        SureUseMessageView sureUseMessageView = new SureUseMessageView(this);
        sureUseMessageView.setTitle(content);
        sureUseMessageView.setCallBack(new SureUseMessageView.CallBack() {
            @Override
            public void sendMessage(String s) {
                showProgress();
                create_order(s);
            }
        });
        sureUseMessageView.show();
    }

    /**
     * Builds and posts the order request. area_code, token and template go into every request. Any
     * exception, including one from building the JSON, closes the progress that showView opened.
     */
    private void create_order(String title) {
        JSONObject jsonObject;
        try {
            // Sized exactly to fansList, so toArray fills this array rather than allocating
            // another.
            String[] mobile = new String[fansList.size()];
            Map<String, Object> map = new HashMap<>();
            // "all" is sent as "1" only when the selection size equals the server's count of fans
            // with a mobile, and then no mobile array is sent. For example, with 3 of 10 such fans
            // selected it sends all="0" plus those 3 mobiles; with all 10 of a first page selected
            // while more pages remain it sends all="0" plus those 10. With every one of them
            // selected it sends all="1" and nothing else.
            if (!String.valueOf(fansList.size()).equals(mobileNumber)) {
                map.put("all", "0");
                map.put("mobile", fansList.toArray(mobile));
            } else {
                map.put("all", "1");
            }
            map.put("area_code", HUtils.getLocAreacodeSelect());
            map.put("token", HUtils.getToken());
            map.put("template", title);
            jsonObject = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/home/createOrder", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setEditData(result);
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

    /**
     * On code 0, reads oid, title and money from info and passes them to AuthorPayActivity. The
     * template extra is taken from the content field, and the type extra is fixed at "8". Any
     * other code toasts the server message instead.
     */
    private void setEditData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            int mCode = Integer.parseInt(code);
            if (0 == mCode) {
                JSONObject info_json = new JSONObject(jsonObject.getString("info"));
                String oid = info_json.getString("oid");
                String title = info_json.getString("title");
                String money = info_json.getString("money");
                Intent intent = new Intent(this, AuthorPayActivity.class);
                intent.putExtra("order_id", oid);
                intent.putExtra("title", title);
                intent.putExtra("amount", money);
                intent.putExtra("template", content);
                intent.putExtra("type", "8");
                toast("提交成功");
                startActivityForResult(intent, REQUEST_RESULTC0DE);
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in beforeSetView, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventMessageTemplate eventmessagetemplate) {
        content = eventmessagetemplate.getContent();
        fansAdepter.refresh(true);
        buy_message_rela.setVisibility(View.VISIBLE);
        sms_ll.setVisibility(View.GONE);
        type = 1;
        page = 1;
        getFansList();
    }

    /**
     * Binds a reply in message mode. It uses the same double parse as setData, but it records
     * mobileNumber and keeps only rows whose mobile is non-empty and not the literal "null". The
     * header counters are not updated here.
     */
    private void setMessageData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (0 == baseBean.getCode()) {
                BaseBean<FansDataBean> basebean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<FansDataBean>>() {
                }.getType());
                FansDataBean fansdatabean = basebean.getInfo();
                List<FansDataBean.ListBean> fansbean_list = fansdatabean.getList();
                // Kept as a string for the size comparison in create_order.
                mobileNumber = fansdatabean.getMobile_number();
                if (page == 1) {
                    if (fansbean_list != null && fansbean_list.size() > 0) {
                        int rawSize = fansbean_list.size();
                        for (int i = 0; i < fansbean_list.size(); i++) {
                            // After a remove, i is stepped back so the row that shifted into slot
                            // i is checked next. For example, with mobiles [a, "", b], slot 1 is
                            // removed, i returns to 0 and then advances to 1, where b now sits.
                            if ("null".equals(fansbean_list.get(i).getMobile()) || TextUtils.isEmpty(fansbean_list.get(i).getMobile())) {
                                fansbean_list.remove(i);
                                i--;
                            }
                        }
                        fansAdepter.setNewData(fansbean_list);
                        // The threshold is 5 here, not 10 as in setData, and it counts rows from
                        // before filtering, so unbound rows dropped from a first page do not end
                        // paging.
                        if (rawSize < 5) {
                            fansAdepter.loadMoreEnd();
                        }
                    } else {
                        fansAdepter.setNewData(fansbean_list);
                        fansAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    int rawSize = fansbean_list.size();
                    // While "select all" is on, rows from later pages arrive already marked so the
                    // list matches the header checkbox. Their mobiles are added to fansList too.
                    if (select == 1) {
                        List<FansDataBean.ListBean> selectedFans = new ArrayList<>();
                        for (int i = 0; i < fansbean_list.size(); i++) {
                            // Filtering and pre-selecting happen in one pass. Only rows that keep
                            // a mobile are marked and added to selectedFans. fansbean_list itself
                            // shrinks too, while the size check below uses the unfiltered count.
                            if ("null".equals(fansbean_list.get(i).getMobile()) || TextUtils.isEmpty(fansbean_list.get(i).getMobile())) {
                                fansbean_list.remove(i);
                                i--;
                            } else {
                                FansDataBean.ListBean fansBean = fansbean_list.get(i);
                                fansBean.setSelect(true);
                                selectedFans.add(fansBean);
                                fansList.add(fansBean.getMobile());
                            }
                        }
                        fansAdepter.addData(selectedFans);
                    } else {
                        for (int i = 0; i < fansbean_list.size(); i++) {
                            if ("null".equals(fansbean_list.get(i).getMobile()) || TextUtils.isEmpty(fansbean_list.get(i).getMobile())) {
                                fansbean_list.remove(i);
                                i--;
                            }
                        }
                        fansAdepter.addData(fansbean_list);
                    }
                    // Uses the unfiltered size, so a later page whose rows all lack a mobile still
                    // keeps load-more open.
                    if (rawSize <= 0) {
                        fansAdepter.loadMoreEnd(false);
                    } else {
                        fansAdepter.loadMoreComplete();
                    }
                }

            } else {
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
