/*
 * An event posted on EventBus after a successful fetch has stored new recommendation data.
 */
package com.lannera.operate.event;

public enum InAppOperateEvent {
    REFRESH_UI
}
