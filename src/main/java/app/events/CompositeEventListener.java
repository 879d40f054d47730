/*
 * Fans out every OkHttp call event to an ordered list of child EventListener instances, so several
 * listeners can observe one Call through one listener. Each override checks that the list is
 * non-null and non-empty, passes the same arguments to every child in list order, and then calls
 * the inherited EventListener method last. The nested Factory builds one child per registered
 * factory for each new Call and wraps them in a fresh composite. Children therefore belong to one
 * call, while the factory list is shared by all calls.
 */
package app.events;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Notificación a todos activos
 */
public final class CompositeEventListener extends EventListener {

    /**
     * Children in dispatch order. The reference is final but the list itself stays mutable, and
     * null is tolerated because every override checks for it before iterating.
     */
    public final List<EventListener> listeners;

    /**
     * Stores the given list itself rather than a copy, so adds or removes made later through the
     * caller's reference change who is notified. The raw ArrayList parameter means element types
     * are not checked at compile time.
     */
    public CompositeEventListener(ArrayList arrayList) {
        this.listeners= arrayList;
    }

    @Override
    public final void cacheConditionalHit(Call call, Response cachedResponse) {
        // Every override uses this guard: a null or empty list skips the loop, and only the
        // inherited method runs. If a child throws, the loop stops there, later children and the
        // super call are not reached, and the exception propagates to the caller.
        if (listeners != null && !listeners.isEmpty()) {
            // Example with children [a, b]: a.cacheConditionalHit runs, then
            // b.cacheConditionalHit, then super.cacheConditionalHit.
            for (EventListener listener : listeners) {
                listener.cacheConditionalHit(call, cachedResponse);
            }
        }
        // The inherited call comes after all children, never before them, here and in every
        // override below.
        super.cacheConditionalHit(call, cachedResponse);
    }

    @Override
    public final void cacheHit(Call call, Response response) {
        // The same Response reference reaches every child in turn and then super.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.cacheHit(call, response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public final void cacheMiss(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.cacheMiss(call);
            }
        }
        super.cacheMiss(call);
    }

    /**
     * Runs each child's callEnd exactly once per event, in list order, with nothing added or
     * filtered.
     */
    @Override
    public final void callEnd(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callEnd(call);
            }
        }
        super.callEnd(call);
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        // The same IOException instance goes to each child and to super. Nothing is caught or
        // wrapped here.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callFailed(call, ioe);
            }
        }
        super.callFailed(call, ioe);
    }

    @Override
    public final void callStart(Call call) {
        // Children see callStart in list order, so with [a, b], a always sees the start of a call
        // before b does.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callStart(call);
            }
        }
        super.callStart(call);
    }

    @Override
    public final void canceled(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.canceled(call);
            }
        }
        super.canceled(call);
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // The address, proxy and protocol are forwarded unchanged and in the same argument order
        // to each child.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // All five arguments, including the IOException, pass through unchanged. The composite
        // records no failure state of its own.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectStart(call, inetSocketAddress, proxy);
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public final void connectionAcquired(Call call, Connection connection) {
        // The same Connection reference is handed to every child. connectionReleased below follows
        // the same path.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectionAcquired(call, connection);
            }
        }
        super.connectionAcquired(call, connection);
    }

    @Override
    public final void connectionReleased(Call call, Connection connection) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectionReleased(call, connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    @Override
    public final void dnsEnd(Call call, String hostname, List<InetAddress> addresses) {
        // Every child receives the same addresses list instance, so a child that changes that list
        // changes what later children and super see.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.dnsEnd(call, hostname, addresses);
            }
        }
        super.dnsEnd(call, hostname, addresses);
    }

    @Override
    public final void dnsStart(Call call, String hostname) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.dnsStart(call, hostname);
            }
        }
        super.dnsStart(call, hostname);
    }

    @Override
    public final void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        // As with dnsEnd, one proxies list instance is shared by all children and super.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.proxySelectEnd(call, url, proxies);
            }
        }
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public final void proxySelectStart(Call call, HttpUrl url) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.proxySelectStart(call, url);
            }
        }
        super.proxySelectStart(call, url);
    }

    @Override
    public final void requestBodyEnd(Call call, long bytesWritten) {
        // bytesWritten is passed to each child as received. The counts are not summed or adjusted
        // across children.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestBodyEnd(call, bytesWritten);
            }
        }
        super.requestBodyEnd(call, bytesWritten);
    }

    @Override
    public final void requestBodyStart(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    @Override
    public final void requestFailed(Call call, IOException ioe) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestFailed(call, ioe);
            }
        }
        super.requestFailed(call, ioe);
    }

    @Override
    public final void requestHeadersEnd(Call call, Request httpRequest) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestHeadersEnd(call, httpRequest);
            }
        }
        super.requestHeadersEnd(call, httpRequest);
    }

    @Override
    public final void requestHeadersStart(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        // byteCount reaches each child unchanged, exactly like requestBodyEnd.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseBodyEnd(call, byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public final void responseBodyStart(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public final void responseFailed(Call call, IOException ioe) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseFailed(call, ioe);
            }
        }
        super.responseFailed(call, ioe);
    }

    @Override
    public final void responseHeadersEnd(Call call, Response httpResponse) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseHeadersEnd(call, httpResponse);
            }
        }
        super.responseHeadersEnd(call, httpResponse);
    }

    @Override
    public final void responseHeadersStart(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    @Override
    public final void satisfactionFailure(Call call, Response response) {
        // Forwards the Response unchanged, following the same ordering rule as the other cache
        // events.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.satisfactionFailure(call, response);
            }
        }
        super.satisfactionFailure(call, response);
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        // The Handshake reference is shared by all children and then passed to super.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.secureConnectEnd(call, handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public final void secureConnectStart(Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.secureConnectStart(call);
            }
        }
        super.secureConnectStart(call);
    }

    /**
     * Supplies a CompositeEventListener per Call, built from the registered child factories each
     * time create is invoked.
     */
    public final static class Factory implements EventListener.Factory {

        /**
         * Public and non-final, so the list can be replaced. create reads the field on every
         * invocation, so a replacement affects only calls created afterward.
         */
        public List<EventListener.Factory> factories;

        /**
         * Keeps the caller's list itself without copying, so later changes to it apply to future
         * create calls.
         */
        public Factory(ArrayList arrayList) {
            this.factories= arrayList;
        }

        @Override
        public final EventListener create(Call call) {
            // A new list for each call, so listeners made for different calls never share one
            // composite.
            ArrayList<EventListener> listeners =  new ArrayList<>();

            // A null or empty factories list yields a composite with no children, and each event
            // then reaches only the inherited methods.
            if (factories!=null && !factories.isEmpty()) {
                for (EventListener.Factory factory:factories) {
                    // Children keep factory order: factories [f1, f2] give listeners
                    // [f1.create(call), f2.create(call)]. Each factory's result is added exactly
                    // as returned.
                    listeners.add(factory.create(call));
                }
            }
            // The composite receives this local list, and no other reference to it is kept here,
            // so its children stay fixed for the life of the call.
            return new CompositeEventListener(listeners);
        }
    }
}
