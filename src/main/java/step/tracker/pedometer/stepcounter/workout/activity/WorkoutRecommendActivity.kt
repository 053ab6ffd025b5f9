/*
 * Shows one recommended course taken from the launching intent and lets the user start it or go to
 * the course list. onCreate sets the layout first, since every later findViewById depends on it,
 * then logs a page view, reads the course, fills the name and summary views, and attaches
 * listeners. Both onward paths log an event, open a screen through SMNavigator and then call
 * finishForCourse.
 */
package step.tracker.pedometer.stepcounter.workout.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper
import step.tracker.pedometer.stepcounter.workout.view.FlingView

class WorkoutRecommendActivity : STBaseActivity() {

    /**
     * Stays null when the intent has no course_id extra, and then tapping start does nothing and
     * logs nothing.
     */
    var course: CourseWithExerciseData? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_workout_recommend)

        bbase.getUsage().recordEvent("recommend_course_page_pv")

        loadCourseFromIntent()
        bindCourseInfo()
        bindListeners()
    }

    private fun loadCourseFromIntent() {
        if (intent != null && intent.hasExtra("course_id")) {
            // The nullable cast accepts a null extra but throws ClassCastException if the extra
            // holds some other Serializable type.
            course = intent.getSerializableExtra("course_id") as CourseWithExerciseData?
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCourseInfo() {
        val buffer = StringBuffer()
        val exerciseExt = ExerciseExt()
        val courseName = SMDataHelper.getLocalizedName(course?.courseId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME)
        // copyFrom receives null when no course was passed.
        exerciseExt.copyFrom(course)
        // Both views are filled only when courseWrapper is non-null; otherwise they keep their
        // layout text. The detail line reads as the minutes value, its unit, a middle dot, then
        // the kcal value and its unit.
        exerciseExt.courseWrapper?.let { wrapper ->
            buffer.append(WorkoutHelper.toMinutes(wrapper.duration))
                    .append(" ")
                    .append(getString(R.string.exercise_minutes))
                    .append(" ").append("·").append(" ")
                    .append(exerciseExt.courseWrapper.kcalValue)
                    .append(" ")
                    .append(getString(R.string.exercise_kcal))
            findViewById<TextView>(R.id.workout_detail).text = buffer.toString()
            findViewById<TextView>(R.id.workout_name).text = "$courseName "
        }

    }

    private fun startWorkout() {
        course?.let {
            bbase.getUsage().recordEvent("recommend_course_click_start_work")
            SMNavigator.getInstance().openCourse(this@WorkoutRecommendActivity, it.courseId, it.type)
            // The course screen is requested before finishForCourse is called on this activity.
            SMNavigator.getInstance().finishForCourse(this@WorkoutRecommendActivity)
        }
    }


    private fun bindListeners() {
        findViewById<TextView>(R.id.more_course).setOnClickListener {
            onMoreCourseClicked()
        }
        findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.start_workout).setOnClickListener {
            startWorkout()
        }
        // Flinging up, tapping the arrow icon and tapping more_course all call the same handler,
        // so all three log the same event.
        findViewById<FlingView>(R.id.fling_view).setOnFlingListener(object : FlingView.OnFlingListener {
            override fun onFlingUp() {
                onMoreCourseClicked()
            }
        })
        findViewById<ImageView>(R.id.ic_arrow_up).setOnClickListener {
            onMoreCourseClicked()
        }

    }


    private fun onMoreCourseClicked() {
        bbase.getUsage().recordEvent("recommend_course_click_more_course")
        SMNavigator.getInstance().openCourseList(this)
        SMNavigator.getInstance().finishForCourse(this)
    }


}
