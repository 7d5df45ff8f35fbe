/*
 * Shows one of two fixed lists of image URLs in a vertical RecyclerView, chosen by the int "type"
 * extra that getInstance sets. Type 0 shows the single business-license image under its title. Any
 * other value shows the four-image ICP list under the certificate title.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.BusinessLicenseAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BusinessLicenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one image URL and is shown for type 0.
     */
    private final List<String> business_license = Collections.singletonList("http://images.sample.example/uploads/20231220/3149q5d2t7qh3scb9lw2sk9k5sbscdad.jpg!/rotate/auto");
    /**
     * Fixed-size list of four image URLs, shown for any type other than 0.
     */
    private final List<String> icp_license = Arrays.asList(
            "http://images.sample.example/uploads/20240918/bdobh8sfxmmsphhh9ke0zgd564c8ctid.jpg!/rotate/auto",
            "http://images.sample.example/uploads/20231220/o54h8ry2a1iwlz46f9xhr7tedqktdwir.jpg!/rotate/auto",
            "http://images.sample.example/uploads/20231220/kusvti4tzl9kjaku9otbeye22obw05qr.jpg!/rotate/auto",
            "http://images.sample.example/uploads/20250426/k96zovcsvlreu5l9ydfobqnfxzmcj6aq.jpg!/rotate/auto");

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_business_license;
    }

    /**
     * Starts this activity from the given context; pass 0 for the business license and any other
     * value for the ICP certificate.
     */
    public static void getInstance(Context mContext, int type) {
        Intent intent = new Intent(mContext, BusinessLicenseActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // A missing extra reads as 0, so a launch without it shows the business license.
        int type = getIntent().getIntExtra("type", 0);
        TextView title_text = findViewById(R.id.title_text);
        // The shared title bar's more button is hidden because this screen has no use for it.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        RecyclerView rv_img = findViewById(R.id.rv_img);
        rv_img.setLayoutManager(new LinearLayoutManager(this));
        BusinessLicenseAdapter adapter = new BusinessLicenseAdapter();
        adapter.bindToRecyclerView(rv_img);
        if (type == 0) {
            title_text.setText(getResources().getString(R.string.business_license));
            adapter.setNewData(business_license);
        } else {
            title_text.setText(getResources().getString(R.string.icp_certificate));
            adapter.setNewData(icp_license);
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ll_back) {
            finish();
        }
    }
}
