/*
 * Holds the baseline Tinker ID as a public, non-final static string.
 */
package com.bramelor.android.facepass.app;

/**
 * 作為基準用的Build目及版本資訊
 */
public class BaseBuildInfo {
    public static String BASE_TINKER_ID = "2.5.4";
}
