/*
 * A binder interface with a single call that takes no arguments and returns nothing. Stub is the
 * server side: a subclass implements execute, and onTransact turns incoming transactions into
 * calls to it. asInterface gives callers either the Stub itself in the same process or a Proxy
 * that marshals the call across processes.
 */
package com.daltedex.business;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's service, which the polling process calls on each tick
 * (the form aidl gives it).
 */
public interface IProcessMain extends IInterface {
    void execute() throws RemoteException;

    abstract class Stub extends Binder implements IProcessMain {
        /**
         * Must be identical on both sides. The proxy writes it and enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.daltedex.business.IProcessMain";
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it within the
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IProcessMain asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder returns the Stub, which skips marshalling. A remote binder
            // gives null here and is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProcessMain) {
                return (IProcessMain) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_execute) {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                execute();
                reply.writeNoException();
                return true;
            }
            // Other codes, including the system's own transactions, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IProcessMain {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void execute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call. readException rethrows any
                    // exception the service side wrote into the reply.
                    remote.transact(TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool and are recycled in finally, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
