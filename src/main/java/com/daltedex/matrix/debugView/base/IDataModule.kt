/*
 * Lifecycle, view binding and refresh calls for the data half of a module.
 */
package com.daltedex.matrix.debugView.base

interface IDataModule<T> {
    fun start()

    fun stop()

    fun reset()

    fun attach(viewModule: IViewModule<T>?)

    fun detach(viewModule: IViewModule<T>?)

    fun refreshView()

    fun setVisibility(visibility: Int)
}
