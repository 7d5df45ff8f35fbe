/*
 * Phone top-up screen: the number field is prefilled from the stored user phone or the SIM line
 * number, or picked from contacts, and every change to it reloads the package list from
 * "JH/phone/packageList". setDisData keeps only packages whose amount contains "100" or "200",
 * marks the one at mBeforePosition as chosen and calls discountPrice to fill the discount tip and
 * the pay button. The same index, updated by onItemClick, is what phoneCz sends to
 * "JH/phone/recharge"; a valid order opens SurePayView, and a successful payment closes the
 * activity. Members whose league flag is "1" recharge straight from the button; others first see
 * LifeCzForLeagueView, whose callback also calls phoneCz.
 */
package com.fenrimex.team.lexbst.ui.activity.life;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.life.adapter.MoneyAdapter;
import com.fenrimex.team.lexbst.ui.activity.life.bean.PrepaidRefillBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CustomerTagHandler;
import com.fenrimex.team.lexbst.widge.HtmlParser;
import com.fenrimex.team.lexbst.widge.LifeCzForLeagueView;
import com.fenrimex.team.lexbst.widge.SpacasItemDecoration_life;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：手机话费充值页
 */

public class PhoneBillCzActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView moneyRv;
    private MoneyAdapter moneyAdapter;
    private TextView czYh;
    private TextView commit;
    private EditText phoneCz;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT = 100;
    /**
     * Permission request codes, matched in onRequestPermissionsResult to choose between opening
     * the picker and reading the line number.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2;
    private static final int PERMISSIONS_REQUEST_READ_PHONESTATE = 3;
    private LifeCzForLeagueView lifeCzForLeagueView;
    /**
     * Index of the chosen package in moneyAdapter, starting at 0; onItemClick changes it,
     * setDisData resets it to 0 when out of range, and phoneCz reads it.
     */
    private int mBeforePosition;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_life_phone_cz;
    }

    @Override
    protected void beforeSetView() {
        // initView runs before initAdapter, and setDefPhone inside initView may set the number
        // field, which fires the text watcher and starts a package request.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdapter();
        initDialog();
    }


    private void initView() {
        phoneCz = findViewById(R.id.phone_cz);
        moneyRv = findViewById(R.id.money_rv);
        czYh = findViewById(R.id.cz_yh);
        commit = findViewById(R.id.commit);
        // The title bar's default more button is hidden and the right-side one, labelled as the
        // recharge history, opens RgRdListActivity.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        View more_right = findViewById(R.id.ll_more_right);
        more_right.setVisibility(View.VISIBLE);
        more_right.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("话费充值");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("充值记录");
        tv_right.setTextSize(14);


        findViewById(R.id.phone_fri).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        commit.setOnClickListener(this);
        phoneCz.addTextChangedListener(textWatcher);
        // Returning false lets the touch continue to the views underneath after the keyboard is
        // hidden.
        findViewById(R.id.content_phone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(PhoneBillCzActivity.this);
                return false;
            }
        });
        setDefPhone();
    }

    /**
     * The stored user phone wins; only when it is empty does the code turn to the phone's own line
     * number, asking for permissions first where needed.
     */
    private void setDefPhone() {
        String phone = HUtils.getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneCz.setText(phone);
        } else {
            try {
                // True only on API 23 and above when none of the three permissions is granted; if
                // any one of them is granted, getLine1Number is tried directly and a failure is
                // caught below.
                boolean readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
                if (readPermission) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS}, PERMISSIONS_REQUEST_READ_PHONESTATE);
                } else {
                    TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (phoneMgr != null) {
                        String tel = phoneMgr.getLine1Number();//获取本机号码
                        phoneCz.setText(tel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void initAdapter() {
        moneyAdapter = new MoneyAdapter();
        // Packages are laid out two per row.
        moneyRv.setLayoutManager(new GridLayoutManager(this, 2));
        moneyRv.addItemDecoration(new SpacasItemDecoration_life());
        moneyAdapter.bindToRecyclerView(moneyRv);
        moneyAdapter.setOnItemClickListener(this);

    }

    /**
     * Every edit, each typed digit included, sends a new packageList request, with no progress
     * dialog (silent true).
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            getDisData(true);
        }
    };

    /**
     * The dialog is built once here and reused by the commit button; onClick rebuilds it only if
     * the field is null.
     */
    private void initDialog() {
        lifeCzForLeagueView = new LifeCzForLeagueView(this);
        lifeCzForLeagueView.setOnOptionsClickListner(onOptionsClickListner);
    }

    /**
     * Confirming in the league dialog leads to the same recharge request that league members get
     * directly.
     */
    private LifeCzForLeagueView.OnOptionsClickListner onOptionsClickListner = new LifeCzForLeagueView.OnOptionsClickListner() {
        @Override
        public void province() {
            phoneCz();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.hideKeyboard(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_fri:
                // Without READ_CONTACTS on API 23 and above the permission is requested and the
                // picker is opened from onRequestPermissionsResult; otherwise the picker opens at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // 申请READ_CONTACTS权限
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    // Picking from the phone-number directory type makes the returned uri point at
                    // a phone data row, which onActivityResult queries for NUMBER.
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(intent, PICK_CONTACT);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more_right:
                startActivity(new Intent(this, RgRdListActivity.class));
                break;
            case R.id.commit:
                // A league flag of "1" skips the league dialog and recharges immediately.
                if ("1".equals(HUtils.getIs_league())) {
                    phoneCz();
                } else {

                    if (lifeCzForLeagueView == null) {
                        lifeCzForLeagueView = new LifeCzForLeagueView(this);
                        lifeCzForLeagueView.setOnOptionsClickListner(onOptionsClickListner);
                    }
                    lifeCzForLeagueView.show();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // Each entry in grantResults is handled on its own, opening the picker for a grant and
            // toasting for a denial.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(intent, PICK_CONTACT);
                } else {
                    toast("你拒绝了此应用对读取联系人权限的申请！");
                }
            }
        } else if (requestCode == PERMISSIONS_REQUEST_READ_PHONESTATE) {
            try {
                // Unlike setDefPhone, the number is read here only when all three permissions are
                // granted.
                boolean readPermission =  ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PhoneBillCzActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (readPermission) {
                    TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (phoneMgr != null) {
                        String tel = phoneMgr.getLine1Number();//获取本机号码
                        phoneCz.setText(tel);
                        // Setting the text already fires the watcher's silent request; this call
                        // sends another one with the progress dialog shown.
                        getDisData(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PrepaidRefillBean moneyBean = moneyAdapter.getData().get(position);
        // Tapping the already-chosen package does nothing, so the discount tip is not rebuilt
        // needlessly.
        if (moneyBean == null || position == mBeforePosition) {
            return;
        }
        moneyBean.setChoose(true);
        // getItem gives null for an index outside the list, which the null check below covers.
        PrepaidRefillBean beforeBean = moneyAdapter.getItem(mBeforePosition);
        if (beforeBean != null) {
            beforeBean.setChoose(false);
        }
        mBeforePosition = position;
        // The whole list is redrawn so both the old and the new chosen flag show.
        moneyAdapter.notifyDataSetChanged();
        discountPrice(moneyBean);
    }


    private void phoneCz() {
        try {
            showProgress_Net();
            // Nothing is sent when no package sits at mBeforePosition, and the progress dialog
            // shown just before is closed again.
            PrepaidRefillBean selectedBean = moneyAdapter.getItem(mBeforePosition);
            if (selectedBean == null) {
                closeProgress_Net();
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mobile", phoneCz.getText().toString().trim());
            jsonObject.put("amount", selectedBean.getAmount());
            // sale_price is the pay amount rounded to two places, e.g. "98.5" is sent as "98.50".
            jsonObject.put("sale_price", getDoubleDecimal(selectedBean.getPay_amount()).toString());


            BstRequestClient.getInstance().postNoFilt(PhoneBillCzActivity.this, "JH/phone/recharge", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs both a code of "0" and an order_id other than "0"; either
                        // failing shows the server message instead of the payment view.
                        if ("0".equals(jsonObject.getString("code"))) {
                            JSONObject info = jsonObject.getJSONObject("info");
                            String order_id = info.getString("order_id");
                            if (!"0".equals(order_id)) {
                                String title = info.getString("title");
                                String amount = info.getString("amount");
                                showSurePayView(order_id, title, amount);

                            } else {
                                toast(jsonObject.getString("message"));
                            }
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The silent flag only controls whether the progress dialog is shown; finish closes it in both
     * cases.
     */
    private void getDisData(boolean silent) {
        try {
            if (!silent) {
                showProgress_Net();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phoneCz.getText().toString().trim());
            jsonObject.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(PhoneBillCzActivity.this, "JH/phone/packageList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setDisData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * As with the fragment list, the first parse only reads the code and the typed parse follows
     * only when it is 0; a non-zero code, an empty list or no matching package leaves the current
     * grid and tip unchanged.
     */
    private void setDisData(String response) {
        try {
            BaseBean netB = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (netB.getCode() == 0) {
                Type objectType = new TypeToken<BaseBean<List<PrepaidRefillBean>>>() {
                }.getType();
                BaseBean<List<PrepaidRefillBean>> packageListBean = BstRequestClient.getInstance().getGson().fromJson(response, objectType);
                List<PrepaidRefillBean> datas = packageListBean.getInfo();
                if (datas != null && datas.size() > 0) {
                    // 只保留金额含100或200的套餐
                    List<PrepaidRefillBean> filterDatas = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        PrepaidRefillBean moneyBean = datas.get(i);
                        String amountFor = moneyBean.getAmount();
                        // The test is a substring match on the amount string, so "100", "200" and
                        // "1000" pass while "50" does not.
                        if (amountFor.contains("100") || amountFor.contains("200")) {
                            filterDatas.add(moneyBean);
                        }
                    }
                    if (filterDatas.size() > 0) {
                        // This reuses the old index; if the filtered list is shorter than it, the
                        // first package is selected instead.
                        if (mBeforePosition >= filterDatas.size()) {
                            mBeforePosition = 0;
                        }
                        // The chosen flag is set on the freshly parsed object, so the grid shows
                        // the package at the kept index as selected after every reload.
                        PrepaidRefillBean bean = filterDatas.get(mBeforePosition);
                        bean.setChoose(true);
                        filterDatas.set(mBeforePosition, bean);
                        moneyAdapter.setNewData(filterDatas);
                        // The tip and pay button follow whichever package is selected after the
                        // reload.
                        discountPrice(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Worked example for a league member: amount "100", pay_amount "98.5" and discount "98" give
     * saving 100.00 − 98.50 = 1.50, discount 98 × 0.1 rounded to 9.80, and the tip "惠9.80折减1.50元".
     */
    private void discountPrice(PrepaidRefillBean bean) {
        try {
            BigDecimal faceValue = getDoubleDecimal(bean.getAmount());
            BigDecimal pay = getDoubleDecimal(bean.getPay_amount());
            BigDecimal saving = faceValue.subtract(pay);
            // The discount string is parsed as a float, scaled by 0.1 and passed through
            // getDoubleDecimal, so it always shows two decimal places.
            BigDecimal discount = getDoubleDecimal("" + Float.parseFloat(bean.getDiscount()) * 0.1);

            String czYhTip;
            // Non-members see only the member discount rate, without the saved amount.
            if ("1".equals(HUtils.getIs_league())) {
                czYhTip = "惠" + discount.toString() + "折减" + saving.toString() + "元";
            } else {
                czYhTip = "联盟会员" + discount.toString() + "折";
            }

            czYh.setText(czYhTip);
            // The button text is HTML with two font sizes, rendered through HtmlParser and
            // CustomerTagHandler, and ends with the pay amount at two places.
            String commitTip = "<font color='#ffffff' size='16'>立即充值  </font>" + "<font color='#ffffff'  size='19'>¥" + getDoubleDecimal(bean.getPay_amount()).toString() + "</font>";
            commit.setText(HtmlParser.buildSpannedText(commitTip, new CustomerTagHandler()));
            commit.setEnabled(true);
            commit.setBackgroundResource(R.drawable.bg_radius_22_theme_selector);

        } catch (Exception e) {
            // A missing or non-numeric amount, pay amount or discount ends up here: the tip shows
            // a data error and the button is disabled with the non-clickable background.
            czYh.setText("数据异常");
            commit.setEnabled(false);
            commit.setBackgroundResource(R.drawable.bg_radius_22_noclick);
            e.printStackTrace();
        }
    }


    /**
     * Rounds half up to two places, e.g. "12.345" becomes 12.35 and "98.5" becomes 98.50; a string
     * that is not a number throws NumberFormatException to the caller.
     */
    private BigDecimal getDoubleDecimal(String price) {
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
    }


    /**
     * The payment view gets the server's order id, title and amount from the recharge response.
     */
    private void showSurePayView(String id, String title, String amount) {
        SurePayView surePayView = new SurePayView(this, id, title, amount);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // A successful payment closes the top-up screen.
                PhoneBillCzActivity.this.finish();
            }
        });
        surePayView.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early and leaves the number field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_CONTACT:
                Uri uri = data.getData();
                if (uri != null) {
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME
                    };
                    Cursor cursor = cr.query(uri, projection, null, null, null);
                    String number = "";
                    if (cursor != null) {
                        // If the cursor has several rows the number from the last one is kept; if
                        // it has none the field is set to an empty string.
                        while (cursor.moveToNext()) {
                            number = cursor.getString(0);
                        }
                        cursor.close();
                    }
                    // Setting the number fires the text watcher, which reloads the packages for
                    // it.
                    phoneCz.setText(number);
                }
                break;
        }
    }

}
