/*
 * Merges two looper-thread stack samples for the root lag type by comparing frames from the
 * outermost inward: equal API frames are kept and the walk stops at the first pair of in-app
 * frames. The merge succeeds only when that pair names the same class and method, whatever the
 * lines. The result has that in-app frame on top and the shared frames beneath it. The
 * hasSameInApp field lasts across merges until reset, which StackTraceSnapshot.reset calls.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;

import java.util.LinkedList;

class SnapProcessorRoot extends BaseSnapProcessor implements StackTraceSnapshot.SnapMethodProcessor {

    /**
     * Set by a successful in-app match and cleared only by reset.
     */
    private boolean hasSameInApp;

    SnapProcessorRoot(StackTraceSnapshot.SnapMethodProcessorHelper helper, String packagePrefix) {
        super(helper, packagePrefix);
    }

    @Override
    public LooperMonitor.LAG_TYPE getLagType() {
        return LooperMonitor.LAG_TYPE.ROOT;
    }

    @Override
    public void reset() {
        hasSameInApp = false;
    }

    /**
     * Example: current [Y, X:20, L] against last [Z, X:10, L], with X in-app and L not. L is equal
     * and kept; X matches by class and method, so X:20 is added and the walk stops, giving [X:20,
     * L]. If the in-app pair names different methods, or two non-in-app frames differ first, the
     * result is null.
     */
    @Override
    public StackTraceElement[] mergeStacks(StackTraceElement[] lastStack, StackTraceElement[] currStack) {
        if (lastStack == null || currStack == null) {
            return null;
        }
        LinkedList<StackTraceElement> newStack = new LinkedList<>();

        boolean hasSame = false;

        if (currStack != null) {
            // 以最短的stack的层级为基数
            for (int i = 0; i < Math.min(currStack.length, lastStack.length); i++) {
                final StackTraceElement currMethod = currStack[currStack.length - i - 1];
                final StackTraceElement lastMethod = lastStack[lastStack.length - i - 1];

                // root下的merge比较复杂，一旦遇到相同的inApp，则处理更偏好inApp
                if (isInApp(currMethod) && isInApp(lastMethod)) {
                    // 在InApp的相同方法前，必须全都相同
                    if (StackTraceSnapshot.isSameMethod(currMethod, lastMethod)) {
                        hasSame = true;
                        hasSameInApp = true;
                        newStack.addFirst(currMethod);

                        if (MonitorCompat.getInstance().isEnabled()) Log.i("LagMonitor", String.format("hasSameInAppMethod [%s.%s]",
                            currMethod.getClassName(), currMethod.getMethodName()));

                        // Stops at the first matched in-app frame, so frames called from it never
                        // enter the merged stack.
                        break;

                    } else {
                        // Different in-app methods at the same depth leave hasSame false, so null
                        // is returned.
                        break;
                    }

                } else if (currMethod.equals(lastMethod)) {
                    // 这里不约束inApp是否相同
                    newStack.addFirst(currMethod);
                } else {
                    break;
                }
            }
        }

        // A size of two or more means at least one shared frame lies below the matched in-app
        // frame.
        if (hasSameInApp && hasSame && newStack.size() >= 2) {

            // 系统api应该不可能包含inApp的方法吧~
            final StackTraceElement first = newStack.get(0);
            final StackTraceElement second = newStack.get(1);
            // Logs only when the top frame is not in-app or the frame under it is; the stack is
            // returned either way.
            if (!isInApp(first) || isInApp(second))
                if (MonitorCompat.getInstance().isEnabled()) Log.i("LagMonitor", String.format("merge API error.  inapp=[%s] api=[%s]",
                    StackTraceSnapshot.formatElement(first),
                    StackTraceSnapshot.formatElement(second)
                ));

            return newStack.toArray(new StackTraceElement[0]);
        } else {
            return null;
        }
    }

    /**
     * Strips packagePrefix from the top frame's class and formats the caller through
     * formatElement.
     */
    @Override
    public String describe(StackTraceElement[] stack) {
        if (stack == null || stack.length < 2) {
            return "";
        }

        StackTraceElement top = stack[0];
        StackTraceElement caller = stack[1];
        return String.format("(%s.%s) called by (%s)",
                top.getClassName().replace(packagePrefix, ""),
                top.getMethodName(),
                StackTraceSnapshot.formatElement(caller)
        );
    }

    @Override
    public String getName() {
        return "ROOT";
    }

    private boolean isInApp(StackTraceElement element) {
        return helper.getMethodType(element) == LooperMonitor.METHOD_TYPE.INAPP;
    }

}
