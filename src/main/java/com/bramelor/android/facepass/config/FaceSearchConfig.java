package com.bramelor.android.facepass.config;

public class FaceSearchConfig {

    public static final double THRESHOLD_OFFSET = 3;

    /**
     * Stays 3 until face_search_threshold_offset is loaded; any double, negative included, is
     * stored.
     */
    private static double offsetValue = THRESHOLD_OFFSET;

    /**
     * @param offset
     * 設定人臉辨識的thresholdb offset 到business layer
     */
    public static void setOffset(double offset) {
        offsetValue = offset;
    }

    /**
     * @return offsetValue
     * 取得目前人臉辨識的thresholdb offset
     */
    public static double getOffset() {
        return offsetValue;
    }

}
