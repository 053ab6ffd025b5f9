package step.tracker.pedometer.stepcounter.workout.presenter

import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData

// Contract between the workout view and its presenter
interface WorkoutContract {
    // Defines the Presenter interface for the Workout feature.
    interface Presenter {
        // Refreshes the courses. If 'fromCache' is true, fetches from cache; otherwise, reloads the course configuration.
        fun refreshCourses(fromCache: Boolean)
        // Loads the courses.
        fun loadCourses()
    }

    // Defines the View interface for the Workout feature.
    interface View {
        // Shows an empty state, when there is no data to display.
        fun showEmpty()

        // Shows an error state when data fetching fails.
        fun showError()

        // Shows a loading indicator.
        fun showLoading()

        // Hides the loading indicator.
        fun hideLoading()

        // Shows the list of courses.
        fun showCourses(courses: MutableList<CourseWithExerciseData>?)

        // Shows the main content of the workout screen.
        fun showContent()
    }
}
