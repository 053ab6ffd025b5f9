/*
 * Text view that paints a rounded badge over its top compound drawable or, when there is none, at
 * the end of its first text line. The constructor reads the badge text, color, size and visibility
 * from XML. setBadgeText resizes the badge, onMeasure places it, and draw paints it after the
 * normal content so it appears on top.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public final class BadgeTextView extends AppCompatTextView {
    private BadgeDrawable badgeDrawable;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        String text = a.getString(R.styleable.BadgeTextView_badge_text);
        int backgroundColor = a.getColor(R.styleable.BadgeTextView_badge_background_color, 0xffff4081);
        // The default badge height is 12 dp; at density 3 that is 36 px. This value becomes the
        // drawable's size, which is used as its height.
        int radius = a.getDimensionPixelSize(R.styleable.BadgeTextView_badge_size, (int) (12 * getResources().getDisplayMetrics().density));
        boolean shown = a.getBoolean(R.styleable.BadgeTextView_show_badge, false);
        a.recycle();
        badgeDrawable = new BadgeDrawable(radius, backgroundColor);
        badgeDrawable.setShown(shown);
        badgeDrawable.setText(text);
        // Applies the XML top drawable again through setTopDrawable so it gets bounds if it has
        // none.
        setTopDrawable(getCompoundDrawables()[1]);
    }

   public BadgeTextView setTopDrawable(Drawable top) {
        if (top != null) {
            if (top.getBounds().isEmpty()) {
                // Intrinsic height is used for both sides, so an unbounded drawable gets square
                // bounds.
                top.setBounds(0, 0, top.getIntrinsicHeight(), top.getIntrinsicHeight());
            }
        }
        Drawable[] drawables = getCompoundDrawables();
        // The left, right and bottom drawables are kept and only the top one is replaced.
        setCompoundDrawables(drawables[0], top, drawables[2], drawables[3]);
        return this;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public BadgeTextView setBadgeText(String text) {
        badgeDrawable.setText(text);
        // The badge's width changes with its text, so it is placed again in onMeasure and redrawn.
        requestLayout();
        invalidate();
        return this;
    }

    public BadgeTextView setShowBadge(boolean show) {
        // Showing or hiding does not change the badge's size, so a redraw is enough and no new
        // layout is needed.
        badgeDrawable.setShown(show);
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // With a measured width of 200 and an icon 48 wide, centerX is (48 + 200) / 2 = 124, the
        // right edge of a centered icon.
        if (getCompoundDrawables()[1] != null) {
            badgeDrawable.updatePosition(
                    (getCompoundDrawables()[1].getIntrinsicWidth() + width) / 2,
                    getPaddingTop(), width);
        } else {
            // Without a top drawable the badge is centered on the end of the first text line,
            // measured the same way.
            badgeDrawable.updatePosition(((int) getLayout().getLineWidth(0) + width) / 2, getPaddingTop(), width);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        badgeDrawable.draw(canvas);
    }

    /**
     * Pill-shaped badge whose height is size and whose width grows with its text. It draws nothing
     * while not shown.
     */
    private static class BadgeDrawable extends GradientDrawable {
        private String text;
        private boolean shown;
        private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int size = 0;

        public BadgeDrawable(int size, int backgroundColor) {
            setColor(backgroundColor);
            textPaint.setColor(0xffffffff);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The text is 80% of the badge height and is drawn white and horizontally centered.
            textPaint.setTextSize(size * 0.8f);
            this.size = size;
        }

        // centers the badge on centerX, kept inside the view's right edge
        void updatePosition(int centerX, int top, int width) {
            Rect rect = getBounds();
            // With size 36, a badge 36 wide, view width 200 and centerX 124, left is min(106, 200
            // - 36 - 7) = 106. Top is centered on the padding line but held at 0 or below.
            rect.offsetTo(Math.min(centerX - rect.width() / 2, width - rect.width() - (int) (size * 0.2f)), Math.max(0, top - rect.height() / 2));
            setBounds(rect);
        }

        public void setSize(int width, int height) {
            Rect rect = getBounds();
            setBounds(rect.left, rect.top, rect.left + width, rect.top + height);
            invalidateSelf();
        }

        public void setText(String text) {
            this.text = text;
            if (TextUtils.isEmpty(this.text)) {
                // With no text the badge is a dot at 65% of size: 36 gives a 23 px square.
                int size = (int) (this.size * 0.65);
                setSize(size, size);
            } else {
                // The width is the text width plus 40% of size, but never less than size, so a
                // single digit usually stays a circle.
                setSize(Math.max((int) (textPaint.measureText(this.text) + size * 0.4), size), size);
            }
        }

        public void setShown(boolean shown) {
            if (this.shown != shown) {
                invalidateSelf();
            }
            this.shown = shown;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // A corner radius of half the height rounds the ends fully, giving a circle or a pill.
            setCornerRadius(getBounds().height() / 2f);
        }

        @Override
        public void draw(Canvas canvas) {
            if (!shown) return;
            super.draw(canvas);
            if (TextUtils.isEmpty(text)) return;
            // Moving the baseline by half of (ascent + descent) centers the glyphs vertically on
            // the badge.
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
