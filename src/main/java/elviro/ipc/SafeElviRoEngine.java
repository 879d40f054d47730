/*
 * Wraps an ElviRoEngine so callers get argument checks and no checked exceptions. Each method
 * first throws NullPointerException for its required nulls, then delegates, and a RemoteException
 * from the delegate is logged and swallowed. Because failures are only logged, a caller gets no
 * return signal that a remote call failed; errors can still arrive through the listeners.
 */
package elviro.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

import java.util.Map;

/* 自训练引擎的安全代理，校验参数并捕获远程调用异常 */
public final class SafeElviRoEngine implements ElviRoEngine {
	public static final String TAG = SafeElviRoEngine.class.getSimpleName();

    /**
     * Delegate; it is null when ElviRoClient resolved a null binder, and then each call throws
     * NullPointerException, which these methods do not catch.
     */
    public final ElviRoEngine engine;

    public SafeElviRoEngine(ElviRoEngine engine) {
        this.engine = engine;
    }

	@Override
    public void init(Map map,ResultListener callback) {
        // Both the map and the listener are required here, even though Proxy.init can encode a
        // null map as -1.
        if (map == null || callback == null){
			throw new NullPointerException("init parameters or listener is null");
		}
        try {
            engine.init(map, callback);
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK init exception:" +  e.getMessage());
		}
    }

	@Override
    public void startSynthesisText(String appId0, String text, String option, SynthesisListenerImpl listener) {
        // The listener is not checked and is passed through as given.
        if (null == appId0 || null == text || null == option) {
            throw new NullPointerException("synthesis param is null");
        }
        try {
            engine.startSynthesisText(appId0, text, option, listener);
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK start synthesis exception:" +  e.getMessage());
		}
    }

	@Override
    public void stopSynthesis(String appId0) {
        if (appId0 == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        try {
            engine.stopSynthesis(appId0);
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK stop synthesis exception:" +  e.getMessage());
		}
    }

	@Override
    public void destroyEngine() {
        try {
            engine.destroyEngine();
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK destroy engine exception:" +  e.getMessage());
		}
    }

	@Override
    public void startSynthesis(Bundle bundle,SynthesisListenerImpl listener) {
        // Only the bundle is checked; the listener is passed through.
        if (bundle == null) {
            throw new NullPointerException("synthesis bundle or listener is null");
        }
       try {
            engine.startSynthesis(bundle, listener);
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK start synthesis exception:" +  e.getMessage());
		}
    }

	@Override
    public void startSynthesisRaw(Bundle bundle,SynthesisListenerImpl listener) {
       // No argument checks: a null bundle reaches the delegate, and a Proxy delegate sends it as
       // the 0 marker.
       try {
            engine.startSynthesisRaw(bundle, listener);
        } catch (RemoteException e) {
			SdkLogUtil.logElviRoError(TAG,"PERSONAL_TTS_SDK start synthesis exception:" +  e.getMessage());
		}
    }

	@Override
    public IBinder asBinder() {
        return null;
    }
}
