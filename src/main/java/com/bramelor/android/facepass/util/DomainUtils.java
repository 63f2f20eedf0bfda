/*
 * Keeps the backend base URLs in one enum constant, COM. Each static getter reads a URL from that
 * constant and passes it through localServer. When the system property facepass.server is set,
 * localServer swaps the URL's scheme and host for the property's value.
 */
package com.bramelor.android.facepass.util;

public enum DomainUtils {
    /**
     * The only constant, and the one getInstance always returns, so all getters read these five
     * URLs.
     */
    COM("https://portal.hrsuite.example/api/", "https://auth.hrsuite.example/api/", "https://auth.hrsuite.example/", "https://hrm.hrsuite.example/", "https://pt.hrsuite.example/");

    private String mPortalUrl;
    private String mAuthUrl;
    private String mAuthLoginUrl;
    private String mFrontendUrl;
    private String mPTUrl;

    DomainUtils(String mPortalUrl, String mAuthUrl, String mAuthLoginUrl, String mFrontendUrl, String mPTUrl) {
        this.mPortalUrl = mPortalUrl;
        this.mAuthUrl = mAuthUrl;
        this.mAuthLoginUrl = mAuthLoginUrl;
        this.mFrontendUrl = mFrontendUrl;
        this.mPTUrl = mPTUrl;
    }

    public static String getPortalUrl() {
        return localServer(getInstance().mPortalUrl);
    }

    public static String getAuthUrl() {
        return localServer(getInstance().mAuthUrl);
    }

    public static String getAuthLoginUrl() {
        return localServer(getInstance().mAuthLoginUrl);
    }

    public static String getFrontendUrl() {
        return localServer(getInstance().mFrontendUrl);
    }

    public static String getPTUrl(){
        return localServer(getInstance().mPTUrl);
    }

    /**
     * The one setting for servers on this machine: with the system property "facepass.server"
     * set (e.g. http://127.0.0.1:8089/), a URL's scheme and host give way to it and its path stays.
     */
    public static String localServer(String url) {
        // The property is read on every call, so setting or clearing it affects the next getter
        // call.
        String server = System.getProperty("facepass.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-z]+://[^/]+/", server.endsWith("/") ? server : server + "/");
    }

    private static DomainUtils getInstance(){
        return COM;
    }

}
