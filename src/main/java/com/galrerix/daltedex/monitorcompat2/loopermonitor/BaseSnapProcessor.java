/*
 * Shared base for snapshot processors: keeps the helper that classifies stack frames and the
 * package prefix the processor was built with.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

/**
 * 基类，持有方法类型判断 helper 和名称
 */
abstract class BaseSnapProcessor {
    protected StackTraceSnapshot.SnapMethodProcessorHelper helper;
    protected String packagePrefix;


    BaseSnapProcessor(StackTraceSnapshot.SnapMethodProcessorHelper helper, String packagePrefix) {
        this.helper = helper;
        this.packagePrefix = packagePrefix;
    }
}
