package app.engine.api;

import l9.b0_2;
import l9.x_2;

import q9.f_2;

/**
 * A named request stage with three steps: convert a request, process it, then complete the
 * response.
 */
public interface Processor extends NamedItem {

    x_2 convert(x_2 httpRequest);

    b0_2 process(f_2 jsonAsyncWrapper, x_2 httpReq);

    b0_2 complete(b0_2 httpResponse);
}
