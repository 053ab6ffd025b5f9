/*
 * Holds at most one attached view module and forwards visibility and data to it, doing nothing
 * while none is attached; refreshView pushes the subclass's getData(). detach clears the view
 * whatever argument is passed.
 */
package com.daltedex.matrix.debugView.base

abstract class AbstractDataModule<T> : IDataModule<T> {

    private var viewModule: IViewModule<T>? = null

    override fun attach(viewModule: IViewModule<T>?) {
        this.viewModule = viewModule
    }

    override fun detach(module: IViewModule<T>?) {
        this.viewModule = null
    }

    override fun setVisibility(visibility: Int) {
        viewModule?.setVisibility(visibility)
    }

    override fun refreshView() {
        viewModule?.setData(getData())
    }

    protected abstract fun getData(): T
}
