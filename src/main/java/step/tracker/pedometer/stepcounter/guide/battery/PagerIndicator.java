/*
 * Draws a row of filled circles, one per page. The circle at the 1-based selectIndex gets the
 * select color and the rest get the unselect color. Count, spacing, radius, colors and starting
 * index come from XML attributes in the constructor and can be changed with setters. Only setIndex
 * asks for a redraw. Under an AT_MOST bound, onMeasure sizes the view to fit the whole row.
 */
package step.tracker.pedometer.stepcounter.guide.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import step.tracker.pedometer.stepcounter.R;

/**
 * pager page 的 小圆点指示器
 *
 */
public class PagerIndicator extends View {
    private Paint paint       = new Paint();
    private int   circleNumber;
    private int   spacing;
    private int   radius;
    private int   selectColor;
    private int   unSelectColor;
    /**
     * onDraw numbers circles from 1 to circleNumber, so the value 1 selects the leftmost circle.
     */
    private int   selectIndex = 1;
    private int   width;
    private int   height;
    private int   screenWidth;
    private int   screenHeight;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator, defStyleAttr, 0);
        // The loop only visits attributes present in the array. Any field without one keeps its
        // Java default of 0: zero circles draw nothing and color 0 is fully transparent.
        // selectIndex is the exception and keeps its initial 1.
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            // 下标对应 R.styleable.PagerIndicator 中的属性位置
            switch (index) {
                case 1:
                    circleNumber = array.getInt(index, 4);
                    break;
                case 0:
                    // The spacing fallback is 12 raw pixels, while the radius fallback below is 12
                    // dp converted to pixels.
                    spacing = array.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12, context.getResources().getDisplayMetrics()));
                    break;
                case 2:
                    selectColor = array.getColor(index, Color.WHITE);
                    break;
                case 3:
                    radius = array.getDimensionPixelOffset(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
                    break;
                case 4:
                    unSelectColor = array.getColor(index, Color.BLACK);
                    break;
                case 5:
                    selectIndex = array.getInt(index, 1);
                    break;
            }
        }
        array.recycle();
    }

    /**
     * The new count takes effect on the next measure and draw; no redraw is requested here.
     */
    public void setCircleNumber(int circleNumber) {
        this.circleNumber = circleNumber;
    }

    public void setIndex(int index) {
        // Indices above the count clamp to the last circle: with 4 circles, setIndex(6) selects
        // circle 4.
        if (index > circleNumber) {
            selectIndex = circleNumber;
        } else {
            selectIndex = index;
        }
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Like the unselect color setter, this takes effect on the next draw, for example after
     * setIndex.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                // EXACTLY and UNSPECIFIED both take the spec size as given.
                width = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight();
                if (circleNumber > 0) {
                    // 圆 数量 *半径 *2 +（圆数量-1）*间距
                    width += (radius * 2 * circleNumber) + ((circleNumber - 1) * spacing);
                }
                break;
        }
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                height = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                // Fits one circle's diameter plus vertical padding.
                height = getPaddingBottom() + getPaddingTop() + (radius * 2);
                break;
        }
        // resolveSize keeps the wanted size within an AT_MOST bound and returns the spec size for
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= circleNumber; i++) {
            if (selectIndex == i) {
                paint.setColor(selectColor);
                // The center x of circle i is radius*(2i-1) + spacing*(i-1); with radius 12 and
                // spacing 12 the centers fall at 12, 48 and 84. The center y equals radius, so the
                // row hugs the view's top-left corner.
                canvas.drawCircle((radius * 2 * i) - radius + (spacing * (i - 1)), radius, radius, paint);
            } else {
                paint.setColor(unSelectColor);
                canvas.drawCircle((radius * 2 * i) - radius + (spacing * (i - 1)), radius, radius, paint);
            }
        }
    }
}
