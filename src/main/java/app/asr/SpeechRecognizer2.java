/*
 * Declares a remote speech recognition interface and a client proxy that turns each call into a
 * blocking Binder transaction. Every proxy method runs the same sequence: obtain a request parcel
 * and a reply parcel, write the interface descriptor, write the arguments in a fixed order,
 * transact with a method-specific code, let readException rethrow any error the service reported,
 * then recycle both parcels. The initialize call hands the service an EngineCallback binder, and
 * recognition events come back through it. The variants ending in WithIdentification add a string
 * after their other arguments.
 */
package app.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import elviro.ipc.ParcelStringWriter;
import speech2.EngineCallback;

public interface SpeechRecognizer2 extends IInterface {

    /**
     * Binder-side base type for the interface; callers reach the service through the nested proxy
     * rather than through this class.
     */
    public abstract class SpeechRecognizerStub extends Binder implements SpeechRecognizer2 {
        public static final int defaultValue = 0;

        /**
         * Client implementation whose only state is the remote binder; it sends arguments without
         * checking them first.
         */
        public static final class SpeechRecognizerProxy implements SpeechRecognizer2 {

            /**
             * Binder of the service. Every method transacts on it, so it must hold a non-null
             * binder before any call.
             */
            public IBinder remote;

            public SpeechRecognizerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void cancelRecognize() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token is written first because the receiving side checks it with
                    // enforceInterface before reading any argument, and it rejects a mismatched
                    // descriptor.
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // Code 5 names cancelRecognize in the service's dispatch, so this number must
                    // match that side exactly. Flags 0 makes the call wait for the reply.
                    if (!this.remote.transact(5, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    // Rethrows, in this thread, an exception the service wrote into the reply; it
                    // returns quietly when the reply reports success.
                    obtain2.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws; neither parcel may be used after this.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void cancelRecognizeWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // The identification string goes right after the token; a null string is
                    // allowed and reaches the service as null.
                    obtain.writeString(str);
                    // Code 12 differs from the 5 of plain cancelRecognize, so the service can tell
                    // the two variants apart.
                    if (!this.remote.transact(12, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // Code 6 selects destroy, which carries no arguments beyond the token.
                    if (!this.remote.transact(6, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void destroyWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeString(str);
                    // Code 13 selects destroyWithIdentification.
                    if (!this.remote.transact(13, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void initialize(Map map, EngineCallback engineCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // The map is size-prefixed: -1 stands for a null map, otherwise the entry
                    // count comes first so the reader knows how many entries follow. An empty map
                    // sends 0 and nothing else.
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        // ParcelStringWriter writes each entry into the request parcel as forEach
                        // visits it. The integer passed differs by method: 2 here, 1 in
                        // startRecognize and 3 in updateLexicon.
                        map.forEach(new ParcelStringWriter(obtain, 2));
                    }
                    // The callback is itself a binder, so it is sent as a strong binder the
                    // service can call back through; a null callback arrives as a null binder.
                    obtain.writeStrongBinder(engineCallback == null ? null : engineCallback);
                    // Code 1 selects initialize, which takes a raw Map, unlike the typed maps of
                    // startRecognize and updateLexicon.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void startRecognize(Map<String, String> map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        map.forEach(new ParcelStringWriter(obtain, 1));
                    }
                    // Code 2 selects startRecognize; its map uses the same count-then-entries
                    // layout as initialize.
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void stopRecognize() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // Code 3 selects stopRecognize.
                    if (!this.remote.transact(3, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void stopRecognizeWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeString(str);
                    // Code 10 selects stopRecognizeWithIdentification.
                    if (!this.remote.transact(10, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void updateLexicon(Map<String, String> map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        map.forEach(new ParcelStringWriter(obtain, 3));
                    }
                    // Code 8 selects updateLexicon.
                    if (!this.remote.transact(8, obtain, obtain2, 0)) {
                        int i = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void writeAudio(byte[] bArr, int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    // writeByteArray sends the array length and then the whole array, or -1 for
                    // null. The two ints follow unchanged and are not applied to the array on this
                    // side.
                    obtain.writeByteArray(bArr);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // Code 4 selects writeAudio; the caller waits for a reply on every audio chunk
                    // it sends.
                    if (!this.remote.transact(4, obtain, obtain2, 0)) {
                        int i3 = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void writeAudioWithIdentification(byte[] bArr, int i, int i2, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeByteArray(bArr);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // The identification string comes last, after the array and both ints, so the
                    // service must read them in that order.
                    obtain.writeString(str);
                    // Code 11 selects writeAudioWithIdentification.
                    if (!this.remote.transact(11, obtain, obtain2, 0)) {
                        int i3 = SpeechRecognizerStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void cancelRecognize() throws RemoteException;

    void cancelRecognizeWithIdentification(String str) throws RemoteException;

    void destroy() throws RemoteException;

    void destroyWithIdentification(String str) throws RemoteException;

    void initialize(Map map, EngineCallback engineCallback) throws RemoteException;

    void startRecognize(Map<String, String> map) throws RemoteException;

    void stopRecognize() throws RemoteException;

    void stopRecognizeWithIdentification(String str) throws RemoteException;

    void updateLexicon(Map<String, String> map) throws RemoteException;

    void writeAudio(byte[] bArr, int i, int i2) throws RemoteException;

    void writeAudioWithIdentification(byte[] bArr, int i, int i2, String str) throws RemoteException;
}
