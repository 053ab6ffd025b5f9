/*
 * Keeps a bounded list of debug log lines and shows them in a ListView, through one lazily created
 * singleton module. log() drops messages unless Tracer reports debug mode; otherwise LogData
 * appends under a lock and posts a refresh to the main thread. On that refresh a copy of the list
 * goes to LogView, which builds a fresh adapter over it. Lines are kept only between start() and
 * stop(), and both stop() and reset() empty the list.
 */
package com.daltedex.matrix.debugView.module

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.daltedex.matrix.debugView.base.AbstractBaseModule
import com.daltedex.matrix.debugView.base.AbstractDataModule
import com.daltedex.matrix.debugView.base.IViewModule
import com.daltedex.matrix.tracer.Tracer

class LogModule private constructor() : AbstractBaseModule<List<String>>(LogData(DEFAULT_MAX_SIZE), LogView()) {

    private object SingletonHolder {
        private val logModule = LogModule()
        fun getInstance(): LogModule {
            return logModule
        }
    }

    override var name: String = "LOG_MODULE"

    /**
     * Keeps the concrete type so setMaxSize and addLog can be reached; the cast is taken once, at
     * construction.
     */
    private val logData = dataModule as LogModule.LogData

    companion object {

        private val DEFAULT_MAX_SIZE = 10

        fun getInstance() = SingletonHolder.getInstance()
    }


    /**
     * 设置允许保存最大记录的条数
     */
    fun setMaxSize(maxSize: Int) {
        logData.setMaxSize(maxSize)
    }

    fun log(msg: String) {
        val tracer = Tracer.getInstance()
        if (!tracer.isDebug()) {
            return
        }
        logData.addLog(msg)
    }

    private class LogData(maxSize: Int) : AbstractDataModule<List<String>>() {

        private var maxSize = maxSize
        private val handler = Handler(Looper.getMainLooper())
        private var enabled = false

        /**
         * Copied before it is handed to the view. The adapter therefore reads the snapshot taken
         * at the last refresh.
         */
        protected val logs: MutableList<String> = ArrayList()

        override fun getData(): List<String> {
            // The copy is taken under the same lock as addLog, so the adapter never holds a list
            // that another thread is changing.
            return synchronized(logs) { ArrayList(logs) }
        }

        override fun start() {
            enabled = true
        }

        override fun stop() {
            synchronized(logs) { logs.clear() }
            enabled = false
        }

        override fun reset() {
            synchronized(logs) { logs.clear() }
            // View calls are posted to the main thread; after the clear, this refresh shows an
            // empty list and makes the list visible again.
            handler.post {
                setVisibility(View.VISIBLE)
                refreshView()
            }
        }

        /**
         * 设置允许保存最大记录的条数
         */
        fun setMaxSize(maxSize: Int) {
            this.maxSize = maxSize
        }


        fun addLog(content: String) {
            if (content.isEmpty()) {
                return
            }
            if (!enabled) {
                return
            }
            synchronized(logs) {
                // Trimming runs before the add, so the list can end one over maxSize. With maxSize
                // 10, a list of 10 is not trimmed and grows to 11; the next add trims it to 10 and
                // it grows back to 11. After maxSize is lowered, the next add removes several of
                // the oldest lines at once.
                while (logs.size > maxSize) {
                    logs.removeAt(0)
                }
                logs.add(content)
            }

            // Each added line posts its own refresh, and each refresh copies the whole list.
            handler.post {
                refreshView()
            }
        }


    }

    private class LogView : IViewModule<List<String>> {

        private var listView: ListView? = null
        private var adapter: LogAdapter? = null

        override fun createView(group: ViewGroup?): View? {
            listView = ListView(group?.context)
            listView?.visibility = View.VISIBLE
            listView?.setDivider(null)
            listView?.setDividerHeight(0)
            return listView
        }

        /**
         * A new adapter is built on every refresh. Before createView has run there is no list
         * view, so the data is dropped.
         */
        override fun setData(data: List<String>) {
            val tempList = listView
            if (tempList != null) {
                val ctx = tempList.getContext()
                adapter = LogAdapter(data, ctx)
                tempList.adapter = adapter
            }
        }

        override fun setVisibility(visibility: Int) {
            listView?.visibility = visibility
        }
    }

    private class LogAdapter(private val items: List<String>,
                             private val context: Context) : BaseAdapter() {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(i: Int): Any {
            return items[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            // Recycled rows can only be TextViews created here, so the cast below holds.
            val v = view ?: TextView(context)

            val item = items[i]

            v as TextView
            v.textSize = 9f
            v.maxLines = 3
            v.text = item
            return v
        }
    }
}
