/*
 * Named OkHttp stage contract: rewrite a request, run it through an interceptor chain, then
 * post-process the response.
 */
package app.engine.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface Processor extends NamedItem {

    Request convert(Request httpRequest);

    Response process(Interceptor.Chain jsonAsyncWrapper, Request httpReq);

    Response complete(Response httpResponse);
}
