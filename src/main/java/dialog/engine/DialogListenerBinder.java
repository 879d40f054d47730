/*
 * Wraps an InitListener in a binder stub so it can be passed to the remote dialog service's init
 * call, and rejects a null listener.
 */
package dialog.engine;

import dmservice.DialogListenerStub;

public final class DialogListenerBinder extends DialogListenerStub {
    public InitListener listener;

    public DialogListenerBinder(InitListener listener) {
        if(listener==null) {
            throw new NullPointerException("DialogListener is null");
        }
        this.listener = listener;
    }
}
