/*
 * Status strings for the action stage of a push; reportClickStatus uploads getContent of the
 * status and, when given, of its info.
 */
package com.daltedex.lamech.push;

/**
 * Action status of a shown push: clicked or cleared, with what the click did.
 */
public enum ActStatus {
    /**
     * Only CLICK also marks the push's event in PresentationManager, and only when analyze info is
     * given.
     */
    CLICK("click"),
    CLEAN("clean");

    private final String content;

    ActStatus(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public enum Info {
        /** Returned by a click handler that reports no status. */
        PLACEHOLDER("placeholder"),
        CLICK_OPEN_APP("open_app"),
        CLICK_OPEN_URL("open_url");

        private final String content;

        Info(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
