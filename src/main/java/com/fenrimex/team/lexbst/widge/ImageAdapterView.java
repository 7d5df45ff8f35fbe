/*
 * Image view whose measured height follows the aspect ratio of its image drawable at the width it
 * is given; with no image it measures normally.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageAdapterView extends AppCompatImageView {

	public ImageAdapterView(Context context) {
		super(context);
	}

	public ImageAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the image content, not the background, to derive the ratio.
		Drawable d = this.getDrawable();
		
		if(d!=null){
		//宽度不变
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
		//根据宽高比例算出高度
			int height = width * d.getIntrinsicHeight()/d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
