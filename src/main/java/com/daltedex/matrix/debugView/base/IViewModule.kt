/*
 * View half of a module: builds its view, then takes visibility and data pushes.
 */
package com.daltedex.matrix.debugView.base

import android.view.View
import android.view.ViewGroup

interface IViewModule<T> {
    fun createView(group: ViewGroup?): View?
    fun setVisibility(visibility: Int)
    fun setData(data: T)
}
