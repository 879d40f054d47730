/*
 * Callback with two hooks: one receives a GrsResult, the other signals a refresh.
 */
package app.grs.client;

import app.grs.service.GrsResult;

public interface GrsCallback {
    void onResult(GrsResult grsResult);

    void onRefresh();
}
