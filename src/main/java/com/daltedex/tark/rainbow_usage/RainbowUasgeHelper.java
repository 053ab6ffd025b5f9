/*
 * Forwards usage events to the host's IRainbowUsageAssist. Each recordX method only picks the kind
 * label. record adds that label under "rainbow_kind" to the caller's own map, then passes the
 * numeric id as a string. For example, recordCounter(42, m) puts rainbow_kind=counter into m and
 * calls assist.record("42", m). A second init replaces the instance.
 */
package com.daltedex.tark.rainbow_usage;

import java.util.Map;

/**
 * Records numbered usage events of each kind through the host's assist; instance stays null until
 * init, and the host drops its events while it is.
 */
public class RainbowUasgeHelper {
    public static RainbowUasgeHelper instance;

    private final IRainbowUsageAssist assist;

    private RainbowUasgeHelper(IRainbowUsageAssist assist) {
        this.assist = assist;
    }

    public static void init(IRainbowUsageAssist assist) {
        instance = new RainbowUasgeHelper(assist);
    }

    public static RainbowUasgeHelper getInstance() {
        return instance;
    }

    private void record(String kind, int id, Map params) {
        // The caller's map is changed in place; a null map makes this call throw.
        params.put("rainbow_kind", kind);
        assist.record(String.valueOf(id), params);
    }

    public void recordEvent(int id, Map params) {
        record("event", id, params);
    }

    public void recordCounter(int id, Map params) {
        record("counter", id, params);
    }

    public void recordTimer(int id, Map params) {
        record("timer", id, params);
    }

    public void recordFlag(int id, Map params) {
        record("flag", id, params);
    }

    public void recordState(int id, Map params) {
        record("state", id, params);
    }

    public void recordLevel(int id, Map params) {
        record("level", id, params);
    }

    public void recordPhase(int id, Map params) {
        record("phase", id, params);
    }

    public void recordStep(int id, Map params) {
        record("step", id, params);
    }
}
