/*
 * Holds one shared key string, IS_ENTER_MAIN_ACTIVITY.
 */
package com.daltedex.privacywrapper.utils

object Constants {

    const val IS_ENTER_MAIN_ACTIVITY = "IS_ENTER_MAIN_ACTIVITY"

}
