/*
 * Reserves a blank band above the first item and above each item whose section differs from the
 * one before it, draws the section name in that band, and keeps the current section pinned at the
 * top of the list. getItemOffsets opens the space, onDraw fills it during scrolling, and
 * onDrawOver paints the sticky header over the children, sliding it up when the next section's
 * band arrives. All three read mData by layout position, so the list must line up with the
 * adapter's positions, and setData must be followed by a relayout before new offsets appear.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;

import java.util.List;

/**
 * 描述:  商品列表区域分类
 */
public class DeskUserPlaceGoodsDecoration extends RecyclerView.ItemDecoration {

    private int mBgColor;
    private int mSectionHeight;
    private int mTextSize;
    private int mTextColor;
    /**
     * Item list indexed by layout position; each entry's getSection() decides where bands go and
     * what text they carry.
     */
    private List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> mData;
    private Paint mBgPaint;
    /**
     * Decoded once here and drawn left of the pinned title for items whose getIs_active() is "1".
     */
    private final Bitmap rushBmp;
    private TextPaint mTextPaint;
    /**
     * Paint for the in-list bands, using the second color; mTextPaint is used only for the pinned
     * header.
     */
    private final TextPaint mTextPaint_o;
    /**
     * Scratch rectangle reused by both draw paths to measure text height.
     */
    private Rect mBounds;
    private final Paint rushPaint;
    private int mTextColor_o;

    public DeskUserPlaceGoodsDecoration(Context context, List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> data) {
        mData = data;
        mBgColor = context.getResources().getColor(R.color.white);
        // Band height in pixels, shared by the offsets and both draw paths; at a density of 3, 40
        // dp gives 120 px.
        mSectionHeight = UIUtil.dip2px(context, 40);
        mTextSize = UIUtil.dip2px(context, 13);
        mTextColor = context.getResources().getColor(R.color.coupon_m);
        mTextColor_o = context.getResources().getColor(R.color.city_select_item_color_defult);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);

        rushBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.storedetail_goodslist_rushgoods_bg);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        mTextPaint_o = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint_o.setTextSize(mTextSize);
        mTextPaint_o.setColor(mTextColor_o);
        rushPaint = new Paint();
        mBounds = new Rect();

    }

    /**
     * Only replaces the reference; offsets and bands follow on the next layout and draw pass.
     */
    public void setData(List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> data) {
        mData = data;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int position = params.getViewLayoutPosition();
            // Positions outside mData, such as -1 for a view being removed, are skipped.
            if (mData != null && !mData.isEmpty() && position <= mData.size() - 1 && position > -1) {
                if (position == 0) {
                    drawSection(c, left, right, view, params, position);
                } else {
                    // Past position 0, a null section gets no band, which matches getItemOffsets
                    // leaving no gap for it.
                    if (mData.get(position).getSection() == null) {
                        continue;
                    }
                    if (!mData.get(position).getSection().equals(mData.get(position - 1).getSection())) {
                        drawSection(c, left, right, view, params, position);
                    }
                }
            }
        }
    }

    private void drawSection(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
        // Fills the gap that getItemOffsets left above the view, from its top margin up by
        // mSectionHeight.
        c.drawRect(left, view.getTop() - params.topMargin - mSectionHeight, right, view.getTop() - params.topMargin, mBgPaint);
        if (mData.get(position).getSection() == null) {
            return;
        }
        mTextPaint_o.getTextBounds(mData.get(position).getSection(), 0, mData.get(position).getSection().length(), mBounds);
        // The baseline sits near mid-band. With a 120 px band and 36 px text height it is 60 - 18
        // = 42 px above the view's top edge, then moved down 20, so 22 px above it. x is fixed at
        // 32 px.
        c.drawText(mData.get(position).getSection(), 32,
                view.getTop() - params.topMargin - (mSectionHeight / 2 - mBounds.height() / 2) + 20, mTextPaint_o);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager; any other manager fails this cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int topPosition = layoutManager.findFirstVisibleItemPosition();
        if (topPosition < 0) {
            return;
        }
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // topPosition is used as a direct index, so it must be inside mData, and the holder lookup
        // below expects that position to be laid out.
        final String section = mData.get(topPosition).getSection();
        final View child = parent.findViewHolderForLayoutPosition(topPosition).itemView;

        final boolean canvasSaved;
        // The header is pushed up only when the next item starts a different section and the top
        // child's bottom edge has moved inside the band. For example, a child with top -100 and
        // height 180 ends at 80, which is below 120, so the canvas moves up by 40 px and the next
        // band appears to push the header out.
        if (topPosition + 1 < mData.size() && section != null && !section.equals(mData.get(topPosition + 1).getSection())
                && (child.getHeight() + child.getTop() < mSectionHeight)) {
            // The canvas is saved only when it is translated. canvasSaved makes sure restore is called
            // exactly as often as save.
            c.save();
            canvasSaved = true;
            c.translate(0, child.getHeight() + child.getTop() - mSectionHeight);
        } else {
            canvasSaved = false;
        }
        // Drawn at the list's padding top whatever the scroll, which is what keeps the header
        // pinned.
        c.drawRect(
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mSectionHeight,
                mBgPaint);
        // A null section on the top item draws the band without text. canvasSaved is false in that case.
        if (section == null) {
            return;
        }
        mTextPaint.getTextBounds(section, 0, section.length(), mBounds);
        // Active items shift the title right by the bitmap width plus 31 px, leaving room for the
        // bitmap at x 25.
        if ("1".equals(mData.get(topPosition).getIs_active())) {
            c.drawText(section, (rushBmp.getWidth() + 31), parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
            // The bitmap's y ignores the parent's top padding, unlike the text baseline.
            c.drawBitmap(rushBmp, 25, mSectionHeight / 2 - mBounds.height() / 2 + 2, rushPaint);
        } else {
            c.drawText(section, 31, parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
        }
        if (canvasSaved) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // Uses the same guard and section comparison as onDraw, so space is reserved at the
        // positions where bands are painted.
        if (mData != null && !mData.isEmpty() && pos <= mData.size() - 1 && pos > -1) {
            if (pos == 0) {
                // The first item always gets a band, even when its section is null.
                outRect.set(0, mSectionHeight, 0, 0);
            } else {

                if (mData.get(pos).getSection() == null) {
                    return;
                }

                if (!mData.get(pos).getSection().equals(mData.get(pos - 1).getSection())) {
                    outRect.set(0, mSectionHeight, 0, 0);
                }
            }
        }
    }
}
