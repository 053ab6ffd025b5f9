/*
 * Holds reflective handles to ViewPager's private item list and to its items' object and position
 * fields, which PathUtils reads to find the page holding a view. isReflectionReady is set only
 * after all three fields are resolved, so callers check it before touching the lateinit fields.
 */
package com.daltedex.matrix.tracer.utils

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import java.lang.reflect.Field

class ReflectUtils {

    companion object {
        var isReflectionReady: Boolean = false
            set(value) {
                field = value
            }

        lateinit var ViewPagerItems: Field
        lateinit var ObjectOfItemInfoInViewPager: Field
        lateinit var PositionOfItemInfoInViewPager: Field

        fun isRecyclerView(view: View): Boolean {
            return view is RecyclerView
        }

        fun isViewPager(view: View): Boolean {
            return view is ViewPager
        }

        fun isAdapterView(view: View): Boolean {
            return view is AdapterView<*>
        }

        /**
         * Does nothing once it has succeeded. A missing field is swallowed and leaves the flag
         * false, so each later call retries; a ClassNotFoundException from Class.forName is not
         * caught and reaches the caller.
         */
        @Throws(ClassNotFoundException::class)
        fun initReflection() {
            if (isReflectionReady) {
                return
            }
            try {
                ViewPagerItems = ViewPager::class.java.getDeclaredField("mItems")
                ViewPagerItems.isAccessible = true
                val itemInfoClass = Class.forName("android.support.v4.view.ViewPager\$ItemInfo")
                ObjectOfItemInfoInViewPager = itemInfoClass.getDeclaredField("object")
                PositionOfItemInfoInViewPager = itemInfoClass.getDeclaredField("position")
                ObjectOfItemInfoInViewPager.isAccessible = true
                PositionOfItemInfoInViewPager.isAccessible = true
                isReflectionReady = true
            } catch (e: NoSuchFieldException) {
            }
        }
    }
}
