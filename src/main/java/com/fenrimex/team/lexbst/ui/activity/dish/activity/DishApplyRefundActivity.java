/*
 * Collects a dish order refund request: the user picks one reason from a list, may change the
 * quantity in a popup, writes a note and picks up to three gallery images, which appear in a
 * horizontal strip, and then submits. beforeSetView reads refund_type and the refund bean from the
 * intent, then runs initView, initAdapter, initDialog and setData in that order, because each
 * later step uses views and adapters that an earlier one creates. The chosen quantity is kept in
 * refundNum and the chosen reason in before_position, and submitRefund reads both to build a JSON
 * request. A successful reply posts a refresh event and closes the screen.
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
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishApplyRefundReasonAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishApplyRefundReasonBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.ApplyRefundNumView;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnApplyRefundNumListener;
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

public class DishApplyRefundActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    //选择照片
    private RecyclerView rv_photo;
    /**
     * Index into the reason data, not counting the header. The value -1 means no reason has been
     * picked yet, and submitting then stops with a toast.
     */
    private int before_position = -1;
    private TextView tv_refund_num, tv_refund_amount;//可退货数量
    private ApplyRefundNumView refundNumView;
    /**
     * The value 1 selects the refund-only reason list, and any other value selects the
     * return-and-refund list. The value 2 also fills paramsMap. A missing extra reads as 0.
     */
    private int refund_type;//售后类型
    private EditText edt_note;
    private DishApplyRefundReasonAdapter reasonAdapter;
    private DishOrderRefundBean refund;
    //photo_start
    private List<LocalMedia> selectPhotoList = new ArrayList<>();
    private HouseReleasePhotoAdapter photoAdepter;
    private final ArrayList<String> selStringImageList = new ArrayList<>();
    //申请数量
    private String refundNum = "1";
    //photo_end
    //youpaiyun_start
    private final Map<String, Object> paramsMap = new HashMap<>();
    //youpaiyun_end

    public static void getInstance(Context context, int refund_type, DishOrderRefundBean refund) {
        // refund travels as a Parcelable extra and is read back with getParcelableExtra in
        // beforeSetView.
        Intent intent = new Intent(context, DishApplyRefundActivity.class);
        intent.putExtra("refund_type", refund_type);
        intent.putExtra("refund", refund);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_apply_refund;
    }


    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        refund_type = getIntent().getIntExtra("refund_type", 0);
        refund = getIntent().getParcelableExtra("refund");
        initView();
        initAdapter();
        initDialog();
        // Upload parameters are prepared only for type 2.
        if (refund_type == 2) {
            initYouPaiYun();
        }
        // setData runs last because it needs reasonAdapter and the text views that initView
        // creates.
        setData();
    }

    private void initDialog() {
        refundNumView = new ApplyRefundNumView(this);
        refundNumView.setOnApplyRefundNumListener(new OnApplyRefundNumListener() {
            @Override
            public void onApplyRefundNum(String num) {
                // The popup returns the quantity as text. It stays text because submitRefund sends
                // it unchanged as the amount.
                refundNum = num;
                tv_refund_num.setText(refundNum + "件");
                if (refund != null) {
                    // The amount is quantity times unit price, with each rounded to two places
                    // first and the product rounded again. For example, "3" and "12.50" give 3.00
                    // × 12.50 = 37.5000, shown as 37.50. A string that new BigDecimal cannot parse
                    // throws NumberFormatException.
                    BigDecimal amount = getDoubleDecimal(num);
                    BigDecimal total_amount = amount.multiply(getDoubleDecimal(refund.getPrice()));
                    tv_refund_amount.setText(total_amount.setScale(2, RoundingMode.HALF_UP).toString());
                }
            }
        });
    }

    //小数点后两位
    private BigDecimal getDoubleDecimal(String amount) {
        // HALF_UP rounds 2.345 to 2.35 and 2.344 to 2.34.
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }


    private void initAdapter() {
        photoAdepter = new HouseReleasePhotoAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // rv_photo is only found in initView, which is why initView has to run before this method.
        rv_photo.setLayoutManager(manager);
        rv_photo.setHasFixedSize(true);
        photoAdepter.bindToRecyclerView(rv_photo);
        // The adapter is given selStringImageList itself. Later code edits that list in place and
        // then only calls notify.
        photoAdepter.setNewData(selStringImageList);
        photoAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The picker list is trimmed at the same position as the path list, so the next
                // picker call, which preselects selectPhotoList, matches what is on screen.
                if (!selectPhotoList.isEmpty()) {
                    selectPhotoList.remove(position);
                }
                selStringImageList.remove(position);
                photoAdepter.notifyDataSetChanged();
            }
        });
    }

    private void setData() {
        String[] strings;
        List<DishApplyRefundReasonBean> datas = new ArrayList<>();
        if (refund_type == 1) {//仅退款
            strings = getResources().getStringArray(R.array.refund_reason);
        } else {
            strings = getResources().getStringArray(R.array.return_refund_reason);
        }
        for (String str : strings) {
            DishApplyRefundReasonBean bean = new DishApplyRefundReasonBean();
            bean.setReason_name(str);
            datas.add(bean);
        }
        reasonAdapter.setNewData(datas);
        // Until the popup is used the quantity is 1, so the amount shown is the unit price alone,
        // rounded to two places.
        tv_refund_num.setText(refundNum + "件");
        if (refund != null) {
            tv_refund_amount.setText(getDoubleDecimal(refund.getPrice()).toString());
        }
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("申请退款");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_refund_num = findViewById(R.id.tv_refund_num);
        tv_refund_num.setOnClickListener(this);
        //退款原因
        RecyclerView rv_reason = findViewById(R.id.rv_reason);
        rv_reason.setLayoutManager(new LinearLayoutManager(this));
        rv_reason.setHasFixedSize(false);
        rv_reason.setNestedScrollingEnabled(false);
        reasonAdapter = new DishApplyRefundReasonAdapter();
        reasonAdapter.setHeaderAndEmpty(true);
        // The inflated header sits above the reasons, so item refreshes in onItemClick add
        // getHeaderLayoutCount to the data index.
        reasonAdapter.setHeaderView(getHeadView());
        reasonAdapter.bindToRecyclerView(rv_reason);
        reasonAdapter.setOnItemClickListener(this);
        edt_note = findViewById(R.id.edt_note);
        // While the note can scroll, the parent is asked not to take the touch, so the text
        // scrolls instead of the page. The request is released on ACTION_UP, and returning false
        // lets the EditText handle the event as usual.
        edt_note.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edt_note) {
                if (canVerticalScroll(edt_note)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        //选择凭证
        findViewById(R.id.fl_photo).setOnClickListener(this);
        rv_photo = findViewById(R.id.rv_photo);
        //退款金额
        tv_refund_amount = findViewById(R.id.tv_refund_amount);
        //确认提交
        findViewById(R.id.tv_confirm_pay).setOnClickListener(this);
    }

    private void initYouPaiYun() {
        // Fills paramsMap with a bucket name, a save-key path template whose braces are
        // placeholders, a return address and an apps array that holds one task object.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", "thumb");
            obj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            obj.put("save_as", "/path/to/wm_102.jpg");
            obj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            // A JSONException is only printed, and obj is still added below with whatever keys
            // were set before the failure.
            e.printStackTrace();
        }
        array.put(obj);
        paramsMap.put("apps", array);
    }

    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is the text layout height minus the visible inner height. For example, 500
        // px of text in a 300 px box with 20 px top and bottom padding gives 500 − 260 = 240.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            // With a range of 240, any scrollY above 0 or below 239 counts as scrollable. A
            // negative range, meaning the text is shorter than the box, gives false at scrollY 0.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    private View getHeadView() {
        // The layout is inflated with a null parent, so layout params from the XML root are not
        // applied.
        return LayoutInflater.from(this).inflate(R.layout.layout_dish_apply_refund, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tv_refund_num) {
            if (refundNumView != null) {
                // The popup gets the current refund bean each time before it is shown.
                refundNumView.setRefundData(refund);
                refundNumView.show();
            }
        } else if (v.getId() == R.id.fl_photo) {
            choosePhoto();
        } else if (v.getId() == R.id.tv_confirm_pay) {
            // When no reason has been tapped yet, the item at before_position is null and
            // submission stops here.
            DishApplyRefundReasonBean bean = reasonAdapter.getItem(before_position);
            if (bean == null) {
                ToastUtil.showShortToast("请选择退款原因");
                return;
            }
            // Only the reason 其他原因 makes the note required, and the toast reuses the note field's
            // hint as its message.
            if (TextUtils.equals("其他原因", bean.getReason_name()) && TextUtils.isEmpty(edt_note.getText().toString())) {
                ToastUtil.showShortToast(edt_note.getHint().toString());
                return;
            }
            // If refund is null, the click does nothing more.
            if (refund != null) {
                submitRefund(bean.getReason_name());
            }
        }
    }

    //提交退款申请
    private void submitRefund(String reason_name) {
        try {
            //拼接参数
            JSONObject params = new JSONObject();
            params.put("token", HUtils.getToken());
            // type is always 1 here, while refund_type carries the mode this screen was opened
            // with.
            params.put("type", 1);
            params.put("order_number", refund.getOrder_number());//订单编号
            params.put("refund_type", refund_type);//售后方式
            // An empty note is sent as an empty string.
            params.put("remark", TextUtils.isEmpty(edt_note.getText().toString()) ? "" : edt_note.getText().toString());//备注
            params.put("reason", reason_name);//原因
            JSONArray array = new JSONArray();
            // Exactly one line item is sent, made from refund's specification id with refundNum as
            // its amount.
            JSONObject obj = new JSONObject();
            obj.put("specification_id", refund.getGoods_specification_id());
            obj.put("amount", refundNum);
            array.put(obj);
            params.put("goods_specification_list", array);
            params.put("area_code", HUtils.getLocAreacodeSelect());
            // Errors while building the JSON or starting the request are caught below and only
            // printed, so the user sees no message.
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/refund", params.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    // Code 0 means success: a refresh event goes to the default EventBus and the
                    // screen closes. Any other code shows the server's message.
                    if (bean.getCode() == 0) {
                        EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                        // The activity is named explicitly because a bare finish() here would call
                        // the callback's own finish method.
                        DishApplyRefundActivity.this.finish();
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


    private void choosePhoto() {
        // Opens the gallery for images only, allowing up to three picks, with the current
        // selection preselected. The result comes back under request code 188, which
        // onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(true)
                .selectionMedia(selectPhotoList)
                .cropCompressQuality(50)
                .minimumCompressSize(600)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty result leaves the current photos as they are. Otherwise the path list is
            // rebuilt from scratch, using the compressed path when the item was compressed.
            if (!selectList.isEmpty()) {
                selectPhotoList = selectList;
                selStringImageList.clear();
                for (LocalMedia localMedia : selectPhotoList) {
                    if (localMedia.isCompressed()) {
                        selStringImageList.add(localMedia.getCompressPath());
                    } else {
                        selStringImageList.add(localMedia.getPath());
                    }
                }
                photoAdepter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position is a data index that does not count the header.
        DishApplyRefundReasonBean bean = (DishApplyRefundReasonBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        //取消之前选中
        DishApplyRefundReasonBean old_bean = (DishApplyRefundReasonBean) adapter.getItem(before_position);
        if (old_bean != null) {
            // The old flag is cleared unless the same row is tapped again, in which case it stays
            // set.
            old_bean.setIs_select(before_position == position);
            // Adapter rows include the header, so with one header view, data index 2 is refreshed
            // at row 3.
            reasonAdapter.notifyItemChanged(before_position + adapter.getHeaderLayoutCount());
        }
        //选择当前
        bean.setIs_select(true);
        reasonAdapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        // before_position remembers this row for the next tap and for submission.
        before_position = position;
    }
}
