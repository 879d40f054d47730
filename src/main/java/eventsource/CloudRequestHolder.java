package eventsource;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * A server-sent-events request of the voice kit: the request and its listener until connect
 * starts the stream, then the running EventSource, which cancelRequestById cancels.
 */
public class CloudRequestHolder {
    public final Request request;

    public final EventSourceListener listener;

    public volatile EventSource eventSource;

    public CloudRequestHolder(Request request, EventSourceListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void connect(OkHttpClient client) {
        eventSource = EventSources.createFactory(client).newEventSource(request, listener);
    }
}
