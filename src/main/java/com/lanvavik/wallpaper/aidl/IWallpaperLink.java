/*
 * Binder interface with one call, onWallpaperLinked, which is signalled once the link is set up.
 * Stub is the receiving side: its constructor registers the object under DESCRIPTOR, and
 * onTransact turns incoming transaction codes into calls on the implementation.
 */
package com.lanvavik.wallpaper.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for calling back when communication is established.
 */
public interface IWallpaperLink extends IInterface {
    /**
     * Callback when linkage is setup.
     */
    void onWallpaperLinked();

    /**
     * Binder implementation.
     */
    abstract class Stub extends Binder implements IWallpaperLink {
        /**
         * Unique binder key.
         */
        private static final String DESCRIPTOR = "com.lanvavik.wallpaper.linked"
                + ".IWallpaperAidlInterface";
        /**
         * Command to wallpaper upon linkage.
         */
        static final int TRANSACTION_onWallpaperLinked = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor. The link code first checks the
            // caller's interface token, which throws on a mismatch, then calls onWallpaperLinked
            // and writes a no-exception reply. Any other code falls through to Binder's default
            // handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onWallpaperLinked:
                    data.enforceInterface(DESCRIPTOR);
                    this.onWallpaperLinked();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
