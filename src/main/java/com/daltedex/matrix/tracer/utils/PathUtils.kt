/*
 * Builds a text path that locates a view by walking up from it through its ViewGroup parents and
 * prefixing "MainWindow". A shared map records fragment root views by hash code, so a level whose
 * view is such a root is written with the fragment's class name. The map is filled by register and
 * by ViewPager lookups. Each level's index depends on the parent: adapter or RecyclerView
 * position, ViewPager page, or rank among matching siblings. A fragment must be registered before
 * getViewPath runs for its name to appear.
 */
package com.daltedex.matrix.tracer.utils

import android.app.Fragment
import android.content.Context
import android.content.res.Resources
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ExpandableListView

class PathUtils {
    companion object {
        /**
         * Maps a fragment's hashCode to its root view's hashCode and the fragment's simple name;
         * lookups compare hash codes only, so no fragment or view is kept.
         */
        private val viewInfoMap = HashMap<Int, Pair<Int, String>>()

        /**
         * Only visible fragments with a view are stored; other objects, and hidden or detached
         * fragments, return early and leave any earlier entry unchanged.
         */
        fun register(object_: Any) {
            val view = when (object_) {
                is android.app.Fragment -> {
                    if (!isFragmentVisible(object_)) return
                    object_.view
                }
                is android.support.v4.app.Fragment -> {
                    if (!isFragmentVisible(object_)) return
                    object_.view
                }
                else -> {
                   null
                }
            }
            view?.let {
                viewInfoMap[object_.hashCode()] = Pair(view.hashCode(), object_::class.java.simpleName)
            }
        }

        /**
         * Removes by the same hashCode key that register used.
         */
        fun unregister(object_: Any) {
            viewInfoMap.remove(object_.hashCode())
        }

        /**
         * Get view path from MainWindow to current view, each level as /ClassName[index]#entryName
         * e.x. MainWindow/FrameLayout[0]#content/TextView[0]#title
         */
        fun getViewPath(view: View): String {
            var currentView = view
            var parent = view.parent
            val sb = StringBuilder()

            // One level per pass; the first parent that is not a ViewGroup ends the walk, so the
            // topmost view gets no segment.
            while (parent != null) {
                if (parent !is ViewGroup) {
                    break
                }

                val curParent = parent

                var index: String = when {
                    ReflectUtils.isAdapterView(curParent) -> getAdapterViewPath(currentView, parent)
                    ReflectUtils.isRecyclerView(curParent) -> getRecyclerViewPath(currentView, parent)
                    ReflectUtils.isViewPager(curParent) -> getViewPagerPath(currentView, parent)
                    else -> {
                        val value = getChildIndex(currentView, parent)
                        if (value == NO_INDEX) "[-]" else "[$value]"
                    }
                }

                // 找到放在viewInfoMap中的Fragment，可以作为路径的起点
                val seg = buildSegment(currentView, index)
                // Example: a TextView with id title under the FrameLayout content gives
                // /TextView[0]#title, then /FrameLayout[0]#content, where the walk stops; a view
                // with no id prints #null.
                if (seg.isEmpty()) {
                    sb.insert(0, "/${currentView::class.java.simpleName}$index#${getResourceEntryName(currentView.context, currentView)}")
                    // Ends at the content root, leaving the decor views above it out; fragment
                    // segments never end the walk.
                    if ("android:id/content" == getResourceName(currentView.context, currentView)) break
                } else {
                    sb.insert(0, seg)
                }
                currentView = curParent
                parent = parent.parent
            }
            sb.insert(0, "MainWindow")
            return sb.toString()
        }

        /**
         * A view with an entry name always gets 0. Otherwise it is ranked among same-class
         * siblings that also lack a name: children TextView, ImageView, TextView without ids give
         * the second TextView 1. NO_INDEX means it was not found.
         */
        private fun getChildIndex(currentView: View, parent: ViewGroup): Int {
            val resId = getResourceEntryName(currentView.context, currentView)
            if (!resId.isNullOrEmpty()) {
                // 通过resId 定位, 默认为0
                return 0
            }

            val childCount = parent.childCount
            var index = 0    //从0开始

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (!isSameClassView(currentView, child)) continue
                if (resId == getResourceEntryName(child.context, child)) {
                    if (child == currentView) {
                        return index
                    }
                    index++
                }
            }
            return NO_INDEX
        }

