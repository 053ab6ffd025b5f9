/*
 * No-op usage sink: every recordEvent overload accepts its arguments and discards them, so nothing
 * is stored or sent. It fills the IUsage slot wherever an implementation is required but events
 * should simply be dropped, including the map events the recommend views send.
 */
package com.lannera.operate.sdk.dummy;

import com.lannera.operate.sdk.IUsage;

import java.util.Map;

public class DummyUsage implements IUsage {
    @Override
    public void recordEvent(String eventType) {

    }

    @Override
    public void recordEvent(String eventType, String eventValue) {

    }

    @Override
    public void recordEvent(String eventType, Map map) {

    }

    @Override
    public void recordEvent(String eventType, int eventValue) {

    }

    @Override
    public void recordEvent(String eventType, float eventValue) {

    }

    @Override
    public void recordEvent(String eventType, long eventValue) {

    }

    @Override
    public void recordEvent(String eventType, double eventValue) {

    }

    @Override
    public void recordEvent(String eventType, boolean eventValue) {

    }
}
