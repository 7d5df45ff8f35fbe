/*
 * Draws one line of text scrolling from right to left, cycling through a list of strings.
 * setContent measures the text and starts a background thread that every 10 ms lowers xLocation by
 * speed and calls postInvalidate. onDraw reads that shared position, and once the text has fully
 * left the left edge it moves the text back to the right edge and loads the next list entry.
 * stopRoll, also called on detach, clears isRoll and interrupts the thread to end the loop.
 * Colour, size, speed and start position come from the Marquee_View attributes and the setters.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.TintTypedArray;

import com.fenrimex.team.lexbst.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends View implements Runnable {

    private TextPaint paint;
    private Rect rect;

    /**
     * Pixels moved per 10 ms step, so 1 means about 100 px per second.
     */
    private float speed = 1;
    private int textColor = 0xFF000000;
    private float textSize = 12;

    private int contentWidth;
    /**
     * Start position as a fraction of the view width, clamped to 0..1 in onDraw.
     */
    private float startLocationDistance = 1;

    private float xLocation = 0;
    /**
     * Half the font's top-to-bottom height; onDraw adds half of it to the vertical centre, so the
     * baseline sits a quarter font height below centre.
     */
    private float textHeight;

    private boolean isRoll = false;

    private Thread thread;
    /**
     * True until the first draw places the text at its start position.
     */
    private boolean resetInit = true;
    private String content = "";

    /**
     * Strings cycled through; the current content is looked up in it by value.
     */
    private List<String> mList = new ArrayList();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initattrs(attrs);
        initpaint();
    }

    private void initClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initattrs(AttributeSet attrs) {
        // 按 Marquee_View 属性的下标读取
        TintTypedArray mTypedArray = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.Marquee_View);
        textColor = mTypedArray.getColor(0, textColor);
        speed = mTypedArray.getFloat(2, speed);
        // The size is read as a plain number and treated as dp when the paint is set up.
        textSize = mTypedArray.getFloat(1, textSize);
        startLocationDistance = mTypedArray.getFloat(3, startLocationDistance);
        mTypedArray.recycle();
    }

    private void initpaint() {
        rect = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(dp2px(textSize));
    }

    public int dp2px(float dpVal) {
        // Rounds to the nearest pixel; for example, 13 dp at density 1.5 is 19.5 + 0.5, which
        // gives 20 px.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化起始位置一次
        if (resetInit) {
            //设置范围0f-1f(与控件宽度的倍数)
            if (startLocationDistance < 0) {
                startLocationDistance = 0;
            } else if (startLocationDistance > 1) {
                startLocationDistance = 1;
            }
            // For example, width 400 and distance 0.5 start the text at x 200.
            xLocation = getWidth() * startLocationDistance;
            resetInit = false;
        }

        //视图已经离开，归位，值得注意的是此时已经是inivisibility
        if (contentWidth <= -xLocation) {
            xLocation = getWidth();
            if (mList.size() != 0) {
                //获取当前内容的下一条，有则读取，达到循环的目的
                int index = mList.indexOf(content) + 1;
                if (index < mList.size()) {//获取下一条并设置内容
                    setContent(mList.get(index));
                } else {//没有下一条内容，则将第一条内容加载
                    setContent(mList.get(0));
                }
            }
        }
        //绘制文字
        if (content != null)
            canvas.drawText(content, xLocation, getHeight() / 2 + textHeight / 2, paint);
    }

    @Override
    public void run() {
        // Ends when isRoll is cleared or content is empty; an interrupt during sleep ends it at
        // once.
        while (isRoll && !TextUtils.isEmpty(content)) {
            try {
                Thread.sleep(10);
                xLocation -= speed;
                postInvalidate();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * 启动滚动
     */
    public void startRoll() {
        // This guard keeps a single scrolling thread.
        if (isRoll) {
            return;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        isRoll = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRoll();
    }

    /**
     * 停止滚动
     */
    public void stopRoll() {
        // Clearing the flag first stops the loop even if the interrupt arrives outside sleep.
        isRoll = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 返回文本宽度
     */
    private float getContentWidth(String content) {
        if (content != null && content != "") {
            if (rect == null) {
                rect = new Rect();
            }
            paint.getTextBounds(content, 0, content.length(), rect);
            // Measuring also refreshes textHeight for the current paint size.
            textHeight = getContentHeight();
            return rect.width();
        }
        return 0;
    }

    /**
     * 返回文本高度
     *
     * @return 文本高度
     */
    private float getContentHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.abs(fm.bottom - fm.top) / 2;
    }

    /**
     * 设置文本颜色
     *
     * @param textColor 颜色资源 id
     */
    public void setTextColor(int textColor) {
        // Zero is ignored; any other value goes through getColor, so it must be a resource id
        // rather than a colour value.
        if (textColor != 0) {
            this.textColor = textColor;
            paint.setColor(getResources().getColor(textColor));
        }
    }

    /**
     * 设置文本大小
     *
     * @param textSize 文本大小（dp）
     */
    public void setTextSize(float textSize) {
        if (textSize > 0) {
            this.textSize = textSize;
            paint.setTextSize(dp2px(textSize));
            // Re-measuring keeps the wrap point in onDraw matched to the new size.
            contentWidth = (int) getContentWidth(content);
        }
    }

    /**
     * 设置滚动速度
     *
     * @param textSpeed 速度
     */
    public void setTextSpeed(float textSpeed) {
        this.speed = textSpeed;
    }

    /**
     * 设置内容
     *
     * @param str 内容
     */
    public void setContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // xLocation is not reset here, so new text set by a caller continues from the current
        // position.
        content = str;
        contentWidth = (int) getContentWidth(str);
        if (!isRoll) {
            startRoll();
        }
    }

    /**
     * 初始化数据
     */
    public void setContent(List<String> list) {
        if (list != null && list.size() > 0) {
            // The caller's list is kept, not copied, so later changes to it alter the cycle.
            this.mList = list;
            setContent(list.get(0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureW(widthMeasureSpec), measureH(heightMeasureSpec));
    }

    private int measureW(int widthSpec) {
        int mode = MeasureSpec.getMode(widthSpec);
        int result = MeasureSpec.getSize(widthSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Without an exact size, the width is only the horizontal padding, and the text width
            // is not added.
            result = getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(widthSpec));
            }
        }
        return result;
    }

    private int measureH(int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        int result = MeasureSpec.getSize(heightSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // For example, a 36 px text size with 4 px top and bottom padding measures 44 px,
            // capped by the spec size under AT_MOST.
            result = (int) paint.getTextSize() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(heightSpec));
            }
        }
        return result;
    }
}
