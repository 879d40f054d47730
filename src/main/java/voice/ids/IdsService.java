/*
 * Defines a remote interface whose calls each take a string and return a string, plus a proxy that
 * turns each call into a Binder transaction. Each proxy method writes the interface token and then
 * its single String argument. It sends them with a fixed transaction code, checks the reply for a
 * remote exception and then reads a String result. IdsServiceClient wraps either a same-process
 * implementation or this proxy in IdsServiceForwarder.
 */
package voice.ids;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IdsService extends IInterface {

    /**
     * Abstract, so it is never created directly; it groups the proxy class and DEFAULT_CODE.
     */
    abstract class IdsServiceStub extends Binder implements IdsService {
        public static final int DEFAULT_CODE = 0;

        /**
         * Used when the binder's object is not in this process. Each call passes flags 0, so it
         * blocks the calling thread until the remote side has filled the reply.
         */
        public static final class IdsServiceProxy implements IdsService {
            /**
             * Every transaction goes to this binder, and asBinder returns it unchanged.
             */
            public IBinder remote;

            public IdsServiceProxy(IBinder remoteBinder) {
                this.remote = remoteBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final String update(String input) {
                try {
                    // Parcels come from the platform pool; the finally block recycles both, even
                    // when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The interface token goes ahead of the argument and is the same
                        // descriptor string that IdsServiceClient passes to queryLocalInterface.
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Code 1 selects update. Whatever transact returns, execution goes on to
                        // read the reply.
                        if (!this.remote.transact(1, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        // The reply starts with an exception header, so readException must come
                        // before readString; if the remote side threw, the exception is raised
                        // here and no result is read.
                        reply.readException();
                        // The remote result string, which may be null.
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Any Throwable, including the checked RemoteException from transact, leaves
                    // this method unwrapped even though the method declares none.
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String updateHotWords(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Same layout as update, with transaction code 2.
                        if (!this.remote.transact(2, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String query(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 3.
                        if (!this.remote.transact(3, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String delete(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 4.
                        if (!this.remote.transact(4, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String queryHotWords(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 5.
                        if (!this.remote.transact(5, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String deleteHotWords(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 6.
                        if (!this.remote.transact(6, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String updateDialogHistory(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 8; no method in this proxy sends code 7.
                        if (!this.remote.transact(8, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String queryDialogHistory(String input) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        data.writeString(input);
                        // Transaction code 9.
                        if (!this.remote.transact(9, data, reply, 0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void destroy() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                        // Code 10 carries only the interface token and no argument.
                        if (!this.remote.transact(10, data, reply,
                                0)) {
                            int unused = IdsServiceStub.DEFAULT_CODE;
                        }

                        // No result is read, but readException still raises a failure reported by
                        // the remote side.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions such as RemoteException without declaring them.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // Because of erasure the cast does nothing at run time, so the original Throwable
                // is thrown as it is. The RuntimeException return type only lets callers write
                // throw rethrow(...); no value is ever returned.
                throw (T) thrown;
            }
        }
    }

    /**
     * Each data method sends one string and returns the remote reply. The proxy maps them, in
     * declaration order, to transaction codes 1 to 6, 8 and 9.
     */
    String update(String input);

    String updateHotWords(String input);

    String query(String input);

    String delete(String input);

    String queryHotWords(String input);

    String deleteHotWords(String input);

    String updateDialogHistory(String input);

    String queryDialogHistory(String input);

    /**
     * Takes and returns nothing; the proxy sends it as code 10.
     */
    void destroy();
}
