/*
 * Lazily opens the private step_game_file preferences from the application on first request and
 * returns the same instance afterwards. The step-game helpers read and write their flags through
 * it.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

import android.content.Context
import android.content.SharedPreferences

import com.daltedex.business.bbase

class StepGameSharePreference {
    companion object {
        private var preferences: SharedPreferences? = null
        private const val FILE_NAME = "step_game_file"

        fun getSharedPreferences(): SharedPreferences {
            if (preferences == null) {
                preferences = bbase.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            }
            return preferences!!
        }
    }
}
