/*
 * Builds an HTTP client from an optional client builder held by the Builder, and registers a
 * version-info provider with the shared registry each time an instance is created. The nested
 * Builder gathers listeners and interceptors, and puts a network-metrics factory first among the
 * interceptors.
 */
package config;

import android.content.Context;

import java.util.ArrayList;

import app.http.HttpClient;

import app.events.NetworkMetricsListener;

import app.versioninfo.VersionInfoRegistry;

public final class ConfigManager
{
    public final HttpClient config;

    public ConfigManager(Builder builder)
    {
        HttpClient.HttpClientBuilder httpBuilder = builder.configBuilder;
        // With no client builder set, the no-argument HttpClient constructor is used instead.
        this.config = (httpBuilder != null) ? new HttpClient(httpBuilder) : new HttpClient();

        VersionInfoRegistry collector = VersionInfoRegistry.getInstance();
        VersionInfoProvider provider = new VersionInfoProvider(0, this);
        // Every construction adds another provider, so the registry gets one entry per
        // ConfigManager created.
        collector.providers.add(provider);
    }

    public static final class Builder
    {
        public final ArrayList listeners;
        public final NetworkMetricsListener.Factory networkOptions;
        public HttpClient.HttpClientBuilder configBuilder;
        public ArrayList interceptors;

        public Builder(Context context)
        {
            this.listeners = new ArrayList();
            this.networkOptions = new NetworkMetricsListener.Factory(context);
            if (interceptors == null)
            {
                interceptors = new ArrayList();
            }
            interceptors.add(networkOptions);
        }
    }
}
