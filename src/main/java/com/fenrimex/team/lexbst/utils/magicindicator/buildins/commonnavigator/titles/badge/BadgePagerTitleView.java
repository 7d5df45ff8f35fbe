/*
 * Delegates every selection and swipe callback to the wrapped title, and may drop the badge when
 * the tab is selected. The children are kept in the order inner title, then badge, so the badge
 * draws on top; both setters keep that order by adding the badge after the title. After the normal
 * frame layout, onLayout builds a table of candidate anchor coordinates from the inner title and
 * moves the badge to the x and y rules' anchors plus offsets. The content getters pass through to
 * the inner title when it can measure itself.
 */
package com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Wraps a tab title and lays a badge view (such as a count) over it, placed by the x and y
 * BadgeRules. With autoCancelBadge the badge goes away once the tab is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    /**
     * Defaults to true, so a badge disappears the first time its tab is selected unless this is
     * turned off.
     */
    private boolean mAutoCancelBadge = true;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
        // Runs after the inner title has restyled; to keep a badge on the selected tab, auto
        // cancel must be disabled first.
        if (mAutoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // For the same instance, the method returns early, so the children are not torn down and
        // rebuilt.
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        mInnerPagerTitleView = innerPagerTitleView;
        removeAllViews();
        // A title that is not a View still receives the callbacks but is never shown or laid out.
        if (mInnerPagerTitleView instanceof View) {
            addView((View) mInnerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Adds the badge back after the title so it stays the last child and draws over it.
        if (mBadgeView != null) {
            addView(mBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBadgeView(View badgeView) {
        if (mBadgeView == badgeView) {
            return;
        }
        if (mBadgeView != null) {
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (mBadgeView != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // badge is detached from any other group first.
            if (mBadgeView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) mBadgeView.getParent()).removeView(mBadgeView);
            }
            addView(mBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    public void setXBadgeRule(BadgeRule badgeRule) {
        mXBadgeRule = badgeRule;
    }

    public void setYBadgeRule(BadgeRule badgeRule) {
        mYBadgeRule = badgeRule;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInnerPagerTitleView instanceof View && mBadgeView != null) {
            // Each index here is looked up by an anchor's ordinal, so the anchor enum's declared
            // order must match this layout. Indices 0-3 hold the title's edges, 4-7 the text edges
            // relative to the title, and 8-9 the title's half width and half height. Indices 10-11
            // hold half the text's left and top, and 12-13 the points halfway between the text's
            // right and bottom and the title's.
            int[] position = new int[14];
            View v = (View) mInnerPagerTitleView;
            position[0] = v.getLeft();
            position[1] = v.getTop();
            position[2] = v.getRight();
            position[3] = v.getBottom();
            if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) mInnerPagerTitleView;
                // The horizontal content values are in this frame's coordinates, so subtracting
                // the title's left makes them relative to the title; the vertical ones are already
                // local to it.
                position[4] = view.getContentLeft() - v.getLeft();
                position[5] = view.getContentTop();
                position[6] = view.getContentRight() - v.getLeft();
                position[7] = view.getContentBottom();
            } else {
                // A title that can't measure its content uses its own edges as the text edges.
                for (int i = 4; i < 8; i++) {
                    position[i] = position[i - 4];
                }
            }
            position[8] = v.getWidth() / 2;
            position[9] = v.getHeight() / 2;
            position[10] = position[4] / 2;
            position[11] = position[5] / 2;
            // For example, a text right of 150 and a title right of 200 give 150 + 25 = 175.
            position[12] = position[6] + (position[2] - position[6]) / 2;
            position[13] = position[7] + (position[3] - position[7]) / 2;
            // The badge's left follows the x rule and its top the y rule, each from its anchor plus offset.
            if (mXBadgeRule != null) {
                int x = position[mXBadgeRule.getAnchor().ordinal()];
                int newLeft = x + mXBadgeRule.getOffset();
                // Offsetting shifts both edges and keeps the badge's measured size. It runs after
                // super.onLayout, so the frame's default placement is overridden on every layout
                // pass.
                mBadgeView.offsetLeftAndRight(newLeft - mBadgeView.getLeft());
            }
            if (mYBadgeRule != null) {
                int y = position[mYBadgeRule.getAnchor().ordinal()];
                int newTop = y + mYBadgeRule.getOffset();
                mBadgeView.offsetTopAndBottom(newTop - mBadgeView.getTop());
            }
        }
    }

    @Override
    public int getContentLeft() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            // The inner title's left is inside this frame, so adding this frame's left puts the
            // value in the parent's coordinates.
            return getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentLeft();
        }
        return getLeft();
    }

    @Override
    public int getContentTop() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            // Vertical values pass through unchanged, relative to the inner title, unlike the
            // horizontal ones.
            return ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentTop();
        }
        return getTop();
    }

    @Override
    public int getContentRight() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentRight();
        }
        return getRight();
    }

    @Override
    public int getContentBottom() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentBottom();
        }
        return getBottom();
    }
}
