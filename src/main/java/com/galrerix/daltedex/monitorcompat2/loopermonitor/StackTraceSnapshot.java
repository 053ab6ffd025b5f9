/*
 * Tracks one lag candidate on a looper's thread. Each takeSnapshot call samples that thread's
 * stack, and from the second sample on asks the SnapMethodProcessor to merge it with the stack
 * kept so far. A successful merge replaces the kept stack, adds to count and moves endTime; a null
 * merge returns true, telling the caller the current message's lag stack is finished. start clears
 * state through reset, which also resets the processor, and takes the first sample.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.os.Looper;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;

import java.util.Locale;

class StackTraceSnapshot {
    private Looper looper;
    private long msgId;
    private int count;
    private long startTime; // ms
    private long endTime; // ms
    private StackTraceElement[] stack;
    private SnapMethodProcessor processor;
    /**
     * Static, so every instance and formatElement use the prefix passed to the most recently
     * constructed snapshot.
     */
    private static String packagePrefix;

    /**
     * mergeStacks returns null when the samples no longer share the tracked method; the stacks it
     * returns keep the newest frame at index 0.
     */
    interface SnapMethodProcessor {
        // 栈的处理规则
        // 最后返回的栈,如果还在in app范围内，则插入到最前 (在根栈下的，和普通情况下的插入也不太一致)
        StackTraceElement[] mergeStacks(StackTraceElement[] lastStack, StackTraceElement[] currStack);

        LooperMonitor.LAG_TYPE getLagType();

        String describe(StackTraceElement[] stack);

        String getName();

        // reset重置的只是额外参数，并非第一次的栈
        void reset();
    }

    /**
     * Classifies a frame, such as in-app, for the processors' merge rules.
     */
    interface SnapMethodProcessorHelper {
        LooperMonitor.METHOD_TYPE getMethodType(StackTraceElement element);
    }

    StackTraceSnapshot(Looper looper, SnapMethodProcessor processor, String packagePrefix) {
        this.looper = looper;
        this.processor = processor;
        this.packagePrefix = packagePrefix;
    }

    long getMsgId() {
        return msgId;
    }

    long getDuration() {
        return endTime - startTime;
    }

    int getCount() {
        return count;
    }

    LooperMonitor.LAG_TYPE getLagType() {
        return processor.getLagType();
    }

    /**
     * Ignores line numbers, so two samples at different lines of one method count as the same
     * method.
     */
    static boolean isSameMethod(StackTraceElement a, StackTraceElement b) {
        return a.getClassName().equals(b.getClassName())
                && a.getMethodName().equals(b.getMethodName());
    }

    static String formatElement(StackTraceElement element) {
        return String.format(Locale.US,
                "%s.%s:%d",
                element.getClassName().replace(packagePrefix, ""),
                element.getMethodName(),
                element.getLineNumber()
        );
    }

    /**
     * Clears only this snapshot's sample state and the processor's extra state; the looper and
     * processor stay.
     */
    void reset() {
        if (MonitorCompat.getInstance().isEnabled()) Log.i("debug", "--------------------- snap.reset " + processor.getName());
        msgId = 0;
        count = 0;
        startTime = endTime = 0;
        stack = null;
        processor.reset();
    }

    void start(long timeNow) {
        reset();
        // The id passed is this.msgId, which reset() just set to 0.
        takeSnapshot(timeNow, this.msgId, false);
    }

    boolean isStarted() {
        return count > 0;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * return true means the lag stack of current message has finished
     */
    boolean takeSnapshot(long timeNow, long msgId, boolean forceDump) {
        if (MonitorCompat.getInstance().isEnabled()) Log.d("LagMonitor", String.format("- snap curMsgId=[%d] ts=[%d] forceDump=[%b]", msgId, timeNow, forceDump));
        // startTime comes only from the first sample after a reset, so later calls keep the
        // original start.
        if (!isStarted()) {
            setStartTime(timeNow);
        }

        if (MonitorCompat.getInstance().isEnabled() && this.msgId != msgId)
            Log.i("LagMonitor", String.format("- snap.START curMsgId=[%d] ts=[%d]", msgId, timeNow));

        this.msgId = msgId;
        // Called from the sampling thread, so the stack shows where the looper thread is at this
        // moment.
        StackTraceElement[] stack = looper.getThread().getStackTrace();

        // 处理 api -> inapp的case
        // 如果认为合适，则合并
        boolean removingLag = false;
        if (this.stack == null) {
            this.stack = stack;
            this.count = 1;
        } else {
            // 尝试与上一次的栈合并，合并失败则说明方法已变化
            StackTraceElement[] mergedStack = processor.mergeStacks(this.stack, stack);
            // A null merge leaves stack, count and endTime unchanged and becomes the return value.
            removingLag = mergedStack == null;

            if (mergedStack != null) {
                this.stack = mergedStack;
                this.count += 1;

                if (MonitorCompat.getInstance().isEnabled()) Log.i("LagMonitor",
                        String.format("- snap count=[%d] methodChanged=[%b] mergedStack.size=[%d] first=[%s] last=[%s]",
                                count, removingLag, mergedStack.length,
                                mergedStack.length > 0 ? formatElement(mergedStack[0]) : "",
                                mergedStack.length > 1 ? formatElement(mergedStack[mergedStack.length-1]) : ""
                        ));
            } else if (MonitorCompat.getInstance().isEnabled()) {
                Log.i("LagMonitor",
                        String.format("- snap count=[%d] methodChanged=[%b] mergedStack=[null]",
                                count, removingLag));
            }

            // 合并成功时更新结束时间；强制dump时也结束当前snap
            if (!removingLag) {
                // endTime advances only on successful merges.
                this.endTime = timeNow;

                if (forceDump) {
                    // With forceDump, a successful merge still ends the snapshot, after endTime
                    // has been updated.
                    removingLag = true;
                }
            }
        }

        return removingLag;
    }

    /**
     * True only for the message last passed to takeSnapshot, and only after at least one
     * successful merge, because the first sample sets count to 1.
     */
    boolean isLagging(long msgId) {
        if (msgId != this.msgId) {
            return false;
        }
        return count > 1;
    }

    String describeLag() {
        return String.format(Locale.US,
                "#lag# %10s id=[%3d] lagAtLeast=[%6.2f] info=[%s]",
                processor.getName() ,this.msgId, (endTime - startTime) / 1e6, processor.describe(stack));
    }

    String describeStart() {
        return String.format(Locale.US,
                "%s.start id=[%3d] info=[%s]",
                processor.getName() ,this.msgId, processor.describe(stack));
    }

    StackTraceElement[] getStack() {
        return stack;
    }
}
