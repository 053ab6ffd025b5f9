/*
 * Snapshot processor for lags spent inside non-app code called from app code. It keeps the call
 * chain two samples share and reduces it to the non-app frame called directly by the innermost
 * shared app frame, followed by that app frame and everything below it. describe turns that result
 * into a readable label, and the lag type it reports is API.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;

import java.util.LinkedList;

/**
 * 处理API行代码
 */
class SnapProcessorApi extends BaseSnapProcessor implements StackTraceSnapshot.SnapMethodProcessor {

    SnapProcessorApi(StackTraceSnapshot.SnapMethodProcessorHelper helper, String packagePrefix) {
        super(helper, packagePrefix);
    }

    /**
     * Arrays are top-first, so the common part is collected from the bottom up; addFirst keeps
     * newStacks top-first. Example: common [Lib.x, Lib.y, Foo.run, ...] loses Lib.x and Lib.y,
     * then Lib.y is put back, giving [Lib.y, Foo.run, ...]. Returns null when either stack is
     * null, when fewer than two frames are left, or when no non-app frame was stripped.
     */
    @Override
    public StackTraceElement[] mergeStacks(StackTraceElement[] lastStack, StackTraceElement[] stack) {
        if (lastStack == null || stack == null) {
            return null;
        }

        LinkedList<StackTraceElement> newStacks = new LinkedList<>();
        for (int i = 0; i < Math.min(stack.length, lastStack.length); ++i) {
            StackTraceElement element = stack[stack.length - i - 1];
            if (!StackTraceSnapshot.isSameMethod(element, lastStack[lastStack.length - i - 1])) {
                break;
            }
            newStacks.addFirst(element);
        }

        StackTraceElement apiMethod = null;
        while (newStacks.size() > 1 && !isInApp(newStacks.get(0))) {
            apiMethod = newStacks.removeFirst();
        }
        if (newStacks.size() < 2 || apiMethod == null) {
            return null;
        }

        newStacks.addFirst(apiMethod);

        StackTraceElement in = newStacks.get(1);
        // An unexpected shape is only logged; the merged stack is still returned.
        if (!isInApp(in) || isInApp(apiMethod)) {
            if (MonitorCompat.getInstance().isEnabled()) {
                Log.i("LagMonitor", String.format("merge API error. api=[%s] inapp=[%s]", StackTraceSnapshot.formatElement(apiMethod), StackTraceSnapshot.formatElement(in)));
            }
        }

        return newStacks.toArray(new StackTraceElement[0]);
    }

    @Override
    public String describe(StackTraceElement[] stack) {
        // Element 0 is read as the API frame and element 1 as its caller, which matches the layout
        // mergeStacks produces.
        if (stack == null || stack.length < 2) {
            return "";
        }

        StackTraceElement api = stack[0];
        StackTraceElement inApp = stack[1];
        if (!isInApp(inApp)) {
            return String.format("(%s.%s)", inApp.getClassName(), inApp.getMethodName());
        }
        return String.format("(%s.%s) called by (%s)", api.getClassName(), api.getMethodName(), StackTraceSnapshot.formatElement(inApp));
    }

    private boolean isInApp(StackTraceElement element) {
        LooperMonitor.METHOD_TYPE type = helper.getMethodType(element);
        return type == LooperMonitor.METHOD_TYPE.INAPP || type == LooperMonitor.METHOD_TYPE.INAPP_WILDCARD;
    }

    @Override
    public LooperMonitor.LAG_TYPE getLagType() {
        return LooperMonitor.LAG_TYPE.API;
    }

    @Override
    public String getName() {
        return "  API";
    }

    @Override
    public void reset() {

    }
}
