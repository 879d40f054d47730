/*
 * Wraps one access-method call so it can be run wherever a Callable is accepted, such as an
 * executor. call() picks one of the two static sync entry points by kind.
 */
package app.access;

import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;

import java.util.Map;
import java.util.concurrent.Callable;

public final class AccessCallable implements Callable {
    public final AbstractAccessMethod  method;
    public final String                name;
    public final Map                   params;
    public final Object                arg;

    /**
     * Selects the dispatch path in call(). Only 0 is singled out.
     */
    public final int kind;

    public AccessCallable(AbstractAccessMethod  method,
                          String                name,
                          Map                   params,
                          Object                arg,
                          int                   kind) {
        this.kind = kind;
        this.method = method;
        this.name   = name;
        this.params = params;
        this.arg    = arg;
    }

    @Override
    public Object call() {
        Object result;
        // Kind 0 goes to callPostSync. Every other value, negatives included, goes to
        // callPostSyncV2, with the same four stored arguments.
        switch(this.kind) {
            case 0:
                result = AbstractAccessMethod.callPostSync(this.method,
                        this.name, this.params, this.arg);
                return result;
            default:
                result = AbstractAccessMethod.callPostSyncV2(this.method,
                        this.name, this.params, this.arg);
                return result;
        }
    }
}
