/*
 * Static build settings: debug off, platform "all", version 2.5.4 with code 71, and the hotfix
 * Tinker ID.
 */
package com.bramelor.android.facepass.app;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String PLATFORM = "all";
    public static String VERSION_NAME = "2.5.4";
    public static int VERSION_CODE = 71;
    public static String TINKER_ID = "2.5.4"; //hotfix id
}
