/*
 * Holds the base URL and the three timeouts, in seconds, that ApiClient applies. A timeout that is
 * never set stays 0.
 */
package app.base.core.feature.net;

/**
 * Settings of the Speedy network client: the server's base URL and the timeouts in seconds.
 */
public class SpeedyConfig {

    /** Base URL of the app's server; ends with "/". */
    public String baseUrl;

    public int readTimeout;
    public int writeTimeout;
    public int connectTimeout;

    public SpeedyConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
