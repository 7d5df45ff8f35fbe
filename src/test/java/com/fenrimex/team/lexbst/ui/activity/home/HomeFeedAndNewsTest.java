package com.fenrimex.team.lexbst.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeRecommendFragment;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's recommended feed and a news item's detail, both filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedAndNewsTest {

    /** Whether a laid-out list shows a row whose view of that id reads the text. */
    static boolean shows(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRecommendedFeedShowsTheAreasPosts() {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.refreshData();
        RecyclerView list = ((ViewGroup) feed.getView()).findViewById(R.id.rv_recommend);
        TestServer.waitFor(() -> shows(list, R.id.tv_title, "老街面馆开业转发有奖"));
    }

    @Test
    public void aNewsDetailShowsItsComments() {
        TestServer.start();
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("newsId", "1")).setup().get();
        RecyclerView comments = news.findViewById(R.id.comment_rv);
        TestServer.waitFor(() -> shows(comments, R.id.content, "周末去逛逛"));
    }
}
