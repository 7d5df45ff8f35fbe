/*
 * Checks the local-activity list adapter's binding on its own: a reply is parsed with Gson into
 * the bean, its list handed to the adapter, one view holder created under a bare FrameLayout
 * parent and bound at position 0, then the texts and badge visibilities of that row are read.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.model.Personcenter_LocalAcBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local activities list: a reply's activity shows its title, place and only the badges it has. */
@RunWith(RobolectricTestRunner.class)
public class LocalActivityAdapterTest {

    @Test
    public void bindsActivityOfListReply() {
        // The one activity has is_top 1, is_end "0", open_commission "0" and an empty cate_name;
        // the expected row shows the top badge, with the end image and the tag gone.
        Personcenter_LocalAcBean reply = new Gson().fromJson("{\"code\":0,\"info\":{\"lists\":[{\"info_id\":\"1\","
                + "\"title\":\"周末徒步\",\"address\":\"城东公园\",\"is_top\":1,\"is_end\":\"0\",\"open_commission\":\"0\","
                + "\"cate_name\":\"\"}]}}", Personcenter_LocalAcBean.class);
        LocalActivityAdapter adapter = new LocalActivityAdapter();
        adapter.setNewData(reply.getInfo().getLists());

        // The view type is taken from position 0 so the created holder matches the row that is
        // then bound.
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);

        assertEquals("周末徒步", ((TextView) holder.getView(R.id.tv_title)).getText().toString());
        assertEquals("城东公园", ((TextView) holder.getView(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.iv_activity_end).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.tv_tag).getVisibility());
    }
}
