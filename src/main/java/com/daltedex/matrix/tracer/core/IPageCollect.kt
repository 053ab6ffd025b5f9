/*
 * Turns one page visit's start and end times into a DataNode.
 */
package com.daltedex.matrix.tracer.core

import com.daltedex.matrix.tracer.data.DataNode

interface IPageCollect {

    fun onPageRecord(pageName:String, startTime: Long, endTime: Long, controller: String? = null): DataNode

}
