/*
 * Extends a course with its current challenge record and its workout summary, so both travel with
 * the course object; either may be null until it is set. GO_TO_HIFIT is a public constant equal to
 * -1.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

public class CourseWithExerciseData extends HiCourse
{
    public static final int GO_TO_HIFIT = -1;
    private ChallengeRecord challengeCourseBean;//当前课程对应的挑战记录
    private CourseWorkoutSummary courseWorkoutInfoBean;//当前课程对应的运动历史记录

    public ChallengeRecord getChallengeCourseBean()
    {
        return challengeCourseBean;
    }

    public void setChallengeCourseBean(ChallengeRecord challengeCourseBean)
    {
        this.challengeCourseBean = challengeCourseBean;
    }

    public CourseWorkoutSummary getCourseWorkoutInfoBean()
    {
        return courseWorkoutInfoBean;
    }

    public void setCourseWorkoutInfoBean(CourseWorkoutSummary courseWorkoutInfoBean)
    {
        this.courseWorkoutInfoBean = courseWorkoutInfoBean;
    }
}
