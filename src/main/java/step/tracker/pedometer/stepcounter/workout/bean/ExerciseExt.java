/*
 * Adds to a course the concrete action list for a workout session, the challenge index it belongs
 * to and, for multi-course entries, the chosen sub-course. isMultiCourse decides whether the
 * sub-course or the course itself supplies the action contents, the action names and the duration
 * and calorie values. fillActionDuration reads both actions and subCourse, so it should run after
 * both are set.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class ExerciseExt extends HiCourse implements Serializable
{
    private List<HiCourseAction> actions;//训练的动作
    private int challengeIndex;
    HiSubCourse subCourse;//多合一课程时才用

    public void copyFrom(WorkoutSubCourseParam param)
    {
        challengeIndex = param.getChallengeIndex();
    }

    public void fillActionDuration()
    {
        if (isMultiCourse())
        {
            // A multi-course without a sub-course passes null contents to the helper.
            WorkoutHelper.applyContentToActions(actions, subCourse != null ? subCourse.getActionContents() : null);
        } else
        {
            WorkoutHelper.applyContentToActions(actions, getActionContents());
        }
    }

    public HiSubCourse getSubCourse()
    {
        return subCourse;
    }

    public void setSubCourse(HiSubCourse subCourse)
    {
        this.subCourse = subCourse;
    }

    public CourseBaseWrapper getCourseWrapper()
    {
        // For a multi-course this returns the sub-course, which may be null.
        return isMultiCourse() ? subCourse : this;
    }

    @Override
    @Deprecated
    public String get_id()
    {
        return getCourseId();
    }

    @Override
    public boolean isValid()
    {
        // Extends the base check: a multi-course needs its sub-course, and every course needs at
        // least one action.
        return super.isValid() && (!isMultiCourse() || subCourse != null) && getActionCount() > 0;
    }

    @Override
    public int getActionCount()
    {
        return actions != null ? actions.size() : 0;
    }

    public HiCourseAction getAction(int index)
    {
        // The index must not be negative; an index at or past the end returns null.
        if (actions != null && index < actions.size())
        {
            return actions.get(index);
        }
        return null;
    }

    public List<HiCourseAction> getActionList()
    {
        return actions;
    }

    public void setActionList(List<HiCourseAction> actions)
    {
        this.actions = actions;
    }

    @Override
    public List<String> getActions()
    {
        if (!isMultiCourse())
        {
            return super.getActions();
        }
        // A multi-course without a sub-course gets a new empty list rather than null.
        return subCourse == null ? new ArrayList<>() : subCourse.getActions();
    }

    public boolean isPaidCourse()
    {
        return isPaid();
    }

    public int getChallengeIndex()
    {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex)
    {
        this.challengeIndex = challengeIndex;
    }

    public HiCourse getCourse()
    {
        return this;
    }
}