        /**
         * True when child's class or a superclass has currentView's canonical name; anonymous and
         * local classes have none, which yields false and so a [-] index.
         */
        private fun isSameClassView(currentView: View, child: View): Boolean {
            val cCn = currentView::class.java.canonicalName
            var cls: Class<*> = child::class.java
            while (cls.canonicalName != null) {
                if (cls.canonicalName == cCn) return true
                if (cls == Object::class.java) break
                cls = cls.superclass
            }
            return false
        }

        /**
         * Returns the short entry name such as title, or null when the view has no id or the id is
         * not a resource.
         */
        private fun getResourceEntryName(context: Context, view: View): String? {
            return try {
                // Ids not in the resources give null rather than an exception.
                if (view.id != View.NO_ID) context.resources.getResourceEntryName(view.id) else null
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        private fun getResourceName(context: Context, view: View): String? {
            return try {
                if (view.id != View.NO_ID)  {
                    context.resources.getResourceName(view.id)
                } else {
                    null
                }
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        /**
         * Returns /FragmentName[index] for the first entry whose stored view hash equals this
         * view's, else an empty string; index is the one computed for this level.
         */
        private fun buildSegment(view: View, index: String): String {
            val sb = StringBuilder()
            for (entry in viewInfoMap.entries) {
                val (viewHash, className) = entry.value
                if (viewHash == view.hashCode()) {
                    sb.append("/$className$index")

                    // 找到了，直接break
                    break
                }
            }
            return sb.toString()
        }

        private fun getAdapterViewPath(view: View, parent: ViewGroup): String {
            val position = (parent as AdapterView<*>).getPositionForView(view)
            return when (parent) {
                is ExpandableListView -> {
                    "[$position]"
                }
                else -> {
                    "[$position]"
                }
            }
        }

        /**
         * Gives -1 (NO_POSITION) when RecyclerView cannot resolve an adapter position.
         */
        private fun getRecyclerViewPath(view: View, parent: ViewGroup): String {
            return "[${(parent as RecyclerView).getChildAdapterPosition(view)}]"
        }

        /**
         * Returns the current page's position when the adapter says that page's object owns the
         * view; a view on another page, or missing reflection fields, gives [-1].
         */
        private fun getViewPagerPath(view: View, parent: ViewGroup): String {
            var clickPosition = NO_INDEX

            if (parent is ViewPager) {
                if (!ReflectUtils.isReflectionReady) {
                    ReflectUtils.initReflection()
                }

                if (ReflectUtils.isReflectionReady) {
                    val items = ReflectUtils.ViewPagerItems.get(parent) as MutableList<*>
                    val currPosition = parent.currentItem
                    for (item in items) {
                        val curPosition = ReflectUtils.PositionOfItemInfoInViewPager.get(item) as Int
                        if (curPosition != currPosition) continue

                        val itemObj = ReflectUtils.ObjectOfItemInfoInViewPager.get(item)
                        val fromObject = parent.adapter!!.isViewFromObject(view, itemObj)
                        if (!fromObject) continue

                        when (itemObj) {
                            is android.support.v4.app.Fragment -> {
                                clickPosition = curPosition
                                break
                            }
                            is Fragment -> {
                                val frName = itemObj::class.java.simpleName
                                // Registering here lets the buildSegment call for this same level
                                // name the fragment when its view is the page view.
                                viewInfoMap[itemObj.hashCode()] = Pair(itemObj.view.hashCode(), frName)
                                clickPosition = curPosition
                                break
                            }
                            else -> {
                                // 未知对象，当成view来处理
                                clickPosition = curPosition
                                break
                            }

                        }
                    }
                }
            }
            return "[$clickPosition]"
        }
    }
}

const val NO_INDEX = -1
