/*
 * Shows the house-detail section of the release form. Taps on the house type, orientation, floor
 * and total floor rows are forwarded to a ReleaseHouseInfoListener, and the shown values are set
 * through the matching setters. setType switches between a single price field and a min/max range,
 * and shows or hides the payment-mode grid. The grid selection is held in beforePosition and
 * rental_model, set either by taps or by setPayType. getFace and setFace translate between the
 * Chinese orientation labels and letter codes. Because getPrice and setPrice choose their field
 * from the current visibility, setType has to run before them.
 */
package com.fenrimex.team.lexbst.ui.activity.release.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.adapter.HouseReleaseTypeAdapter;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseInfoTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReleaseHouseInfoView extends FrameLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private EditText edt_min;
    private EditText edt_max;
    private EditText edt_price;
    private EditText edt_space;
    private TextView tv_house_type;
    private TextView tv_orientation;
    private TextView tvRent;
    private TextView tv_floor;

    private TextView tv_total_floor;
    private EditText edt_panorama;
    private ReleaseHouseInfoListener mListener;
    private View llRange;

    private RecyclerView rv_type;
    private HouseReleaseTypeAdapter typeAdapter;
    private View v_type;
    /**
     * Id of the selected payment mode. It is "" until a grid item is tapped or setPayType is
     * called.
     */
    private String rental_model = "";
    /**
     * Adapter index of the currently selected payment item, or -1 when none is selected.
     * onItemClick clears the item at this index before selecting the new one.
     */
    private int beforePosition = -1;

    public ReleaseHouseInfoView(Context context) {
        this(context, null);
    }

    public ReleaseHouseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReleaseHouseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_release_house_info, this);
        tvRent = inflate.findViewById(R.id.tv_rent);
        llRange = inflate.findViewById(R.id.ll_range);
        v_type = inflate.findViewById(R.id.v_type);
        inflate.findViewById(R.id.ll_house_type).setOnClickListener(this);
        tv_house_type = inflate.findViewById(R.id.tv_house_type);
        inflate.findViewById(R.id.ll_orientation).setOnClickListener(this);
        tv_orientation = inflate.findViewById(R.id.tv_orientation);
        inflate.findViewById(R.id.ll_floor).setOnClickListener(this);
        tv_floor = inflate.findViewById(R.id.tv_floor);
        inflate.findViewById(R.id.ll_total_floor).setOnClickListener(this);
        tv_total_floor = inflate.findViewById(R.id.tv_total_floor);
        // findViewById on this searches the same inflated children as inflate.findViewById,
        // because the layout was attached to this view.
        edt_space = findViewById(R.id.edt_space);
        edt_panorama = findViewById(R.id.edt_panorama);
        edt_price = findViewById(R.id.edt_price);
        edt_min = findViewById(R.id.edt_min);
        edt_max = findViewById(R.id.edt_max);

        rv_type = findViewById(R.id.rv_type);
        rv_type.setLayoutManager(new GridLayoutManager(getContext(), 3));
        typeAdapter = new HouseReleaseTypeAdapter();
        typeAdapter.bindToRecyclerView(rv_type);
        typeAdapter.setOnItemClickListener(this);

        // The ids "1" to "4" sit at positions 0 to 3, and setPayType relies on that order when it
        // maps an id to an index.
        List<HouseInfoTypeBean> list = new ArrayList<>();
        list.add(new HouseInfoTypeBean("1", "押一付一"));
        list.add(new HouseInfoTypeBean("2", "押一付三"));
        list.add(new HouseInfoTypeBean("3", "半年付"));
        list.add(new HouseInfoTypeBean("4", "年付"));
        typeAdapter.setNewData(list);
    }

    /**
     * 设置跟类型
     */
    public void setType(String type){
        // Renting ("出租") and selling ("卖房") show the single price field. Seeking a rental ("求租")
        // and buying ("买房") show the min/max range instead. Only the two rental types show the
        // payment grid. Any other type leaves every visibility unchanged.
        if("出租".equals(type)) {
            tvRent.setText("月租金（元）:");
            edt_price.setVisibility(VISIBLE);
            llRange.setVisibility(GONE);
            v_type.setVisibility(VISIBLE);
            rv_type.setVisibility(VISIBLE);
        } else if("求租".equals(type)) {
            tvRent.setText("月租金（元）:");
            edt_price.setVisibility(GONE);
            llRange.setVisibility(VISIBLE);
            v_type.setVisibility(VISIBLE);
            rv_type.setVisibility(VISIBLE);
        } else if("买房".equals(type)) {
            tvRent.setText("售价（万元）:");
            edt_price.setVisibility(GONE);
            llRange.setVisibility(VISIBLE);
            v_type.setVisibility(GONE);
            rv_type.setVisibility(GONE);
        } else if("卖房".equals(type)) {
            tvRent.setText("售价（万元）:");
            edt_price.setVisibility(VISIBLE);
            llRange.setVisibility(GONE);
            v_type.setVisibility(GONE);
            rv_type.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Each row only notifies the listener. Until setOnReleaseHouseInfoListener is called, taps
        // do nothing, and no shown value changes here.
        switch (v.getId()) {
            case R.id.ll_house_type:
                if (mListener != null) mListener.onHouseType();
                break;
            case R.id.ll_orientation:
                if (mListener != null) mListener.onOrientation();
                break;
            case R.id.ll_floor:
                if (mListener != null) mListener.onFloor();
                break;
            case R.id.ll_total_floor:
                if (mListener != null) mListener.onTotalFloor();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When beforePosition is still -1 there is no previous selection to clear, and the null
        // check lets this step pass when getItem yields no item.
        HouseInfoTypeBean previousBean = typeAdapter.getItem(beforePosition);
        if (previousBean != null) {
            previousBean.setSelect(false);
        }

        HouseInfoTypeBean houseInfoTypeBean = typeAdapter.getItem(position);
        if (houseInfoTypeBean != null) {
            // Tapping the already selected item leaves it selected: it was cleared above as the
            // previous one and is toggled back on. rental_model takes the tapped item's id.
            houseInfoTypeBean.setSelect(!houseInfoTypeBean.isSelect());
            rental_model = houseInfoTypeBean.getType();
        }

        // notifyDataSetChanged redraws every row, so both the cleared item and the newly selected
        // item refresh.
        beforePosition = position;
        typeAdapter.notifyDataSetChanged();
    }


    public void setOnReleaseHouseInfoListener(ReleaseHouseInfoListener l) {
        this.mListener = l;
    }

    public void setHouseType(String houseType) {
        tv_house_type.setText(houseType);
    }

    public void setHouseOrientation(String houseOrientation) {
        tv_orientation.setText(houseOrientation);
    }

    public void setHouseFloor(String houseFloor) {
        tv_floor.setText(houseFloor);
    }

    public String getHouseFloor() {
        return tv_floor.getText().toString();
    }

    public void setHouseTotalFloor(String houseTotalFloor) {
        tv_total_floor.setText(houseTotalFloor);
    }

    public String getHouseTotalFloor() {
        return tv_total_floor.getText().toString();
    }

    public String getSpace() {
        return edt_space.getText().toString();
    }

    public void setSpace(String space) {
        edt_space.setText(space);
    }

    public String getPanorama() {
        return edt_panorama.getText().toString();
    }

    public void setPanorama(String panorama) {
        edt_panorama.setText(panorama);
    }

    public String getPrice() {
        // In range mode (price field GONE) this returns the min field. For example, after
        // setType("求租") with min "2000" and max "3000" it returns "2000", and getMaxPrice returns
        // "3000".
        return (edt_price.getVisibility() == GONE ? edt_min : edt_price).getText().toString();
    }

    public String getMaxPrice(){
        // Reads edt_max in both modes, so in single-price mode it returns whatever that hidden
        // field last held.
        return edt_max.getText().toString();
    }

    public String getRental_model() {
        return rental_model;
    }

    public String getFace() {
        String houseOrientation = tv_orientation.getText().toString();
        // An empty label returns "". Any non-empty label outside the first nine checks, "东西"
        // included, falls through to "EW". For example, "西南" returns "WS".
        if (TextUtils.isEmpty(houseOrientation))return "";
        if ("东".equals(houseOrientation)) {
            return "E";
        } else if ("西".equals(houseOrientation)) {
            return "W";
        } else if ("南".equals(houseOrientation)) {
            return "S";
        } else if ("北".equals(houseOrientation)) {
            return "N";
        } else if ("东南".equals(houseOrientation)) {
            return "ES";
        } else if ("东北".equals(houseOrientation)) {
            return "EN";
        } else if ("西南".equals(houseOrientation)) {
            return "WS";
        } else if ("西北".equals(houseOrientation)) {
            return "WN";
        } else if ("南北".equals(houseOrientation)) {
            return "SN";
        } else {
            return "EW";
        }
    }

    public void setFace(String face) {
        // Reverse of getFace: an empty or null code shows "", and any unrecognized non-empty code
        // shows "东西". For example, "EN" shows "东北".
        String orientation =  TextUtils.isEmpty(face) ? "" : "E".equals(face) ? "东" : "W".equals(face) ? "西" :
                "S".equals(face) ? "南" : "N".equals(face) ? "北" : "ES".equals(face) ? "东南" :
                        "EN".equals(face) ? "东北" : "WS".equals(face) ? "西南" : "WN".equals(face) ? "西北" :
                               "SN".equals(face) ? "南北" : "东西";
        tv_orientation.setText(orientation);
    }

    public void setPrice(String min, String max) {
        // The target field follows the current visibility. In single-price mode only min is
        // written and max is ignored, so setType must run first for the values to land in the
        // intended fields.
        if (edt_price.getVisibility() != GONE) {
            edt_price.setText(min);
        } else {
            edt_min.setText(min);
            edt_max.setText(max);
        }
    }

    public void setPayType(String rental_model){
        // The code is stored even when it is not "1" to "4". In that case no grid item is selected
        // and beforePosition is left as it was.
        this.rental_model = rental_model;
        if ("1".equals(rental_model)) {
            // Recording the index means the next tap on a different item clears this preselected
            // one.
            this.beforePosition = 0;
            HouseInfoTypeBean houseInfoTypeBean = typeAdapter.getItem(0);
            if (houseInfoTypeBean != null) {
                houseInfoTypeBean.setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        } else if ("2".equals(rental_model)) {
            this.beforePosition = 1;
            HouseInfoTypeBean houseInfoTypeBean = typeAdapter.getItem(1);
            if (houseInfoTypeBean != null) {
                houseInfoTypeBean.setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        } else if ("3".equals(rental_model)) {
            this.beforePosition = 2;
            HouseInfoTypeBean houseInfoTypeBean = typeAdapter.getItem(2);
            if (houseInfoTypeBean != null) {
                houseInfoTypeBean.setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        } else if ("4".equals(rental_model)) {
            this.beforePosition = 3;
            HouseInfoTypeBean houseInfoTypeBean = typeAdapter.getItem(3);
            if (houseInfoTypeBean != null) {
                houseInfoTypeBean.setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each callback matches one tappable row and takes no arguments, so the view passes no current
     * value with the tap.
     */
    public interface ReleaseHouseInfoListener {
        void onHouseType(); // 房型

        void onOrientation(); // 朝向

        void onFloor(); // 所在楼层

        void onTotalFloor(); // 总楼层
    }
}
