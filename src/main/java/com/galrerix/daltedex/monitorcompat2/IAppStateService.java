/*
 * Binder interface with two calls that take no arguments and return nothing, signalling that the
 * app moved to the foreground or the background. The service side subclasses Stub, whose
 * onTransact checks the interface token and dispatches codes 1 and 2 to the two methods. Callers
 * wrap an IBinder with asInterface. In the same process this returns the local object. Otherwise
 * it returns a Proxy that writes the token, sends the code and rethrows any exception the other
 * side wrote.
 */
package com.galrerix.daltedex.monitorcompat2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppStateService extends IInterface {

    void onAppForeground() throws RemoteException;

    void onAppBackground() throws RemoteException;

    abstract class Stub extends Binder implements IAppStateService {
        static final int TRANSACTION_onAppForeground = 1;
        static final int TRANSACTION_onAppBackground = 2;
        private static final String DESCRIPTOR = "com.galrerix.daltedex.monitorcompat2.IAppStateService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local lookup lets in-process callers skip
         * parcelling entirely.
         */
        public static IAppStateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppStateService) {
                return (IAppStateService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION answers descriptor queries without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Code 1 equals TRANSACTION_onAppForeground, and enforceInterface rejects parcels
                // whose token does not match DESCRIPTOR.
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    onAppForeground();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    onAppBackground();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppStateService {
            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAppForeground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking two-way call, so readException can rethrow
                    // an exception the stub wrote into the reply.
                    remote.transact(TRANSACTION_onAppForeground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned on every path,
                    // including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onAppBackground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
