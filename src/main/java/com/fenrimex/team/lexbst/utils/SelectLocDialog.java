/*
 * Shows a location-choice dialog whose two option rows report to a MapChoiceListener and whose
 * cancel row or root view close it. The listener is set by setMapChoiceListener and may be null,
 * in which case option taps do nothing; option taps never dismiss the dialog, so the listener must
 * do that if needed.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrimex.team.lexbst.R;

public class SelectLocDialog extends Dialog implements  View.OnClickListener{
    private Context context;

    private MapChoiceListener mapChoiceListener;

    public void setMapChoiceListener(MapChoiceListener mapChoiceListener) {
        this.mapChoiceListener = mapChoiceListener;
    }

    public SelectLocDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The content must be set before initView, since its findViewById calls search this
         // layout.
         setContentView(R.layout.dialog_location);
         initView();
        // Outside touches no longer cancel, so only the cancel row, the root view or a back press
        // close the dialog.
        setCanceledOnTouchOutside(false);
    }

private void initView(){
    RelativeLayout current_location_rela = findViewById(R.id.current_location_rela);
    RelativeLayout select_map_rela = findViewById(R.id.select_map_rela);
    RelativeLayout cance_rela = findViewById(R.id.cance_rela);
    RelativeLayout root = findViewById(R.id.root);
    current_location_rela.setOnClickListener(this);
    select_map_rela.setOnClickListener(this);
    cance_rela.setOnClickListener(this);
    root.setOnClickListener(this);
}

    @Override
    public void onClick(View v) {
    // Dispatches by view id; only the four views wired in initView reach this method.
    switch (v.getId()){
        case R.id.current_location_rela:
            if(mapChoiceListener != null){
                mapChoiceListener.current_location_rela();
            }
            break;
        case R.id.select_map_rela:
            if(mapChoiceListener != null){
                mapChoiceListener.select_map_rela();
            }
            break;
        case R.id.cance_rela:
            dismiss();
            break;
        case R.id.root:
            dismiss();
            break;
    }
    }

    public interface MapChoiceListener {
        void current_location_rela();
        void select_map_rela();
    }
}
