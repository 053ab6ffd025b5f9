/*
 * Backs a pager with a fixed list of pages, each given as a fragment class and a title. getItem
 * makes a page's fragment by class name the first time it is asked for and keeps it in fragments.
 * instantiateItem records whichever fragment the manager actually attached, new or restored, so
 * getFragments reports the live ones.
 */
package step.tracker.pedometer.stepcounter.reform.trends

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * A pager of fixed pages, each a fragment class with its tab title; each page's fragment is made
 * once, when the pager first asks for it, and kept.
 */
class DefaultFragmentPageAdapter2(
    private val context: Context,
    fm: FragmentManager,
    private vararg val pages: Page
) : FragmentPagerAdapter(fm) {

    /**
     * One slot per page, null until that page's fragment is created or restored.
     */
    private val fragments = arrayOfNulls<Fragment>(pages.size)

    class Page(val fragmentClass: Class<out Fragment>, val title: String)

    override fun getItem(position: Int): Fragment {
        // Fragment.instantiate builds the fragment by reflection, so each page class needs a
        // public constructor with no arguments.
        return fragments[position] ?: Fragment.instantiate(context, pages[position].fragmentClass.name)
            .also { fragments[position] = it }
    }

    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
        // A fragment the manager restored stands in for the one this adapter would make.
        return super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title

    /** The pages' fragments by position; a page not yet shown is null. */
    fun getFragments(): List<Fragment?> = fragments.asList()
}
