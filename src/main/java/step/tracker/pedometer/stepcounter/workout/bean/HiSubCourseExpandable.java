/*
 * Extends the stored sub-course with screen state: a list of HiCourseAction objects, an expanded
 * flag, a lock or progress state from SubCourseState, and a challenge index.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.litesuits.orm.db.annotation.Ignore;

import java.util.List;

public class HiSubCourseExpandable extends HiSubCourse {
    private List<HiCourseAction> actions;
    @Ignore
    private boolean expand;

    @Ignore
    @SubCourseState
    private int subCourseState;

    /**
     * These are plain int constants, and the annotation on subCourseState only marks the field, so
     * any int can still be stored there.
     */
    public @interface SubCourseState {
        int LOCKED = 0;// 子课程有锁，但是总课程解锁
        int AVAILABLE = 1;// 子课程没有锁，没有训练进度，可以训练
        int IN_PROGRESS = 2;// 子课程没有锁，有训练进度
        int COMPLETED = 3;// 子课程没有锁，可以展示奖牌
        int VIP_LOCKED = 4;// 子课程锁（高阶课程，没有VIP，需要升级VIP）
    }

    private int challengeIndex;

    /**
     * This is separate from the inherited getActions, which returns id strings from the parsed
     * content rather than this list.
     */
    public List<HiCourseAction> getActionList() {
        return actions;
    }

    public void setActionList(List<HiCourseAction> actions) {
        this.actions = actions;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getSubCourseState() {
        return subCourseState;
    }

    public void setSubCourseState(int subCourseState) {
        this.subCourseState = subCourseState;
    }

    /**
     * Returns 0 when no list has been set.
     */
    public int getActionCount() {
        return actions == null ? 0 : actions.size();
    }

    public int getChallengeIndex() {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex) {
        this.challengeIndex = challengeIndex;
    }
}
