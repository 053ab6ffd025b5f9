package com.daltedex.veeu.tracker;

public class VeeuApplicationTracker {
    private static final VeeuApplicationTracker sIns = new VeeuApplicationTracker();

    public static VeeuApplicationTracker getIns() {
        return sIns;
    }
}
