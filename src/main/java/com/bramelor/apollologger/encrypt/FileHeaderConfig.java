package com.bramelor.apollologger.encrypt;

/**
 * Describes the app and device a log file came from. ApolloLoggerDecryptor writes chainAllInfo()
 * at the top of every decrypted log, before the log lines. Fields that are not set stay "".
 */
public class FileHeaderConfig {
    private String appName = "";

    private String appVersion = "";

    private String phoneModel = "";

    private String osVersion = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * One "name: value" line per field, then an empty line, e.g.
     * "App Name: FacePass\nApp Version: 2.5.4_71\nPhone Model: Google Pixel\nOS Version: 11\n\n".
     */
    public String chainAllInfo() {
        return "App Name: " + appName + "\n"
                + "App Version: " + appVersion + "\n"
                + "Phone Model: " + phoneModel + "\n"
                + "OS Version: " + osVersion + "\n\n";
    }
}
