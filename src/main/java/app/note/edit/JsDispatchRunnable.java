/*
 * Calls the dispatcher's functionName(argument) on the page, discarding the result; the argument
 * is inserted raw, so f and "x" give f("x"). Skipped without a bridge.
 */
package app.note.edit;

public final class JsDispatchRunnable implements Runnable
{
    @Override public final void run() {
        if (owner.editor.webBridge != null) {
            owner.editor.webBridge.execJavascript(owner.functionName + "(" + this.argument + ")", null);
        }
    }

    public final JsCallbackDispatcher owner;
    public final String argument;

    public JsDispatchRunnable(JsCallbackDispatcher caller, String args) {
        this.owner = caller;
        this.argument = args;
    }
}
