/*
 * A fragment of either kind counts as visible only when it is added, not hidden, and its root view
 * exists and is VISIBLE.
 */
package com.daltedex.matrix.tracer.utils

import android.support.v4.app.Fragment
import android.view.View

fun isFragmentVisible(fragment: Fragment): Boolean {
    return fragment.isAdded && !fragment.isHidden && fragment.view?.visibility == View.VISIBLE
}

fun isFragmentVisible(fragment: android.app.Fragment): Boolean {
    return fragment.isAdded && !fragment.isHidden && fragment.view?.visibility == View.VISIBLE
}
