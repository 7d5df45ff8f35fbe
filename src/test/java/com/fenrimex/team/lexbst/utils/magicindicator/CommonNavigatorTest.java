/*
 * Builds a three-page ViewPager and a MagicIndicator whose CommonNavigator creates one
 * SimplePagerTitleView per title plus a LinePagerIndicator, then ties them together with
 * ViewPagerHelper.bind. Control runs both ways. A title's click listener sets the pager's item,
 * and the bound pager decides which title is drawn in the selected color. The test checks that the
 * titles follow list order, that the first starts selected, and that clicking the third moves the
 * pager and swaps the colors.
 */
package com.fenrimex.team.lexbst.utils.magicindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.meituan.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab titles bound to a pager, set up the way the app's screens do it. */
@RunWith(RobolectricTestRunner.class)
public class CommonNavigatorTest {

    @Test
    public void titleClickSwitchesThePageAndTheSelectedTitleFollowsThePager() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> titles = Arrays.asList("全部", "待付款", "已完成");
        List<View> pages = new ArrayList<>();
        // One blank View per title keeps the page count equal to the title count, so every title
        // index is a valid pager item.
        for (int i = 0; i < titles.size(); i++) {
            pages.add(new View(context));
        }
        final ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new ViewPagerAdapter(pages));

        MagicIndicator magicIndicator = new MagicIndicator(context);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.BLUE);
                // index is captured per title, so each listener moves the pager to its own page;
                // viewPager is final so the lambda can capture it.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's page changes to the indicator, and that is what recolors the
        // titles in the assertions below.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Title views are fetched from the navigator by position; index 1 reading 待付款 confirms
        // they were built in list order.
        SimplePagerTitleView first = (SimplePagerTitleView) commonNavigator.getPagerTitleView(0);
        SimplePagerTitleView third = (SimplePagerTitleView) commonNavigator.getPagerTitleView(2);
        assertEquals("待付款", ((SimplePagerTitleView) commonNavigator.getPagerTitleView(1)).getText().toString());
        // Before any click the pager is on page 0, so the first title already shows the selected
        // blue.
        assertEquals(Color.BLUE, first.getCurrentTextColor());

        third.performClick();
        // Idling the main looper lets the page change reach the indicator before the colors are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewPager.getCurrentItem());
        // After the switch to page 2, the third title turns blue and the first goes back to its
        // gray normal color.
        assertEquals(Color.BLUE, third.getCurrentTextColor());
        assertEquals(Color.GRAY, first.getCurrentTextColor());
    }
}
