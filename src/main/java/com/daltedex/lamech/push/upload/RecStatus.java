/*
 * PASS and BLOCK carry the strings sent as an upload's status. The nested Info holds the strings
 * for the kinds of block, and each is read through getContent in the same way.
 */
package com.daltedex.lamech.push.upload;

/**
 * Receive status of a push, with the reason it was blocked.
 */
public enum RecStatus {
    PASS("pass"),
    BLOCK("block");

    private final String content;

    RecStatus(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public enum Info {
        BLOCK_EXPIRE("expire"),
        BLOCK_PARSE_FAIL("parse_fail"),
        BLOCK_SUPPORT_FAIL("support_fail");

        private final String content;

        Info(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
