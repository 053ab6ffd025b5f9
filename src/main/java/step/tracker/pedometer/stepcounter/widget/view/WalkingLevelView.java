/*
 * Paints the level chart entirely in onDraw from two inputs: the LevelType list set by setData,
 * and the LocalAchievementBean that decides which badge gets the ring. Each frame draws the cloud
 * first. Then, for every level, it draws the circle, the ring if the level is the user's, a
 * two-line label below and a people label above. startCloudAnimation and release own the single
 * cloud animator, which only moves cloudFraction and redraws.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.db.bean.LocalAchievementBean;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.WalkingLevelHelper.LevelType;

/**
 * The walking levels as a climb: each level is a badge placed across the width at its position
 * and down the height at its progress, with its step threshold, date and the people who reached
 * it; reached badges are filled, highlighted ones coloured, the user's level ringed. A cloud
 * drifts across once its animation starts.
 */
public class WalkingLevelView extends View {
    private final List<LevelType> levels = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LocalAchievementBean achievementBean;
    private ValueAnimator cloudAnimator;
    private float cloudFraction;

    public WalkingLevelView(Context context) {
        this(context, null);
    }

    public WalkingLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.parseColor("#212121"));
    }

    public void setData(List<LevelType> data) {
        levels.clear();
        if (data != null) {
            levels.addAll(data);
        }
        invalidate();
    }

    public List<LevelType> getData() {
        // Returns the list the view draws from, not a copy; changes made through it show only at
        // the next redraw.
        return levels;
    }

    public void setLocalAchievementBean(LocalAchievementBean bean) {
        this.achievementBean = bean;
        invalidate();
    }

    public void startCloudAnimation() {
        // Cancelling first means a second start never leaves two animators redrawing the view.
        release();
        cloudAnimator = ValueAnimator.ofFloat(0f, 1f);
        cloudAnimator.setDuration(20000);
        // The animator repeats by restarting, so the cloud jumps back to the left edge every 20 s.
        cloudAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cloudAnimator.addUpdateListener(animation -> {
            cloudFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        cloudAnimator.start();
    }

    public void release() {
        if (cloudAnimator != null) {
            cloudAnimator.cancel();
            cloudAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is 1.2 × the width, within what the spec allows: a view 1000 px wide asks for
        // 1200 px.
        setMeasuredDimension(width, resolveSize((int) (width * 1.2f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 14 * density;
        // Without a bean, userLevel is 0 and no ring is drawn at all.
        int userLevel = achievementBean == null ? 0 : achievementBean.getLast_level();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E0E0E0"));
        // The cloud is 80 dp wide and its centre runs from the left edge to the right, so it is
        // half off screen at both ends. It is drawn first so the badges cover it.
        canvas.drawOval(cloudFraction * getWidth() - 40 * density, 8 * density,
                cloudFraction * getWidth() + 40 * density, 32 * density, paint);
        for (int i = 0; i < levels.size(); i++) {
            LevelType level = levels.get(i);
            // Position scales the width and progress scales the height, with two radii of room
            // kept above and below. At density 2 (radius 28), width 1000 and height 1200, position
            // 0.3 gives x 328 and progress 1 gives y 1144.
            float x = level.getPosition() * getWidth() + radius;
            float y = level.getProgress() * (getHeight() - 4 * radius) + 2 * radius;
            // The style is set again for each badge, because the ring below leaves the paint in
            // STROKE.
            paint.setStyle(level.isReached() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(level.isHighlighted() ? Color.parseColor("#4CAF50") : Color.parseColor("#2196F3"));
            canvas.drawCircle(x, y, radius, paint);
            // last_level holds the step threshold reached (1, 20000, ...), not the badge's index.
            if (achievementBean != null && i + 1 == AchievementHelper.getLevelIndex(userLevel)) {
                // getLevelIndex is compared with i + 1, so it counts badges from one; the ring
                // sits 4 dp outside the badge.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor("#FF9800"));
                canvas.drawCircle(x, y, radius + 4 * density, paint);
            }
            // Badges alternate between two heights: each label keeps to the width left before the
            // next badge at its height (or the edge), wrapping onto more lines there.
            float left = x - radius;
            float right = i + 2 < levels.size() ? levels.get(i + 2).getPosition() * getWidth() - 4 * density : getWidth();
            // With badge i at position 0.3 (x 328, left 300) and badge i + 2 at 0.5 at density 2,
            // right is 492 and the labels get 192 px.
            int width = (int) (right - left);
            StaticLayout below = label(level.getThreshold() + "\n" + level.getDateText(), width);
            drawLabel(canvas, below, left, y + radius + 2 * density);
            StaticLayout above = label(level.getPeopleCount(), width);
            // The upper label's top is found from its own height, so its last line ends 4 dp above
            // the circle.
            drawLabel(canvas, above, left, y - radius - 4 * density - above.getHeight());
        }
    }

    private StaticLayout label(String text, int width) {
        // Keeping the width at least 1 stops it going negative when the next badge at the same
        // height lies at or left of this badge's edge, since Layout rejects a negative width.
        return new StaticLayout(text, textPaint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private static void drawLabel(Canvas canvas, StaticLayout layout, float left, float top) {
        // save and restore undo the translate, so each label is drawn from its own origin.
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }
}
