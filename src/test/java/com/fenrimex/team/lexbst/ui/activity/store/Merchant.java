package com.fenrimex.team.lexbst.ui.activity.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;

/** The store tests' user as the app keeps it after login (seed: store.json), and a list's rows. */
public final class Merchant {

    public static final String MERCHANT = "seed-merchant-token";
    public static final String BUYER = "seed-buyer-token";

    private Merchant() {
    }

    public static void logIn(String token, String mid, String shopId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putBoolean(context, "isLogin", true);
        SharedPrefHelper.putString(context, "token_user", token);
        SharedPrefHelper.putString(context, "mid_user", mid);
        SharedPrefHelper.putString(context, "shop_id_user", shopId);
    }

    /**
     * Lays the list out so its rows are bound; the row at position, or null. The main looper runs
     * first, so that a reply it hands on can't change the data after the layout.
     */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A tap on a list's row, as its adapter hands it on. */
    public static void tap(RecyclerView list, int position) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, row(list, position), position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
