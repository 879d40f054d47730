/*
 * Named component that applies its own settings to an OkHttpClient builder.
 */
package app.engine.api;

import okhttp3.OkHttpClient;

public interface ResultListener extends NamedItem {

    void setListener(OkHttpClient.Builder resultListener);

}
