/*
 * Receives the service's init result over binder and forwards it to the ResultListener's callback.
 * The constructor's attachInterface registers the object under its descriptor. onTransact then
 * dispatches by code: 1 calls onSuccess, and 2 calls onError with an int code and a message. Both
 * branches cast this to ResultListener, so a subclass other than ResultListener would fail the
 * cast on those codes.
 */
package elviro.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ResultListenerStub
 * 语音引擎初始化操作执行回调定义
 * 
 */
public abstract class ResultListenerStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.voicekit.elviro.service.IResultListener";

    /**
     * ResultListenerStub定义
     */
    public ResultListenerStub() {
        // Registers this object under DESCRIPTOR, so a queryLocalInterface with that name in this
        // process returns it directly instead of a proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * PERSONAL_TTS句柄资源响应及调用定义
     * 
     * @param code 调用方法
     * @param data 输入参数
     * @param reply 返回参数
     * @param flags 处理标签
     * @return 处理结果
     * @throws RemoteException 远程调用异常
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 2:
                // enforceInterface checks the token the sender wrote first and throws on a
                // mismatch; the int code and the message are then read in that order.
                data.enforceInterface(DESCRIPTOR);
                int tmpResult0 = data.readInt();
                String error = data.readString();
                if (!(((ResultListener) this).callback == null)) {
                    ((ResultListener) this).callback.onError(tmpResult0, error);
                }
                reply.writeNoException();
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                if (!(((ResultListener) this).callback == null)) {
                    ((ResultListener) this).callback.onSuccess();
                }
                reply.writeNoException();
                return true;
            // Answers a descriptor query by writing DESCRIPTOR, without an interface check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
        }

        // Any other code goes to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * 获取Binder对象
     * 
     * @return 当前对象
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
