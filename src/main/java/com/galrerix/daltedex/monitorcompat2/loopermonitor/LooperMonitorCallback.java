package com.galrerix.daltedex.monitorcompat2.loopermonitor;

public interface LooperMonitorCallback {
    /**
     * UI线程卡顿
     *
     * @param msgId    卡顿的 message id
     * @param lagType  卡顿类型
     * @param stack    卡顿时，UI线程的堆栈。
     * @param cost     卡顿的时间.
     */
    public void reportLag(long msgId, LooperMonitor.LAG_TYPE lagType, StackTraceElement[] stack, double cost);

    /**
     * Classifies a frame as in-app or not; snapshot processors use it to pick the frames they
     * report.
     */
    public LooperMonitor.METHOD_TYPE getMethodType(StackTraceElement element);

    /**
     * debug日志
     */
    public void onDebugLog(int priority, String text);

    /**
     * Looper message 刚开始运行，在即将调用 dispatchMessage() 之前
     */
    void onMessageStart(long messageId);

    /**
     * Looper message 运行结束，即调用 dispatchMessage() 返回后
     */
    void onMessageStop(long messageId);

    /**
     * Gets the share of recent time, in percent, that the main thread spent on messages; values
     * can exceed 100 when one message outlasts the window.
     */
    void onLagPercent(int percent);
}
