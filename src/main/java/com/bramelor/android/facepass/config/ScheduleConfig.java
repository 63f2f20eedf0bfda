/*
 * Stores a photo period time in a static field, starting at 600000 ms (1000 × 60 × 10, ten
 * minutes). ConfigManager replaces it when upload_photo_period_time is present.
 */
package com.bramelor.android.facepass.config;

public class ScheduleConfig {

    /**
     * 照片留存的時間預設值
     */
    private static final int KEEP_PHOTO_PERIOD_MILLISECONDS = 1000 * 60 * 10;

    private static int UploadPeriodTime = KEEP_PHOTO_PERIOD_MILLISECONDS;

    /**
     * @param time
     * 設定照片留存的時間
     */
    public static void setUploadPeriodTime(int time) {
        UploadPeriodTime = time;
    }

    /**
     * @return UploadPeriodTime
     * 取得目前照片留存的時間
     */
    public static int getUploadPeriodTime() {
        return UploadPeriodTime;
    }
}
