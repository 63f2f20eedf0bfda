/*
 * Holds the face-check rectangle and the width and height used for face detection, starting from
 * compiled defaults that ConfigManager can replace after a settings download. The rectangle and
 * the two sizes are independent values. With the defaults the Rect spans 650 by 650 (300 minus
 * -350 on each axis), while the stored width and height are 270 and 540. All state is static and
 * shared across the process.
 */
package com.bramelor.android.facepass.config;

import android.graphics.Rect;

public class FaceDetectConfig {

    /**
     * 人臉辨識範圍空間參數 left
     */
    public static final int FACE_CHECK_LEFT = -350;
    /**
     * 人臉辨識範圍空間參數 right
     */
    public static final int FACE_CHECK_RIGHT = 300;
    /**
     * 人臉辨識範圍空間參數 top
     */
    public static final int FACE_CHECK_TOP = -350;
    /**
     * 人臉辨識範圍空間參數 bottom
     */
    public static final int FACE_CHECK_BOTTOM = 300;

    /**
     * 人臉辨識寬度預設值
     */
    public static final int FACE_CHECK_WIDTH = 270;
    /**
     * 人臉辨識長度預設值
     */
    public static final int FACE_CHECK_HEIGHT = 540;

    /**
     * Left and top are negative by default. No ordering or range check is made here or in the
     * setter.
     */
    private static Rect currentFaceCheckRect = new Rect(FACE_CHECK_LEFT, FACE_CHECK_TOP, FACE_CHECK_RIGHT, FACE_CHECK_BOTTOM);
    private static int currentWidth = FACE_CHECK_WIDTH;
    private static int currentHeight = FACE_CHECK_HEIGHT;

    /**
     * @return faceCheckRect
     * 取得是哪個範圍才能開始辨識，透過setCurrentFaceCheckRect可以在取得Firebase上面的後臺資料後設定範圍
     */
    public static Rect getFaceCheckRect() {
        // Returns the stored Rect itself, so any change a caller makes to it is seen by later
        // readers until the next set call.
        return currentFaceCheckRect;
    }

    /**
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param width
     * @param height
     *
     * 設定人臉辨識長方型的範圍與寬度、長度
     */
    public static void setCurrentFaceCheckRect(int left, int top, int right, int bottom, int width, int height) {
        // A new Rect is built instead of editing the old one, so a Rect fetched earlier keeps its
        // old bounds.
        currentFaceCheckRect = new Rect(left, top, right, bottom);
        currentWidth = width;
        currentHeight = height;
    }

    /**
     * @return currentWidth
     * 取得目前辨識的寬度
     */
    public static int getCurrentWidth() {
        return currentWidth;
    }

    /**
     * @return currentHeight
     * 取得目前辨識的長度
     */
    public static int getCurrentHeight() {
        return currentHeight;
    }
}
