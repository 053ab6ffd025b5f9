/*
 * AspectJ advice that runs before the visibility and lifecycle methods of support-library
 * fragments in classes annotated with TraceFragment, and reports each call to the tracer's
 * analyzer. Each advice first returns early when the target is not a Fragment, then reads the
 * first argument where the method has one. Becoming visible or shown goes to onFragmentCreate,
 * becoming invisible or hidden goes to onFragmentStart, and onResume and onPause go to the
 * analyzer calls with the same names.
 */
package com.daltedex.matrix.tracer.fragment

import android.support.v4.app.Fragment
import com.daltedex.matrix.tracer.Tracer
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Before

@Aspect
class FragmentAspect {

    @Before("execution(* android.support.v4.app.Fragment.setUserVisibleHint(..)) && within(@com.daltedex.matrix.tracer.annotation.TraceFragment *)")
    fun onSetUserVisibleHint(joinPoint: JoinPoint) {
        if (joinPoint.target !is Fragment) {
            return
        }
        // The first argument is setUserVisibleHint's boolean; true means the fragment is now
        // visible to the user.
        val visible = joinPoint.args[0] as Boolean
        if (visible) {
            Tracer.getInstance().traceManager.analyzer.onFragmentCreate(joinPoint.target as Fragment)
        } else {
            Tracer.getInstance().traceManager.analyzer.onFragmentStart(joinPoint.target as Fragment)
        }
    }

    @Before("execution(* android.support.v4.app.Fragment.onHiddenChanged(..)) && within(@com.daltedex.matrix.tracer.annotation.TraceFragment *)")
    fun onHiddenChanged(joinPoint: JoinPoint) {
        if (joinPoint.target !is Fragment) {
            return
        }
        val hidden = joinPoint.args[0] as Boolean
        // The flag is the reverse of visibility, so false (shown) takes the same branch as a true
        // visible hint.
        if (!hidden) {
            Tracer.getInstance().traceManager.analyzer.onFragmentCreate(joinPoint.target as Fragment)
        } else {
            Tracer.getInstance().traceManager.analyzer.onFragmentStart(joinPoint.target as Fragment)
        }
    }

    @Before("execution(* android.support.v4.app.Fragment.onResume()) && within(@com.daltedex.matrix.tracer.annotation.TraceFragment *)")
    fun onResume(joinPoint: JoinPoint) {
        if (joinPoint.target !is Fragment) {
            return
        }
        Tracer.getInstance().traceManager.analyzer.onFragmentResume(joinPoint.target as Fragment)
    }

    @Before("execution(* android.support.v4.app.Fragment.onPause()) && within(@com.daltedex.matrix.tracer.annotation.TraceFragment *)")
    fun onPause(joinPoint: JoinPoint) {
        if (joinPoint.target !is Fragment) {
            return
        }
        Tracer.getInstance().traceManager.analyzer.onFragmentPause(joinPoint.target as Fragment)
    }

}
