/*
 * Status strings for the show stage of a push; reportShowStatus uploads getContent of the status
 * and, when given, of the info.
 */
package com.daltedex.lamech.push;

/**
 * Show ("ed") status of a push, with the reason a show was blocked.
 */
public enum EdStatus {
    SUCCESS("success"),
    BLOCK("block");

    private final String content;

    EdStatus(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Passed as the optional info of a show report, which may also be null.
     */
    public enum Info {
        ED_BLOCK_DISMISS("dismiss"),
        ED_BLOCK_EXPIRE("expire"),
        ED_BLOCK_TARGET("target");

        private final String content;

        Info(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
