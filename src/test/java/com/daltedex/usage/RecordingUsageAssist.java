/*
 * Provides a test subclass of AbsUsageAssist that aims the usage recorder at the StandInServer
 * host on one fixed port for both HTTP and HTTPS, and shortens the retry and upload delays. It
 * records upload outcomes, exceptions, activations and token swaps in volatile or copy-on-write
 * fields. A test thread can poll these with await while the recorder runs on its own threads.
 */
package com.daltedex.usage;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Test assist: points the recorder at a host and port and records what the recorder tells it. */
public class RecordingUsageAssist extends AbsUsageAssist {
    public volatile String token;
    public volatile int port;
    public volatile String tokenOnActivate;
    public final List<Boolean> finished = new CopyOnWriteArrayList<>();
    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public volatile int activations;
    /**
     * resolveCode answers 1 for a code equal to this field and passes every other code to the base
     * class.
     */
    public volatile int refuseCode = -1;

    public RecordingUsageAssist(String token, int port) {
        this.token = token;
        this.port = port;
    }

    @Override protected Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override protected String getToken() { return token; }
    @Override protected boolean isDebugMode() { return true; }
    /**
     * Each activation counts up and replaces the current token with tokenOnActivate, so a test can
     * set the token the recorder sees after it activates and check how often that happened.
     */
    @Override protected void activate() { activations++; token = tokenOnActivate; }
    @Override protected int getHttpPort() { return port; }
    @Override protected int getHttpsPort() { return port; }
    @Override protected String getServerAddress() { return standin.StandInServer.start().host(); }
    @Override protected int resolveCode(int code) { return code == refuseCode ? 1 : super.resolveCode(code); }
    @Override protected void onUploadFinished(boolean success) { finished.add(success); }
    @Override public void onException(String msg, Throwable t) { exceptions.add(t); }
    @Override protected long getRetryInterval() { return 100L; }
    @Override protected long getUploadDelay() { return 10L; }

    /**
     * Polls condition every 20 ms for up to 15 seconds and fails the test with the given label on
     * timeout; an interrupt during the sleep ends the wait with IllegalStateException.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
