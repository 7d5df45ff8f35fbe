/*
 * Image view whose measured width follows the aspect ratio of its background drawable at the
 * height it is given; without a background it measures normally.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageAdapterHView extends ImageView {
	public ImageAdapterHView(Context context) {
		super(context);
	}

	public ImageAdapterHView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageAdapterHView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = this.getBackground();

		if (d != null) {
			// 高度不变
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// 根据宽高比例算出宽度
			int width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
