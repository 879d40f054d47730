/*
 * Client side of a capability engine service that offers a status check and a capability update.
 * asInterface picks an implementation for a binder: the local object when it lives in this
 * process, otherwise a proxy that turns each call into a blocking transaction. Both calls send an
 * optional request parcelable, an optional Bundle and a callback binder through which the service
 * can report back.
 */
package app.dalvidex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lannero.CheckStatusCallback;
import lannero.UpdateCapabilityCallback;

import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

public interface CapabilityEngine extends IInterface {

    abstract class CapabilityEngineStub extends Binder implements CapabilityEngine {

        public static final int defaultValue = 0;

        /**
         * Returns null for a null binder. queryLocalInterface finds an object that registered this
         * descriptor with attachInterface in the same process, so calls skip marshalling; any
         * other binder is wrapped in a new proxy.
         */
        public static CapabilityEngine asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                "com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
            // The instanceof test keeps a local object of another type from being cast; such a
            // binder falls through to the proxy.
            if (queryLocalInterface != null && (queryLocalInterface instanceof CapabilityEngine)) {
                return (CapabilityEngine) queryLocalInterface;
            }
            return new CapabilityEngineProxy(iBinder);
        }

        public static final class CapabilityEngineProxy implements CapabilityEngine {

            /**
             * Service binder that both methods transact on.
             */
            public IBinder remote;

            public CapabilityEngineProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void checkCapabilityStatus(CheckCapabilityStatusRequest checkCapabilityStatusRequest,
                                                    Bundle bundle,
                                                    CheckStatusCallback checkStatusCallback)
                throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
                    // Nullable parcelable layout: 1 followed by the request's fields, or a lone 0
                    // for null. The service reads the flag before it decides whether to read the
                    // fields.
                    if (checkCapabilityStatusRequest != null) {
                        obtain.writeInt(1);
                        // Flags 0 because this is a call argument rather than a return value.
                        checkCapabilityStatusRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The Bundle uses the same 1-or-0 presence flag and comes after the request.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The callback's binder lets the service call back into this process; with no
                    // callback, a null binder is sent.
                    obtain.writeStrongBinder(checkStatusCallback != null ? checkStatusCallback.asBinder() : null);
                    // Code 1 selects checkCapabilityStatus on the service side.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i = CapabilityEngineStub.defaultValue;
                    }
                    // Rethrows any exception the service recorded in the reply.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void updateCapability(UpdateCapabilityResRequest updateCapabilityResRequest,
                                               Bundle bundle,
                                               UpdateCapabilityCallback updateCapabilityCallback)
                throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
                    if (updateCapabilityResRequest != null) {
                        obtain.writeInt(1);
                        updateCapabilityResRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(updateCapabilityCallback != null ? updateCapabilityCallback.asBinder() : null);
                    // Code 2 selects updateCapability; its argument layout matches
                    // checkCapabilityStatus.
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int i = CapabilityEngineStub.defaultValue;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void checkCapabilityStatus(CheckCapabilityStatusRequest checkCapabilityStatusRequest,
                               Bundle bundle,
                               CheckStatusCallback checkStatusCallback) throws RemoteException;

    void updateCapability(UpdateCapabilityResRequest updateCapabilityResRequest,
                          Bundle bundle,
                          UpdateCapabilityCallback updateCapabilityCallback) throws RemoteException;
}
