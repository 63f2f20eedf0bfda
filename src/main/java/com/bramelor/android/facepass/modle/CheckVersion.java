/*
 * Wraps a version-check result. Its nested data object says whether the app needs no update, an
 * optional update or a forced one, and also carries separate punch and general flags, download
 * URLs and release notes. Every accessor reads data directly, so it must be populated before any
 * of them is called.
 */
package com.bramelor.android.facepass.modle;

import java.util.ArrayList;
import java.util.List;

public class CheckVersion {
    /**
     * data.app is compared against these codes. Any other value makes isNoUpdate, isUpdate and
     * isForceUpdate all return false.
     */
    private static final int NO_UPDATE = 0;
    private static final int UPDATE = 1;
    private static final int FORCE_UPDATE = 2;
    private Data data;

    private class Data {
        private int app;
        private boolean punch;
        private boolean general;
        private String version;
        private String apkUrl;
        private List<String> patchUrl;
        private String releaseNote;

        @Override
        public String toString() {
            return "Data{" +
                    "app=" + app +
                    ", punch=" + punch +
                    ", general=" + general +
                    ", version='" + version + '\'' +
                    ", apkUrl='" + apkUrl + '\'' +
                    ", patchUrl='" + patchUrl + '\'' +
                    ", releaseNote='" + releaseNote + '\'' +
                    '}';
        }
    }

    public boolean isNoUpdate() {
        return data.app == NO_UPDATE;
    }

    public boolean isUpdate() {
        return data.app == UPDATE;
    }

    public boolean isForceUpdate() {
        return data.app == FORCE_UPDATE;
    }

    public String getVersion() {
        return data.version;
    }

    public String getReleaseNote() {
        return data.releaseNote;
    }

    public boolean needUpdatePunch() {
        return data.punch;
    }

    public boolean needUpdateGeneral() {
        return data.general;
    }

    /**
     * A missing patch list counts as empty, so this returns false both for null and for an empty
     * list.
     */
    public boolean isPatchUpdate() {
        return getPatchList().size() > 0;
    }

    private List<String> getPatchList() {
        if (data.patchUrl == null) {
            return new ArrayList<>();
        }

        return data.patchUrl;
    }

    /**
     * Only the first patch URL is exposed, and "" is returned when there are none.
     */
    public String getPatchUrl() {
        return isPatchUpdate() ? getPatchList().get(0) : "";
    }

    public String getApkUrl() {
        return data.apkUrl;
    }

}
