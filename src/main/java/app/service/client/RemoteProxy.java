/*
 * Wraps a remote multilingual translation interface so that every call is logged with its Bundle.
 * Any RemoteException is logged and swallowed instead of thrown. Callers therefore never learn
 * from these methods whether the remote side got the call; failures show up only in the log.
 * asBinder passes straight through to the wrapped object.
 */
package app.service.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

import multilingual.remote.IMultilingualTranslation;

public final class RemoteProxy implements IMultilingualTranslation {

    public static final String TAG = RemoteProxy.class.getName();

    /**
     * Each method dereferences this without a check, so a null delegate throws
     * NullPointerException to the caller rather than being logged.
     */
    public IMultilingualTranslation delegate;

    public RemoteProxy(IMultilingualTranslation delegate) {
        this.delegate = delegate;
    }

    @Override
    public final IBinder asBinder() {
        return delegate.asBinder();
    }

    @Override
    public final void destroy(Bundle params) {
        SdkLogUtil.logVoiceInfo(TAG, "destroy, params: " + params);
        try {
            delegate.destroy(params);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void start(Bundle params) {
        SdkLogUtil.logVoiceInfo(TAG, "start, params: " + params);
        try {
            delegate.start(params);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void cancel(Bundle params) {
        SdkLogUtil.logVoiceInfo(TAG, "cancel, params: " + params);
        try {
            delegate.cancel(params);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void update(Bundle params) {
        SdkLogUtil.logVoiceInfo(TAG, "update, params: " + params);
        try {
            delegate.update(params);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void stop(Bundle params) {
        SdkLogUtil.logVoiceInfo(TAG, "stop, params: " + params);
        try {
            delegate.stop(params);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void write(Bundle params, byte[] audioData) {
        // Only the Bundle is logged; the audio bytes are forwarded untouched and never written to
        // the log.
        SdkLogUtil.logVoiceInfo(TAG, "write, params: " + params);
        try {
            delegate.write(params, audioData);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }

    @Override
    public final void init(Bundle params, CallbackStub listener) {
        SdkLogUtil.logVoiceInfo(TAG, "init, params: " + params + "listener: " + listener);
        try {
            delegate.init(params, listener);
        } catch (RemoteException e) {
            SdkLogUtil.logRemoteException(TAG, e);
        }
    }
}
