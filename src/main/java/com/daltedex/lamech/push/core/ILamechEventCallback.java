/*
 * A callback pair for one display attempt; both methods declare RemoteException, as binder-facing
 * interfaces do.
 */
package com.daltedex.lamech.push.core;

import android.os.RemoteException;

/**
 * Told when an event's display was committed (onSuccess) and, always, when the attempt ended.
 */
public interface ILamechEventCallback {
    void onSuccess() throws RemoteException;

    void onComplete() throws RemoteException;
}
