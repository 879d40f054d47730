/*
 * Calls functionName(argument) on the page through the bridge, ignoring the result; the argument
 * goes in raw, so function f with argument 1 gives f(1). Nothing runs when the bridge is null.
 */
package app.note.edit;

public final class JsCallRunnable implements Runnable
{
    @Override public final void run() {
        if (owner.editor.webBridge != null) {
            owner.editor.webBridge.execJavascript(owner.functionName + "(" + this.argument + ")", null);
        }
    }

    public final JsCallbackInvoker owner;
    public final String argument;

    public JsCallRunnable(JsCallbackInvoker caller, String args) {
        this.owner = caller;
        this.argument = args;
    }
}
