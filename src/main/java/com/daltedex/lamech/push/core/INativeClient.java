/*
 * A single yes/no check per event; fromNewArrival tells the implementation whether the event is a
 * new arrival, and PresentationSystem supplies that implementation.
 */
package com.daltedex.lamech.push.core;

import android.os.RemoteException;

import com.daltedex.lamech.push.model.LamechEvent;

/**
 * The app side of the push core: tells whether an event's data is one the app can take.
 */
public interface INativeClient {
    boolean checkSchema(LamechEvent event, boolean fromNewArrival) throws RemoteException;
}
