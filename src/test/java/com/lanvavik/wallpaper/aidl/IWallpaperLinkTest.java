/*
 * Calls the IWallpaperLink stub through raw Binder transactions, as a remote caller would. An
 * interface query must return the descriptor, and a local lookup must return the stub itself. A
 * first-call transaction must invoke onWallpaperLinked only when the data carries the matching
 * interface token; a counter records the callbacks.
 */
package com.lanvavik.wallpaper.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IWallpaperLinkTest {

    /**
     * The descriptor the stub answers with, and the interface token it requires before taking a
     * call.
     */
    private static final String DESCRIPTOR = "com.lanvavik.wallpaper.linked.IWallpaperAidlInterface";

    /**
     * Number of onWallpaperLinked callbacks so far.
     */
    private int links;

    private final IWallpaperLink.Stub stub = new IWallpaperLink.Stub() {
        @Override
        public void onWallpaperLinked() {
            links++;
        }
    };

    /**
     * Writes the given interface token and sends the first call code; the caller reads the reply's
     * exception to surface any failure.
     */
    private Parcel link(String token) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        Parcel reply = Parcel.obtain();
        stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        return reply;
    }

    @Test
    public void theStubCallsBackOnlyForItsOwnInterface() throws Exception {
        Parcel reply = Parcel.obtain();
        stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        assertEquals(DESCRIPTOR, reply.readString());
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));

        link(DESCRIPTOR).readException();
        assertEquals(1, links);

        try {
            // A wrong token must be refused with a SecurityException and must leave the callback
            // count at one.
            link("org.example.Other").readException();
            fail("another interface's call was taken");
        } catch (SecurityException expected) {
            assertEquals(1, links);
        }
    }
}
