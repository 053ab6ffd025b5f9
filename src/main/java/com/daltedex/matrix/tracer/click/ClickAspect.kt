/*
 * Intercepts listener callbacks for clicks, checks, item clicks and selections, dialog buttons,
 * rating changes, seek-bar releases and radio-group checks, and reports a view to ClickMgr before
 * each callback runs. Every advice follows the same path: read the join point's arguments, pick a
 * View from them, call reportClick if one was found, then proceed. Six of the advices use the
 * first argument when it is a View; dialog clicks resolve a view from the dialog instead.
 */
package com.daltedex.matrix.tracer.click

import android.app.Dialog
import android.view.View
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect

@Aspect
class ClickAspect {

    companion object {
        private val aspect = ClickAspect()

        /**
         * The one aspect instance that the woven listeners hand their clicks to.
         */
        @JvmStatic
        fun getInstance(): ClickAspect = aspect
    }

    /**
     * The report is made before proceed, so a click is recorded even if the listener then throws.
     */
    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    fun aroundViewClick(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }

        // The listener's return value is not passed back; these callbacks return nothing.
        joinPoint.proceed()
    }

    @Around("execution(* android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged(..))")
    fun aroundCheckedChange(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }
        joinPoint.proceed()
    }

    @Around("execution(* android.widget.AdapterView.OnItemClickListener.onItemClick(..))")
    fun aroundItemClick(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        // For onItemClick the first argument is the AdapterView itself, so the list is reported,
        // not the tapped row.
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }

        joinPoint.proceed()
    }


    @Around("execution(* android.content.DialogInterface.OnClickListener.onClick(..))")
    fun aroundDialogClick(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        // The first argument is the dialog, not a view: an alert dialog's tapped button is
        // reported, any other dialog's window.
        val dialog = args.getOrNull(0)
        // getButton returns null when the index is not a button, for example a list item position
        // in a list dialog; the elvis operator then falls back to the decor view.
        val view = when (dialog) {
            is android.app.AlertDialog -> dialog.getButton(args[1] as Int)
            is android.support.v7.app.AlertDialog -> dialog.getButton(args[1] as Int)
            else -> null
        } ?: (dialog as? Dialog)?.window?.decorView
        if (view != null) {
            ClickMgr.getInstance().reportClick(view)
        }

        joinPoint.proceed()
    }


    @Around("execution(* android.widget.AdapterView.OnItemSelectedListener.onItemSelected(..))")
    fun aroundItemSelected(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }
        joinPoint.proceed()
    }


    @Throws(Throwable::class)
    @Around("execution(* android.widget.RatingBar.OnRatingBarChangeListener.onRatingChanged(..))")
    fun aroundRatingChanged(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }

        joinPoint.proceed()
    }

    /**
     * Only the end of a drag is reported, not each progress change.
     */
    @Around("execution(* android.widget.SeekBar.OnSeekBarChangeListener.onStopTrackingTouch(..))")
    fun aroundSeekBarStop(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }

        joinPoint.proceed()
    }

    @Around("execution(* android.widget.RadioGroup.OnCheckedChangeListener.onCheckedChanged(..))")
    fun aroundRadioGroupCheck(joinPoint: ProceedingJoinPoint) {
        val args = joinPoint.args
        // The first argument is the RadioGroup, not the checked button, so the group is reported.
        if (args.isNotEmpty() && args[0] is View) {
            ClickMgr.getInstance().reportClick(args[0] as View)
        }
        joinPoint.proceed()
    }
}
