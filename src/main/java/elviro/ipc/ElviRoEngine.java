/*
 * Defines the personal TTS engine's binder interface and its client-side Proxy, which marshals
 * each call into a Parcel and sends it under a fixed transaction code. The codes are init 1,
 * startSynthesisText 2, stopSynthesis 3, destroyEngine 4, startSynthesis 5 and startSynthesisRaw
 * 6. Each Proxy method writes the interface token first, then its arguments in a fixed order that
 * the service must read in the same order. It then transacts and rethrows any exception the
 * service wrote into the reply. Listener objects travel as binders so the service can call back
 * into ResultListenerStub or SynthesisListenerStub.
 */
package elviro.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/* 自训练引擎服务建立的连接binder代理类 */
public interface ElviRoEngine extends IInterface {
	/**
	* 初始化服务
	* @param map map parameter
	* @param callback callback
	*/
	void init(Map map,ResultListener callback) throws RemoteException;

	/**
	* 开始自训练语音合成
	* @param appId application identifier
	* @param text content to synthesis
	* @param option synthesis options
	* @param listener listener callback
	*/
	void startSynthesisText(String appId, String text, String option, SynthesisListenerImpl listener)
			throws RemoteException;

	/**
	* 开始自训练语音合成
	* @param params synthesis parameter
	* @param listener listener callback
	*/
	void startSynthesis(Bundle params, SynthesisListenerImpl listener)
			throws RemoteException;

	/**
	* 开始自训练语音合成
	* @param params synthesis parameter
	* @param listener listener callback
	*/
	void startSynthesisRaw(Bundle params, SynthesisListenerImpl listener)
			throws RemoteException;

	/**
	* 结束自训练语音合成
	* @param appId application identifier
	*/
	void stopSynthesis(String appId) throws RemoteException;

	/**
	* 销毁引擎 
	*/
	void destroyEngine() throws RemoteException;

	/* Stub 用于承担binder通信的功能 */
	abstract class Stub extends Binder implements ElviRoEngine {
		public static final int FALLBACK_CODE;

		/**
		 * Token written first in every request; it must match the descriptor the service enforces,
		 * and it is the same name ElviRoClient passes to queryLocalInterface.
		 */
		private static final String DESCRIPTOR = "com.hihonor.voicekit.elviro.service.IPersonTts";

		static {
			FALLBACK_CODE = 0;
		}

		/* Proxy 用于代理binder远端服务的代理类 */
		public static final class Proxy implements ElviRoEngine {
			/**
			 * Binder of the remote service; every call goes through its transact, and asBinder
			 * returns it.
			 */
			public IBinder remote;

			public Proxy(IBinder iBinder) {
				remote = iBinder;
			}

			@Override
			public void init(Map map,ResultListener callback) throws RemoteException {
				// obtain carries the request and obtain2 the reply; both come from the Parcel pool
				// and are recycled in finally even when transact or readException throws.
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					// Map layout: an int count, or -1 for a null map, then count key/value string
					// pairs. For {"a":"1","b":"2"} the body is 2, "a", "1", "b", "2", in the map's
					// iteration order.
					if(map == null){
						obtain.writeInt(-1);
					}
					else{
						obtain.writeInt(map.size());
						map.forEach(new ParcelStringWriter(obtain,0) );
					}
					/* callback is an Object whichi need to be write in to Parcel */
					obtain.writeStrongBinder(callback == null ? null : callback);
					// Flags 0 makes this a two-way call that blocks until the service replies.
					if (!remote.transact(1, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					// Rethrows an exception the service recorded in the reply; no return value is
					// read after it.
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public void startSynthesisText(String appId0, String text, String option, SynthesisListenerImpl listener)
					throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					// Strings go in the order appId, text, option, and the service must read them
					// in that order.
					obtain.writeString(appId0);
					obtain.writeString(text);
					obtain.writeString(option);
					// Gives the service a binder through which it reports start, done, error and
					// audio events.
					obtain.writeStrongBinder(listener);
					if (!remote.transact(2, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public void stopSynthesis(String appId0) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					obtain.writeString(appId0);
					if (!remote.transact(3, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public void destroyEngine() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					if (!remote.transact(4, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public void startSynthesis(Bundle params,SynthesisListenerImpl listener) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					// A Bundle is preceded by a presence flag: 1 followed by the bundle's
					// contents, or 0 alone for null.
					if(params!=null){
						obtain.writeInt(1);
						params.writeToParcel(obtain, 0);
					}
					else{
						obtain.writeInt(0);
					}
					obtain.writeStrongBinder(listener);
					if (!remote.transact(5, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public void startSynthesisRaw(Bundle params,SynthesisListenerImpl listener) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(ElviRoEngine.Stub.DESCRIPTOR);
					if(params!=null){
						obtain.writeInt(1);
						params.writeToParcel(obtain, 0);
					}
					else{
						obtain.writeInt(0);
					}
					obtain.writeStrongBinder(listener);
					// Same layout as startSynthesis, sent under code 6 so the service handles it
					// as a separate call.
					if (!remote.transact(6, obtain, obtain2, 0)) {
						int fallback = Stub.FALLBACK_CODE;
					}
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}
}
