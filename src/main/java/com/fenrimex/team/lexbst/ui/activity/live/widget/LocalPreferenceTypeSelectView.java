/*
 * Draws a filter bar for a local listing: a horizontal strip of category chips plus three
 * drop-down controls for area, sort order and price range, and reports each choice to one
 * OnTypeSelectListener. Chip taps go through onItemClick, which keeps a single checked item. Taps
 * on the three controls go through onClick, which highlights the tapped control via changeState
 * and opens its picker. Each picker's dismiss callback calls changeState again with the same
 * index, so the highlight turns off when the picker closes. The city picker view is supplied from
 * outside through setCityView, and the two pop-up lists are created on first use and then reused.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LocalPreferenceTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.DefaultPopBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PricePopBean;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnPopWindowDismissListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;

import java.util.ArrayList;
import java.util.List;

public class LocalPreferenceTypeSelectView extends FrameLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvType;
    private ImageView ivArea;
    private LocalPreferenceTypeAdapter typeAdapter;
    private View llDefault;
    private ImageView ivDefault;
    private TextView tvDefault;
    private ImageView ivPrice;
    private TextView tvPrice;
    /**
     * Index of the chip currently checked. onItemClick unchecks this one before moving the mark,
     * and setTypeData resets it to 0 while checking item 0.
     */
    private int beforePosition = 0;
    private TextView tvArea;
    /**
     * Supplied by setCityView. showCityWindow uses it without a null check, so it must be set
     * before the area control is tapped.
     */
    private CityPickerView mCityPickerView;
    /**
     * Province, city and district names that preset the area picker. They are read once in
     * initView and a selection does not change them, so the picker reopens on the same preset each
     * time.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Each pop-up is created on the first tap of its control and kept, so later taps reuse the
     * same instance.
     */
    private LocalPreferenceDefaultPop defaultPop;
    private LocalPreferencePricePop pricePop;
    /**
     * Receives every selection. When it is null, the area and sort labels are not updated either,
     * because those label changes sit inside the null checks.
     */
    private OnTypeSelectListener mListener;

    public LocalPreferenceTypeSelectView(Context context) {
        this(context, null);
    }

    public LocalPreferenceTypeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalPreferenceTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this FrameLayout as the parent, so every view found below is a child of
        // this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_local_preference_type_select, this);
        rvType = view.findViewById(R.id.rv_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvType.setLayoutManager(layoutManager);
        typeAdapter = new LocalPreferenceTypeAdapter();
        typeAdapter.bindToRecyclerView(rvType);
        typeAdapter.setOnItemClickListener(this);

        // 区域
        view.findViewById(R.id.ll_area).setOnClickListener(this);
        ivArea = view.findViewById(R.id.iv_area);
        tvArea = view.findViewById(R.id.tv_area);
        // The three arrow icons start disabled. changeState flips the tapped section's state, so
        // the first tap turns its icon on.
        ivArea.setEnabled(false);

        // 默认排序
        llDefault = view.findViewById(R.id.ll_default);
        llDefault.setOnClickListener(this);
        tvDefault = view.findViewById(R.id.tv_default);
        ivDefault = view.findViewById(R.id.iv_default);
        ivDefault.setEnabled(false);

        // 价格区间
        view.findViewById(R.id.ll_price_round).setOnClickListener(this);
        tvPrice = view.findViewById(R.id.tv_price_round);
        ivPrice = view.findViewById(R.id.iv_price_round);
        ivPrice.setEnabled(false);

        // The current location names from HUtils become the area picker's preset. setDefaultArea
        // only changes the label, not these fields.
        province = HUtils.getLocPrivinceCurrent();
        city = HUtils.getLocCityCurrent();
        district = HUtils.getLocAreaCurrent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_area:
                changeState(0);
                showCityWindow();
                break;
            case R.id.ll_default:
                changeState(1);
                // 默认排序
                showDefaultWindow();
                break;
            case R.id.ll_price_round:
                changeState(2);
                // 价格区间
                showPriceWindow();
                break;
        }
    }

    private void showCityWindow() {
        // Builds a three-wheel province/city/district picker, with no wheel cyclic, opened on the
        // stored location names.
        CityConfig config = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("选择区域")
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .titleTextColor("#333333")
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(config);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (mListener != null) {
                    mListener.onArea(province.getId(), city.getId(), district.getId());
                    tvArea.setText(district.getName());
                }
            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerView.setOnPopWindowDismissListener(new OnPopWindowDismissListener() {
            @Override
            public void onDismiss() {
                changeState(0);
            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * 价格区间
     */
    private void showPriceWindow() {
        // The six price bands are rebuilt on each tap, but setDefaultData receives them only when
        // the pop-up is first created; later taps call setBeforePosition on the existing one. The
        // bounds are strings, and each band's max is the next band's min, e.g. 0–99 then 99–199.
        List<PricePopBean> data = new ArrayList<>();
        PricePopBean pricePopBean = new PricePopBean();
        pricePopBean.setMin("0");
        pricePopBean.setMax("99");
        data.add(pricePopBean);
        PricePopBean pricePopBean1 = new PricePopBean();
        pricePopBean1.setMin("99");
        pricePopBean1.setMax("199");
        data.add(pricePopBean1);
        PricePopBean pricePopBean2 = new PricePopBean();
        pricePopBean2.setMin("199");
        pricePopBean2.setMax("299");
        data.add(pricePopBean2);
        PricePopBean pricePopBean3 = new PricePopBean();
        pricePopBean3.setMin("299");
        pricePopBean3.setMax("599");
        data.add(pricePopBean3);
        PricePopBean pricePopBean4 = new PricePopBean();
        pricePopBean4.setMin("599");
        pricePopBean4.setMax("1000");
        data.add(pricePopBean4);
        PricePopBean pricePopBean5 = new PricePopBean();
        pricePopBean5.setMin("1000");
        pricePopBean5.setMax("4999");
        data.add(pricePopBean5);
        if (pricePop == null) {
            pricePop = new LocalPreferencePricePop(getContext());
            pricePop.setDefaultData(data);
        } else {
            pricePop.setBeforePosition();
        }
        // Anchored to the sort control, the same anchor the sort pop-up uses.
        pricePop.showPopupWindow(llDefault);
        pricePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeState(2);
            }
        });
        pricePop.setOnPriceListener(new LocalPreferencePricePop.OnPriceListener() {
            @Override
            public void onPrice(String min, String max) {
                if (mListener != null) {
                    mListener.onPrice(min, max);
                }
            }
        });
    }

    private void showDefaultWindow() {
        // The sort options map names to ids "1" to "5", and onDefault reports the id, not the
        // name. As with the price list, the data is only used when the pop-up is first created.
        List<DefaultPopBean> data = new ArrayList<>();
        DefaultPopBean defaultPopBean = new DefaultPopBean();
        defaultPopBean.setName("默认排序");
        defaultPopBean.setId("1");
        data.add(defaultPopBean);
        DefaultPopBean defaultPopBean1 = new DefaultPopBean();
        defaultPopBean1.setName("价格升序");
        defaultPopBean1.setId("2");
        data.add(defaultPopBean1);
        DefaultPopBean defaultPopBean2 = new DefaultPopBean();
        defaultPopBean2.setName("价格降序");
        defaultPopBean2.setId("3");
        data.add(defaultPopBean2);
        DefaultPopBean defaultPopBean3 = new DefaultPopBean();
        defaultPopBean3.setName("最新发布");
        defaultPopBean3.setId("4");
        data.add(defaultPopBean3);
        DefaultPopBean defaultPopBean4 = new DefaultPopBean();
        defaultPopBean4.setName("销量最高");
        defaultPopBean4.setId("5");
        data.add(defaultPopBean4);
        if (defaultPop == null) {
            defaultPop = new LocalPreferenceDefaultPop(getContext());
            defaultPop.setDefaultData(data);
        } else {
            defaultPop.setBeforePosition();
        }
        defaultPop.showPopupWindow(llDefault);
        defaultPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeState(1);
            }
        });
        defaultPop.setOnDefaultListener(new LocalPreferenceDefaultPop.OnDefaultListener() {
            @Override
            public void onDefault(DefaultPopBean item) {
                if (mListener != null) {
                    tvDefault.setText(item.getName());
                    mListener.onDefault(item.getId());
                }
            }
        });
    }

    /**
     * States 0, 1 and 2 are area, sort and price. The chosen section's text and icon are inverted
     * and the other two are forced off, so a tap followed by its dismiss returns that section to
     * where it was. Example: ivDefault is false, tapping sort makes it true, and dismissing makes
     * it false again. Any other value changes nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 0:
                tvArea.setEnabled(!tvArea.isEnabled());
                ivArea.setEnabled(!ivArea.isEnabled());
                tvDefault.setEnabled(false);
                ivDefault.setEnabled(false);
                tvPrice.setEnabled(false);
                ivPrice.setEnabled(false);
                break;
            case 1:
                tvArea.setEnabled(false);
                ivArea.setEnabled(false);
                tvDefault.setEnabled(!tvDefault.isEnabled());
                ivDefault.setEnabled(!ivDefault.isEnabled());
                tvPrice.setEnabled(false);
                ivPrice.setEnabled(false);
                break;
            case 2:
                tvArea.setEnabled(false);
                ivArea.setEnabled(false);
                tvDefault.setEnabled(false);
                ivDefault.setEnabled(false);
                tvPrice.setEnabled(!tvPrice.isEnabled());
                ivPrice.setEnabled(!ivPrice.isEnabled());
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (beforePosition != position) {
            IndustryInBean item = (IndustryInBean) adapter.getItem(position);
            if (item != null) {
                item.setChecked(true);
                if (mListener != null) {
                    mListener.onCid(item.getId());
                }
                adapter.notifyItemChanged(position);
            }
            // The old chip is cleared after the new one is set, and each row is redrawn with
            // notifyItemChanged rather than a full refresh.
            IndustryInBean beforeChecked = (IndustryInBean) adapter.getItem(beforePosition);
            if (beforeChecked != null) {
                beforeChecked.setChecked(false);
                adapter.notifyItemChanged(beforePosition);
            }
            beforePosition = position;
        }
    }

    /**
     * Checks only the first item and resets beforePosition to match, keeping onItemClick's record
     * in step with the adapter; onCid is not called for this default. Null or empty data hides the
     * strip and leaves the old items in the adapter.
     */
    public void setTypeData(List<IndustryInBean> data) {
        if (data != null && data.size() > 0) {
            beforePosition = 0;
            for (int i = 0; i < data.size(); i++) {
                IndustryInBean item = data.get(i);
                // Writes the flag into the caller's own list items, which the adapter then takes;
                // the set call puts back the same object.
                item.setChecked(i == 0);
                data.set(i, item);
            }
            typeAdapter.setNewData(data);
            rvType.setVisibility(View.VISIBLE);
        } else {
            rvType.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the area control is used; see mCityPickerView.
     */
    public void setCityView(CityPickerView cityPickerView) {
        this.mCityPickerView = cityPickerView;
    }

    /**
     * All four callbacks carry strings. onCid gets the chip id, onDefault the sort id "1" to "5",
     * onPrice the band bounds, and onArea the province, city and district ids.
     */
    public interface OnTypeSelectListener {
        void onCid(String cid);

        void onDefault(String tag);

        void onPrice(String minPrice, String maxPrice);

        void onArea(String province, String city, String area);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Only changes the area label; the picker preset stays the location read in initView.
     */
    public void setDefaultArea(String name) {
        tvArea.setText(name);
    }
}
