/*
 * Collects a refund reason, an optional note and up to three photos for several goods from one
 * order, then posts a single refund request. beforeSetView reads the launch extras, builds the
 * views and adapters, and fills in the reason list, the item count and the total amount. The
 * reason list is single-select, and before_position holds the picked row, which onClick reads when
 * the confirm button is tapped. submitRefundList sends each item's specification id and quantity;
 * on success it broadcasts an order refresh event and closes the screen. Photo picks arrive
 * through onActivityResult and are kept in two index-aligned lists, one of which is shared with
 * the photo adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishApplyRefundBatchAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishApplyRefundReasonAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishApplyRefundReasonBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleasePhotoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个商品（一个订单）申请售后
 */

public class DishApplyRefundBatchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    //勾选售后原因
    private DishApplyRefundReasonAdapter reasonAdapter;
    private EditText edt_note;
    private RecyclerView rv_photo;
    private HouseReleasePhotoAdapter photoAdepter;
    private TextView tv_refund_amount;
    private List<DishOrderRefundBean> refund_list;
    /**
     * Read from the intent with a default of 0; 1 picks the refund-only reasons, and any other
     * value picks the return-and-refund reasons.
     */
    private int refund_type;
    private DishApplyRefundBatchAdapter batchAdapter;
    /**
     * Goods amount and packing/delivery fee as decimal strings; setData adds them to get the
     * displayed total.
     */
    private String amount;
    private String pack_delivery_fee;
    private TextView tv_refund_num;

    /**
     * Kept index-aligned with selStringImageList, so removing a position removes the matching
     * photo from both lists.
     */
    private List<LocalMedia> selectPhotoList = new ArrayList<>();//选择的照片，可用于二次编辑
    private final ArrayList<String> selStringImageList = new ArrayList<>();

    /**
     * Upload parameters, filled by initYouPaiYun only when refund_type is 2.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();


    /**
     * @param type 1 仅退款    2 退货/退款
     */
    public static void getInstance(Context context, int type, ArrayList<DishOrderRefundBean> list,
                                   String amount, String pack_delivery_fee) {
        Intent intent = new Intent(context, DishApplyRefundBatchActivity.class);
        intent.putExtra("refund_type", type);
        intent.putExtra("amount", amount);
        intent.putExtra("pack_delivery_fee", pack_delivery_fee);//传过来，最后合计计算
        // Read back with getParcelableArrayListExtra under the same "refund_list" key in
        // beforeSetView.
        intent.putParcelableArrayListExtra("refund_list", list);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_apply_refund_batch;
    }


    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        refund_type = getIntent().getIntExtra("refund_type", 0);
        refund_list = getIntent().getParcelableArrayListExtra("refund_list");
        amount = getIntent().getStringExtra("amount");
        pack_delivery_fee = getIntent().getStringExtra("pack_delivery_fee");
        // Order matters here: initView must run before initAdapter because it assigns rv_photo.
        // setData runs last because it fills reasonAdapter, batchAdapter and tv_refund_num, which
        // the two init steps create.
        initView();
        initAdapter();
        initDialog();
        if (refund_type == 2) initYouPaiYun();
        setData();
    }

    /**
     * 保留两位小数
     */
    private BigDecimal getDoubleDecimal(String amount) {
        // Rounds HALF_UP to two places, e.g. "12.345" becomes 12.35 and "3" becomes 3.00; the
        // string must parse as a decimal number.
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    private void initAdapter() {
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photo.setLayoutManager(layoutManager);
        rv_photo.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(rv_photo);
        // The adapter is given the final selStringImageList itself, which onActivityResult later
        // clears and refills in place.
        photoAdepter.setNewData(selStringImageList);

        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the tapped photo at the same index from both lists; selectPhotoList is
                // checked for emptiness first. The notify position is shifted by the header count.
                if (!selectPhotoList.isEmpty()) selectPhotoList.remove(position);
                selStringImageList.remove(position);
                photoAdepter.notifyItemRemoved(position + photoAdepter.getHeaderLayoutCount());
            }
        });
    }

    private void setData() {
        List<DishApplyRefundReasonBean> list = new ArrayList<>();
        String[] data;
        if (refund_type == 1) {
            data = getResources().getStringArray(R.array.refund_reason);
        } else {
            data = getResources().getStringArray(R.array.return_refund_reason);
        }
        // Each string from the chosen resource array becomes one reason row.
        for (String str : data) {
            DishApplyRefundReasonBean bean = new DishApplyRefundReasonBean();
            bean.setReason_name(str);
            list.add(bean);
        }
        reasonAdapter.setNewData(list);
        // The item count is the sum of every item's amount parsed as an int, e.g. amounts "2" and
        // "3" show "（共5件商品）".
        int refund_num = 0;
        if (refund_list != null && !refund_list.isEmpty()) for (DishOrderRefundBean bean : refund_list)
            refund_num = refund_num + Integer.parseInt(bean.getAmount());
        tv_refund_num.setText("（共" + refund_num + "件商品）");
        batchAdapter.setNewData(refund_list);

        // Both values are rounded before adding, e.g. amount "12.345" and fee "3" give 12.35 +
        // 3.00 = 15.35 on screen.
        BigDecimal amount_dec = getDoubleDecimal(amount);
        BigDecimal pack_delivery_fee_dec = getDoubleDecimal(pack_delivery_fee);
        BigDecimal result = amount_dec.add(pack_delivery_fee_dec);
        tv_refund_amount.setText(result.toString());
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("申请退款");
        findViewById(R.id.ll_back).setOnClickListener(this);

        RecyclerView rv_reason = findViewById(R.id.rv_reason);
        rv_reason.setLayoutManager(new LinearLayoutManager(this));
        rv_reason.setHasFixedSize(false);
        rv_reason.setNestedScrollingEnabled(false);
        reasonAdapter = new DishApplyRefundReasonAdapter();
        // The header view sits above the reasons and stays visible even when the list is empty.
        reasonAdapter.setHeaderAndEmpty(true);
        reasonAdapter.setHeaderView(getHeadView());
        reasonAdapter.bindToRecyclerView(rv_reason);
        reasonAdapter.setOnItemClickListener(this);
        edt_note = findViewById(R.id.edt_note);//关联其他原因输入框
        // Returns false so the EditText still handles the touch itself. When its text can scroll,
        // the parent is asked not to intercept, so a drag scrolls the note rather than the page;
        // that request is released on ACTION_UP.
        edt_note.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_note) {
                if (canVerticalScroll(edt_note)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);  //可以滑动
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);  //禁止滑动，点击事件
                    }
                }
            }
            return false;
        });
        findViewById(R.id.fl_photo).setOnClickListener(this);
        rv_photo = findViewById(R.id.rv_photo);
        tv_refund_amount = findViewById(R.id.tv_refund_amount);
        findViewById(R.id.tv_confirm_pay).setOnClickListener(this);

        // The goods being refunded appear as a horizontal strip, which setData fills.
        RecyclerView rv_refund_goods = findViewById(R.id.rv_refund_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_refund_goods.setLayoutManager(layoutManager);
        batchAdapter = new DishApplyRefundBatchAdapter();
        rv_refund_goods.setNestedScrollingEnabled(false);
        rv_refund_goods.setHasFixedSize(false);
        batchAdapter.bindToRecyclerView(rv_refund_goods);
        tv_refund_num = findViewById(R.id.tv_refund_num);
    }

    /**
     * Puts bucket, save key, return address and an apps array into paramsMap. A JSONException
     * while building the thumb entry is only printed, and the entry is still added.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE); //空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");  //保存路径
        paramsMap.put("return-url", "httpbin.org/post");  //返回地址
        JSONArray apps = new JSONArray();
        JSONObject jsApps = new JSONObject();
        try {
            jsApps.put("name", "thumb");
            jsApps.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            jsApps.put("save_as", "/path/to/wm_102.jpg");
            jsApps.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps.put(jsApps);
        paramsMap.put("apps", apps);
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound padding. E.g.
     * text 300 px high in a 200 px box gives a difference of 100; at scrollY 0 the test 0 < 99 is
     * true, so the field can scroll. A difference of 0 means the text fits exactly, and the method
     * returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();

        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private View getHeadView() {
        // Inflated with a null parent, so the layout params of the layout's root are not applied.
        return LayoutInflater.from(this).inflate(R.layout.layout_dish_apply_refund, null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.fl_photo) {//选择图片
            choosePhoto();
        } else if (v.getId() == R.id.tv_confirm_pay) {//提交
            // before_position is -1 until a reason is tapped; a null item here is treated as no
            // reason chosen.
            DishApplyRefundReasonBean reasonBean = reasonAdapter.getItem(before_position);
            if (reasonBean == null) {
                ToastUtil.showShortToast("请选择退款原因");
                return;
            }
            // Choosing "其他原因" requires a note, and the field's hint text is shown as the prompt.
            // With a null refund_list nothing is submitted.
            if (TextUtils.equals("其他原因", reasonBean.getReason_name()) && TextUtils.isEmpty(edt_note.getText().toString())) {
                ToastUtil.showShortToast(edt_note.getHint().toString());
            } else if (refund_list != null) {
                submitRefundList(reasonBean.getReason_name());
            }
        }
    }

    /**
     * 提交商品
     */
    private void submitRefundList(String reason) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("token", HUtils.getToken());
            // type is always 1; refund_type carries the user's choice. order_number comes from the
            // first item because all items belong to one order. An empty list throws here, and the
            // catch below only prints it, so no request is sent.
            jsonObj.put("type", 1);
            jsonObj.put("order_number", refund_list.get(0).getOrder_number());
            jsonObj.put("refund_type", refund_type);
            // An empty note is sent as "".
            jsonObj.put("remark", TextUtils.isEmpty(edt_note.getText().toString()) ? "" : edt_note.getText().toString());
            jsonObj.put("reason", reason);
            JSONArray jsonArray = new JSONArray();
            for (DishOrderRefundBean bean : refund_list) {
                JSONObject object = new JSONObject();
                object.put("specification_id", bean.getGoods_specification_id());
                object.put("amount", bean.getAmount());
                jsonArray.put(object);
            }
            jsonObj.put("goods_specification_list", jsonArray);
            jsonObj.put("area_code", HUtils.getLocAreacodeSelect());
            // Only response code 0 counts as success: it posts EventConfig.REFRESH_ORDER_TITLE on
            // the default EventBus and closes this screen. Any other code shows the server
            // message. failed and finish are empty, so a network error leaves the screen unchanged
            // and shows no message.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/refund", jsonObj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (bean.getCode() == 0) {
                        EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                        DishApplyRefundBatchActivity.this.finish();
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //选择照片
    private void choosePhoto() {
        // Opens the image picker for 1 to 3 images and passes in the current selection so earlier
        // picks stay checked. Request code 188 must match the check in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(3)                    // 最大图片选择数量 int
                .minSelectNum(1)                    // 最小选择数量 int
                .imageSpanCount(3)                  // 每行显示个数 int
                .selectionMode(2)                   // 选择模式
                .isCamera(false)                    // 是否显示拍照按钮 true or false
                .isZoomAnim(true)                   // 图片列表点击 缩放效果
                .compress(true)                     // 是否压缩 true or false
                .synOrAsy(false)                    //同步true或异步false 压缩
                .glideOverride(160, 160)            // glide 加载宽高
                .isGif(true)                        // 是否显示gif图片
                .selectionMedia(selectPhotoList)             // 传入已选图片
                .cropCompressQuality(50)            // 裁剪压缩质量
                .minimumCompressSize(600)           // 最小压缩大小
                .forResult(188);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty result leaves the previous photos untouched. Otherwise both lists are replaced,
        // using the compressed path when compression ran and the original path when it did not.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            //图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (!selectList.isEmpty()) {
                selectPhotoList = selectList;
                selStringImageList.clear();
                for (LocalMedia media : selectPhotoList) {//优先取压缩图
                    if (media.isCompressed()) {
                        selStringImageList.add(media.getCompressPath());
                    } else {
                        selStringImageList.add(media.getPath());
                    }
                }
                photoAdepter.notifyDataSetChanged();
            }

        }
    }

    // 当前点击的position
    private int before_position = -1;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Single-select toggle: the old row is cleared unless it is the same row tapped again,
        // then the tapped row is set and remembered. E.g. picking row 2 then row 4 clears 2, sets
        // 4 and stores 4; tapping 4 again keeps it selected. Notify positions add the header count
        // because the list has a header view.
        DishApplyRefundReasonBean reasonBean = (DishApplyRefundReasonBean) adapter.getItem(position);
        if (reasonBean == null) return;
        DishApplyRefundReasonBean before_bean = (DishApplyRefundReasonBean) adapter.getItem(before_position);
        if (before_bean != null) {
            before_bean.setIs_select(before_position == position);
            reasonAdapter.notifyItemChanged(before_position + adapter.getHeaderLayoutCount());
        }
        reasonBean.setIs_select(true);
        reasonAdapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        before_position = position;
    }


    private void initDialog() {

    }
}
