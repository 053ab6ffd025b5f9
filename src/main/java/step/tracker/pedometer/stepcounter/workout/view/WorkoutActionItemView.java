/*
 * List item for one course action, showing a Glide-loaded cover, a localized name, a duration and
 * a lock icon. setAction binds the action and its position, setLock sets the locked flag and the
 * icon together, and setInnerListener registers who is told about taps. A tap on the whole item
 * goes through ClickAspect into handleClick. There the action id is logged first, and then the
 * listener is notified or, when the item is locked, a toast_purchase_first message is shown.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

public class WorkoutActionItemView extends FrameLayout implements View.OnClickListener {

    private HiCourseAction action;
    private ImageView actionImage;
    private ImageView lockImage;
    private TextView nameText;
    private TextView timeText;
    /**
     * The list index handed back to the listener. Only setAction sets it.
     */
    private int position;

    public WorkoutActionItemView(@NonNull Context context) {
        this(context, null);
    }

    public WorkoutActionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutActionItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initViews looks up the children.
        inflate(getContext(), R.layout.item_workout_action, this);
        initViews();

        // The item itself is the click target, so handleClick receives this view.
        setOnClickListener(this);
    }

    private void initViews() {
        actionImage = findViewById(R.id.iv_action);
        lockImage = findViewById(R.id.iv_lock);
        nameText = findViewById(R.id.tv_action_name);
        timeText = findViewById(R.id.tv_action_time);
    }

    /**
     * Must be called before the item is tapped, because handleClick reads the action's id without
     * a null check.
     */
    public void setAction(int position, HiCourseAction action) {
        this.position = position;
        this.action = action;
        String mHiFitActionId = action.getActionId();
        // Any exception from name lookup, text setting or image loading is printed and swallowed.
        // Views set before the failure keep their new values, and the rest keep their old ones.
        try {
            String name = SMDataHelper.getLocalizedName(mHiFitActionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            nameText.setText(name);
            // A duration of 30 shows as 30 followed by a space and a double quote.
            timeText.setText(action.getDuration()+" \"");
            Glide.with(getContext()).load(action.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.hi_default_place_holder_gray).centerCrop().into(actionImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setLock(boolean isLock) {
        locked = isLock;
        // INVISIBLE keeps the icon's space in the layout, so the item's layout does not shift when
        // the lock changes.
        lockImage.setVisibility(isLock ? VISIBLE : INVISIBLE);
    }


    /*
    CLick
     */
    private boolean locked;

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point for onClick once, when the class loads.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WorkoutActionItemView.java", WorkoutActionItemView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.workout.view.WorkoutActionItemView", "android.view.View", "v", "", "void"), 89);
    }

    /**
     * The switch has only a default branch, so every view id takes the same path. The event is
     * recorded before the lock check, so taps on locked items are counted too.
     */
    final static void handleClick(WorkoutActionItemView workoutActionItemView, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            default:
                bbase.getUsage().recordEventValue("course_action_click", workoutActionItemView.action.getActionId());

                if (!workoutActionItemView.locked) {
                    // With no listener set, an unlocked tap only records the event.
                    if (workoutActionItemView.innerListener != null) {
                        workoutActionItemView.innerListener.onItemClick(workoutActionItemView.position, workoutActionItemView.action);
                    }
                } else {
                    Toast.makeText(workoutActionItemView.getContext(), workoutActionItemView.getContext().getText(R.string.toast_purchase_first) , Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public void onClick(View view) {
        // Hands this item, the clicked view and a JoinPoint to ClickAspect as a closure, and
        // handleClick runs when that closure runs.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] objArr = new Object[]{this, view, makeJP};
        aspectOf.aroundViewClick(new WorkoutActionItemViewClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private WorkoutActionItemViewInnerListener innerListener;

    public void setInnerListener(WorkoutActionItemViewInnerListener listener) {
        this.innerListener = listener;
    }

    /**
     * Receives the bound position and action when an unlocked item is tapped.
     */
    public interface WorkoutActionItemViewInnerListener {
        void onItemClick(int position, HiCourseAction action);
    }
}
