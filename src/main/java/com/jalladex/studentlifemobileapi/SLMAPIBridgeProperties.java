/*
 * Immutable holder for the API key, app version and service URL, with subclasses deciding whether
 * the integration development environment applies.
 */
package com.jalladex.studentlifemobileapi;

public abstract class SLMAPIBridgeProperties {
    private final String apiKey;
    private final int appVersion;
    private final String serviceURL;

    public SLMAPIBridgeProperties(String apiKey, Integer appVersion, String serviceURL) {
        this.apiKey = apiKey;
        // The Integer is unboxed here, so a null appVersion throws NullPointerException.
        this.appVersion = appVersion;
        this.serviceURL = serviceURL;
    }

    public abstract boolean isIntegrationDevEnv();

    protected String getAPIKey() {
        return apiKey;
    }

    int getAppVersion() {
        return appVersion;
    }

    protected String getServiceURL() {
        return serviceURL;
    }
}
