/*
 * Collects start and end timestamps, plus a success flag, for a face API call and a server
 * available-languages call, and formats them into one two-line log string. Each setter stamps the
 * current time and returns this, so calls can be chained in the order the requests happen.
 */
package com.bramelor.android.facepass.manager;

import com.bramelor.android.facepass.util.DateUtil;

import java.util.Calendar;

public class FaceApiLogManager {

    private static final String IS_SUCCESS = "isSuccess";
    private static final String IS_FAILURE = "isFailure";
    private static final String NULL_TIME = "nullTime";
    private static final String SPACE = "__";
    private static final String FACE_START = "FaceStart : ";
    private static final String FACE_END = "FaceEnd";
    private static final String AVAILABLE_LANGUAGE_START = "AvailableLanguageStart : ";
    private static final String AVAILABLE_LANGUAGE_END = "AvailableLanguageEnd";

    private Calendar mFaceStartCalendar;
    private Calendar mFaceEndCalendar;
    private Calendar mServerAvailableLanguagesStartCalendar;
    private Calendar mServerAvailableLanguagesEndCalendar;
    private boolean mIsSuccessFace;
    private boolean mIsSuccessAvailableLanguages;

    public FaceApiLogManager() {

    }

    public FaceApiLogManager setFaceStartCalendar() {
        this.mFaceStartCalendar = Calendar.getInstance();
        return this;
    }

    public FaceApiLogManager setServerAvailableLanguagesStartCalendar() {
        this.mServerAvailableLanguagesStartCalendar = Calendar.getInstance();
        return this;
    }

    /**
     * Records the end time and the outcome together, so the flag always matches the latest end
     * stamp.
     */
    public FaceApiLogManager setFaceEndCalendar(boolean isSuccess) {
        this.mFaceEndCalendar = Calendar.getInstance();
        this.mIsSuccessFace = isSuccess;
        return this;
    }

    public FaceApiLogManager setServerAvailableLanguagesEndCalendar(boolean isSuccess) {
        this.mServerAvailableLanguagesEndCalendar = Calendar.getInstance();
        this.mIsSuccessAvailableLanguages = isSuccess;
        return this;
    }

    /**
     * Unset timestamps print as nullTime and an unset flag prints as failure; for example, with
     * only the face call done and successful, the first line reads "FaceStart :
     * <time>__FaceEndisSuccess : <time>__" and the second reads "AvailableLanguageStart :
     * nullTime__AvailableLanguageEndisFailure : nullTime".
     */
    public String getTimeLog() {
        return FACE_START + getTime(mFaceStartCalendar) +
                SPACE +
                FACE_END + getResult(mIsSuccessFace) + " : " + getTime(mFaceEndCalendar) +
                SPACE + "\n" +
                AVAILABLE_LANGUAGE_START + getTime(mServerAvailableLanguagesStartCalendar) +
                SPACE +
                AVAILABLE_LANGUAGE_END + getResult(mIsSuccessAvailableLanguages) + " : " + getTime(mServerAvailableLanguagesEndCalendar);
    }

    /**
     * Only the four timestamps are cleared; both success flags keep their last values until the
     * matching end setter runs again.
     */
    public void reset() {
        this.mFaceStartCalendar = null;
        this.mFaceEndCalendar = null;
        this.mServerAvailableLanguagesStartCalendar = null;
        this.mServerAvailableLanguagesEndCalendar = null;
    }

    private String getTime(Calendar calendar) {

        if (calendar == null) {
            return NULL_TIME;
        } else {
            // Formats the calendar's instant with DateUtil's DATE_TIME_T_DASH pattern.
            return DateUtil.getFormattedDate(calendar.getTime(), DateUtil.Formatter.DATE_TIME_T_DASH);
        }
    }

    private String getResult(boolean isSuccess) {
        return isSuccess ? IS_SUCCESS : IS_FAILURE;
    }
}
