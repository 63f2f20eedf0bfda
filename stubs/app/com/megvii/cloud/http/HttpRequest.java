/*
 * Stand-in for com.megvii.cloud.http.HttpRequest (the Face++ SDK is not served by Maven Central).
 * The app only hands it its timeouts; they are stored here (getConnectionTimeout(),
 * getReadTimeout()), in milliseconds, for a test to read. Nothing uses them for requests.
 */
package com.megvii.cloud.http;

public class HttpRequest {

    private static volatile int connectionTimeout;
    private static volatile int readTimeout;

    public static void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }
}
