/*
 * Merges two stack samples of the looper thread by comparing them from the outermost frame inward,
 * keeping the shared outer frames plus the first frame where they part. mergeStacks returns null
 * unless a shared in-app frame was found and the result has at least two frames;
 * StackTraceSnapshot reads that null as the tracked method having changed. describe then prints
 * the top frame and its caller.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import java.util.LinkedList;

/**
 * 普通模式：合并两次采样的栈，保留自栈底起相同的部分，直到出现不同的方法
 */

class SnapProcessorNormal extends BaseSnapProcessor implements StackTraceSnapshot.SnapMethodProcessor {

    SnapProcessorNormal(StackTraceSnapshot.SnapMethodProcessorHelper helper, String packagePrefix) {
        super(helper, packagePrefix);
    }

    @Override
    public LooperMonitor.LAG_TYPE getLagType() {
        return LooperMonitor.LAG_TYPE.NORMAL;
    }

    @Override
    public void reset() {
    }

    /**
     * Reading index length - i - 1 walks from the bottom, and addFirst puts the newest kept frame
     * at index 0. Example: both stacks end in API frame L, then in-app A and B, then current C
     * against last D: the result is [C, B, A, L]. Equal non-in-app frames above the first shared
     * in-app frame are dropped.
     */
    @Override
    public StackTraceElement[] mergeStacks(StackTraceElement[] lastStack, StackTraceElement[] currStack) {
        if (lastStack == null || currStack == null) {
            return null;
        }
        LinkedList<StackTraceElement> newStack = new LinkedList<>();

        boolean hasSameInApp = false;
        if (currStack != null) {
            // 以最短的stack的层级为基数
            for (int i = 0; i < Math.min(currStack.length, lastStack.length); i++) {
                final StackTraceElement currMethod = currStack[currStack.length - i - 1];
                final StackTraceElement lastMethod = lastStack[lastStack.length - i - 1];
                if (!currMethod.equals(lastMethod)) {
                    // The first differing frame is taken from the current sample and ends the
                    // walk.
                    newStack.addFirst(currMethod);
                    break;
                } else {
                    if (isInApp(currMethod) && isInApp(lastMethod)) {
                        hasSameInApp = true;
                        newStack.addFirst(currMethod);
                    } else if (!hasSameInApp) { // 如果已经found inApp，说明后面的栈都是mIH/api
                        newStack.addFirst(currMethod);
                    }
                }
            }
        }

        // Without a shared in-app frame the samples count as different methods, and null makes the
        // caller end the snapshot.
        if (hasSameInApp && newStack.size() >= 2) {

            return newStack.toArray(new StackTraceElement[0]);
        } else {
            return null;
        }
    }

    @Override
    public String describe(StackTraceElement[] stack) {
        if (stack == null) {
            return "";
        }

        // Relies on mergeStacks producing stacks of at least two frames.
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
        return "  NORMAL";
    }

    private boolean isInApp(StackTraceElement element) {
        return helper.getMethodType(element) == LooperMonitor.METHOD_TYPE.INAPP;
    }

}
