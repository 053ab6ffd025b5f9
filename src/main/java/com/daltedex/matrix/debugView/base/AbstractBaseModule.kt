/*
 * Pairs a data module with a view module: start() attaches the view before starting the data
 * module, and stop() detaches it before stopping; reset and createView pass straight through.
 */
package com.daltedex.matrix.debugView.base

import android.view.View
import android.view.ViewGroup

abstract class AbstractBaseModule<T>(
        protected var dataModule: AbstractDataModule<T>,
        private val viewModule: IViewModule<T>

) {

    fun start() {
        dataModule.attach(viewModule)
        dataModule.start()
    }

    fun stop() {
        dataModule.detach(viewModule)
        dataModule.stop()
    }

    fun reset() {
        dataModule.reset()
    }

    fun createView(group: ViewGroup?): View? {
        return viewModule.createView(group)
    }

    abstract var name: String
}
