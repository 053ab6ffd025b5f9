/*
 * Lets callers read the duration and calorie values of either a course or a sub-course through one
 * type.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

public interface CourseBaseWrapper
{
    /**
     * 时长
     */
    public int getDuration();

    /**
     * 消耗的卡路里
     */
    public int getKcalValue();
}
