/*
 * Shows an add-product screen with a vertical goods list and a two-level picker of day period and
 * hour. beforeSetView styles the status bar, then initView wires the header and list, then
 * initPick builds the picker so it exists before any click. A click on the ll_back view fills the
 * period and hour lists once, hands them to the picker and shows it. The confirmed pair comes back
 * through onOptionsSelect and is logged. item1 and the item2 lists are fixed sources, and
 * options1Items and options2Items are the parallel lists the picker reads.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.AddProductAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.widge.datapickview.builder.OptionsPickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddProductListActivity extends BaseActivity implements View.OnClickListener, OnOptionsSelectListener{
    /**
     * Built once in initPick and reused on every click; it is null until beforeSetView has run.
     */
    private OptionsPickerView<String> pickerView;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, AddProductListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_product;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // Runs after initView, and before any click can reach onClick, so pickerView is set by the
        // time it is dereferenced.
        initPick();
    }

    private void initPick() {
        // The second argument is this activity as the select listener, so a confirmed choice
        // arrives in onOptionsSelect.
        pickerView = new OptionsPickerBuilder(this, this)
                .setTitleText("请选择")
                .setContentTextSize(18)//滚轮文字大小
                .setDividerColor(ContextCompat.getColor(this, R.color.color_bottom_line))
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
    }

    /**
     * Position in item1 picks the hour list in onClick: index 0 pairs with item2_0, 1 with item2_1
     * and 2 with item2_2.
     */
    List<String> item1 = new ArrayList<>(Arrays.asList("上午","下午","晚上"));
    List<String> item2_0 = new ArrayList<>(Arrays.asList("都可以","00:00","01:00",
            "02:00","03:00","04:00","05:00","06:00","07:00","08:00","09:00","10:00",
            "11:00","12:00"));
    List<String> item2_1 = new ArrayList<>(Arrays.asList("都可以","13:00","14:00",
            "15:00","16:00","17:00","18:00"));
    List<String> item2_2 = new ArrayList<>(Arrays.asList("都可以","19:00","20:00",
            "21:00","22:00","23:00"));

    /**
     * Entry i of options2Items holds the hours for entry i of options1Items. Both stay empty until
     * the first click.
     */
    List<String> options1Items = new ArrayList<>();
    List<List<String>> options2Items = new ArrayList<>();
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("添加商品");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AddProductAdapter addProductAdapter = new AddProductAdapter();
        addProductAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // The isEmpty guard fills the lists only once. Without it, a second click would
                // append again, giving six periods and six hour lists.
                if(options1Items.isEmpty()){
                    options1Items.addAll(item1);
                    for (int i = 0; i < options1Items.size(); i++) {
                        List<String> options2Item_item = new ArrayList<>();
                        // An index above 2 would match no case and get an empty hour list, so the
                        // two lists still keep equal length.
                        switch (i){
                            case 0:
                                options2Item_item.addAll(item2_0);
                                break;
                            case 1:
                                options2Item_item.addAll(item2_1);
                                break;
                            case 2:
                                options2Item_item.addAll(item2_2);
                                break;
                        }

                        options2Items.add(options2Item_item);
                    }
                }
                // The same lists are handed to the picker on every click.
                pickerView.setPicker(options1Items, options2Items);
                pickerView.show();
                break;
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // options2 indexes the hour list of the chosen period; for example, options1 = 2 and
        // options2 = 1 logs "晚上-=-19:00".
        Log.e("options1",options1Items.get(options1)+"-=-"+options2Items.get(options1).get(options2));
    }
}
