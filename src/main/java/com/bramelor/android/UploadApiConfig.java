package com.bramelor.android;

import java.util.Map;

/**
 * Where and as whom the log upload services send logs. It travels between components as JSON
 * (Gson), so the field names are its keys: baseURL (server root, ending with "/"), headerMap
 * (headers of the upload request), deviceId, and requestId (empty: the upload time is used).
 */
public class UploadApiConfig {
    private String baseURL;

    private Map<String, String> headerMap;

    private String deviceId;

    private String requestId;

    public String getBaseURL() {
        return baseURL;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRequestId() {
        return requestId;
    }
}
