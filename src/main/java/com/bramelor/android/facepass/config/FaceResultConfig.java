/*
 * Keeps the crop offset for face results. It is 200 until ConfigManager sets it from
 * face_result_crop_offset in the downloaded settings.
 */
package com.bramelor.android.facepass.config;

public class FaceResultConfig {

    public static final int CROP_OFFSET = 200;

    private static int offsetValue = CROP_OFFSET;

    /**
     * @param offset
     * 設定人臉結果裁切的offset
     */
    public static void setCropOffset(int offset) {
        offsetValue = offset;
    }

    /**
     * @return offsetValue
     * 取得目前人臉結果裁切的offset
     */
    public static int getCropOffset() {
        return offsetValue;
    }

}
