/*
 * Defines a Binder interface for text parsing and contact processing on a remote service, with
 * Proxy2 as the client side that marshals calls into Parcels. Each proxy method writes the
 * interface token and then its arguments in a fixed order. It sends a synchronous transaction,
 * rethrows any exception the remote side reported, and then reads the result.
 */
package app.nlu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.HashMap;

public interface INLUService2 extends IInterface {

    String parse(String text, String grammar, String lexicon, HashMap config) throws RemoteException;

    ParcelFileDescriptor participleContacts(ParcelFileDescriptor fileDescriptor, String grammar, HashMap param) throws RemoteException;

    abstract class Stub extends Binder implements INLUService2 {
        public static final int defaultCode = 0;

        public static final class Proxy2 implements INLUService2 {
            public IBinder mRemote;

            public Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public String parse(String text, String grammar, String lexicon, HashMap config) throws RemoteException {
                // Both parcels are taken from the pool and recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order must match the remote side's read order exactly. Transaction
                    // code 1 selects parse.
                    data.writeInterfaceToken("com.hihonor.voicekit.nlu.service.INLUService");
                    data.writeString(text);
                    data.writeString(grammar);
                    data.writeString(lexicon);
                    data.writeMap(config);
                    if (!this.mRemote.transact(1, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    // Rethrows an exception written by the remote side before the string result is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor participleContacts(ParcelFileDescriptor pfd, String grammar, HashMap config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.nlu.service.INLUService");
                    // A fixed command string comes before the descriptor.
                    data.writeString("PARTICIPLE_CONTACT");
                    // The nullable descriptor is preceded by a 1/0 presence flag. The reply is
                    // read the same way, so a 0 flag returns null.
                    if (pfd != null) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(grammar);
                    data.writeMap(config);
                    // Transaction code 3 selects this call.
                    if (!this.mRemote.transact(3, data, reply, 0)) {
                        int i = defaultCode;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
