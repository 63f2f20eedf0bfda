package com.bramelor.android.facepass.util;

public enum DomainUtils {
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
        return getInstance().mPortalUrl;
    }

    public static String getAuthUrl() {
        return getInstance().mAuthUrl;
    }

    public static String getAuthLoginUrl() {
        return getInstance().mAuthLoginUrl;
    }

    public static String getFrontendUrl() {
        return getInstance().mFrontendUrl;
    }

    public static String getPTUrl(){
        return getInstance().mPTUrl;
    }

    private static DomainUtils getInstance(){
        return COM;
    }

}
