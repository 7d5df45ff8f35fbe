/*
 * Screen where the user rates a delivery-area entry passed in through the intent, on three star
 * scales plus free text, and submits the result. beforeSetView reads the DeliveryAreaBean first,
 * then initView wires each rating bar to its caption array, then getData fills the header from the
 * bean. On submit the three ratings are truncated to ints and posted with the bean id. A success
 * response opens the success screen, posts an OrderRefreshEvent over EventBus and closes this one.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.ratingbar.BaseRatingBar;
import com.fenrimex.team.lexbst.utils.ratingbar.RotationRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_area,tv_price,tv_discount,tv_customer,tv_attitude,tv_speciality,tv_processing_speed;
    private RotationRatingBar rrb_attitude,rrb_speciality,rrb_processing_speed;
    /**
     * Caption arrays loaded from resources. A rating r shows entry r - 1, so each array must run
     * from the lowest rating to the highest.
     */
    private String[] service_attitude;
    private String[] speciality;
    private String[] processing_speed;
    private EditText edt_feedback;
    /**
     * Entry being rated, read from the intent's serializable extra. It is null when the extra is
     * missing; the header then stays unfilled and submit does nothing.
     */
    private DeliveryAreaBean area_bean;

    /**
     * The bean goes in as a serializable extra under area_bean, the same key beforeSetView reads
     * it back from.
     */
    public static void getInstance(Context context, DeliveryAreaBean area_bean){
        Intent i = new Intent(context,CommentActivity.class);
        i.putExtra("area_bean",area_bean);
        context.startActivity(i);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Read before initView and getData because getData fills the header from it and onClick
        // checks it before submitting.
        area_bean = (DeliveryAreaBean) getIntent().getSerializableExtra("area_bean");
        initView();
        getData();

    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("发表评论");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        service_attitude = getResources().getStringArray(R.array.service_attitude);
        speciality = getResources().getStringArray(R.array.speciality);
        processing_speed = getResources().getStringArray(R.array.processing_speed);
        tv_area = findViewById(R.id.tv_area);
        tv_price = findViewById(R.id.tv_price);
        tv_customer = findViewById(R.id.tv_customer);

        tv_attitude = findViewById(R.id.tv_attitude);//服务态度
        tv_speciality = findViewById(R.id.tv_speciality);//专业度
        tv_processing_speed = findViewById(R.id.tv_processing_speed);//处理速度
        rrb_attitude = findViewById(R.id.rrb_attitude);//服务态度
        // Each bar starts at 5 and its caption is set by hand to the array's last entry. The
        // rating is set before the listener is attached, so the listener cannot update the caption
        // for this first value.
        rrb_attitude.setRating(5);
        tv_attitude.setText(service_attitude[service_attitude.length - 1]);
        rrb_attitude.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated and shifted to a zero-based index: a rating of 3.0
                // shows the third caption, at index 2.
                tv_attitude.setText(service_attitude[(int) rating - 1]);
            }
        });
        rrb_speciality = findViewById(R.id.rrb_speciality);//专业度
        rrb_speciality.setRating(5);
        tv_speciality.setText(speciality[speciality.length - 1]);
        rrb_speciality.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                tv_speciality.setText(speciality[(int) rating - 1]);
            }
        });
        rrb_processing_speed = findViewById(R.id.rrb_processing_speed);//处理速度
        rrb_processing_speed.setRating(5);
        tv_processing_speed.setText(processing_speed[processing_speed.length - 1]);
        rrb_processing_speed.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                tv_processing_speed.setText(processing_speed[(int) rating - 1]);
            }
        });
        edt_feedback = findViewById(R.id.edt_feedback);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        tv_discount = findViewById(R.id.tv_discount);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment_ad;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back){
            finish();
        }else if (v.getId() == R.id.tv_commit){
            // Without an entry there is no id to send, so the tap is ignored.
            if (area_bean == null)return;
            commitData();
        }
    }

    private void commitData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("id" , area_bean.getId());
            // Ratings are sent as ints by truncation, so 4.0 goes out as 4.
            obj.put("evaluate_service" ,(int)rrb_attitude.getRating());
            obj.put("evaluate_speciality" ,(int)rrb_speciality.getRating());
            obj.put("evaluate_speed" ,(int)rrb_processing_speed.getRating());
            obj.put("feedback" ,edt_feedback.getText().toString());
            BstRequestClient.getInstance().postNoFilt(CommentActivity.this, "advertisement/commentSubmit", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        // Code 0 counts as success. Any other code shows the server's message and
                        // keeps the screen open so the user can submit again.
                        if (baseBean.getCode() == 0){
                            CommentSucceedActivity.getInstance(CommentActivity.this);
                            // The event is posted before this screen finishes, so subscribers
                            // registered elsewhere can reload.
                            EventBus.getDefault().post(new OrderRefreshEvent(0));
                            CommentActivity.this.finish();
                        }else{
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // closeProgress runs when the request ends, and also in the catch below if
                    // building the JSON throws.
                    closeProgress();
                }
            });
        }catch (Exception e){
            closeProgress();
        }
    }

    private void getData() {
        if (area_bean != null){
            tv_area.setText(area_bean.getTeam_name());
            String is_customize = area_bean.getIs_customize();
            String priceText = area_bean.getPrice();
            String customer_service_name = area_bean.getCustomer_service_name();
            // The unit suffix is appended to the price unless is_customize is exactly "0"; a null
            // flag also differs from "0" and gets the suffix.
            if (!"0".equals(is_customize)) {
                priceText = priceText + "元";
            }
            SpannableStringBuilder priceStyle = new SpannableStringBuilder("价格：" + priceText);
            // Only the label is grayed. The span covers characters 0 to 3, which is the
            // three-character prefix before the price, so the value keeps the view's own color.
            CharacterStyle priceLabelColor = new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(CommentActivity.this, R.color.app_txt_gray_light));
                }
            };
            priceStyle.setSpan(priceLabelColor, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_price.setText(priceStyle);
            // When the name is null or empty, the customer-service line keeps its layout
            // visibility. Otherwise it is shown with the same gray-label styling.
            if (!TextUtils.isEmpty(customer_service_name)) {
                tv_customer.setVisibility(View.VISIBLE);
                SpannableStringBuilder customer_service_name_text = new SpannableStringBuilder("客服：" + customer_service_name);
                CharacterStyle customer_service_name_color = new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(CommentActivity.this, R.color.app_txt_gray_light));
                    }
                };
                customer_service_name_text.setSpan(customer_service_name_color, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_customer.setText(customer_service_name_text);
            }
            // The discount is shown as the value followed by a suffix and is hidden when the value
            // is exactly "10"; for example, "8" is shown and "10" is hidden.
            tv_discount.setText(String.format("%s折", area_bean.getDiscount_proportion()));
            tv_discount.setVisibility("10".equals(area_bean.getDiscount_proportion()) ? View.GONE : View.VISIBLE);
        }
    }
}
