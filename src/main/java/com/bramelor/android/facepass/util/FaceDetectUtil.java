/*
 * Keeps a lazily created shared instance whose detecting flag is stored in a static field, so
 * every instance, including ones made with the public constructor, reads and writes the same flag.
 */
package com.bramelor.android.facepass.util;

public class FaceDetectUtil {

    private static boolean IS_FACE_DETECTING = false;
    private static FaceDetectUtil sFaceDetectUtil;

    /**
     * Returns the stored instance when set; otherwise it checks again under the class lock before
     * creating one.
     */
    public static FaceDetectUtil getInstance(){
        if(sFaceDetectUtil != null){
            return sFaceDetectUtil;
        }
        synchronized (FaceDetectUtil.class){
            if(sFaceDetectUtil!=null){
                return sFaceDetectUtil;
            }
            sFaceDetectUtil = new FaceDetectUtil();
        return sFaceDetectUtil;
        }
    }


    public FaceDetectUtil() {
    }
    public void setFaceDetecting(boolean isFaceDetecting){
        IS_FACE_DETECTING = isFaceDetecting;
    }


    public boolean isFaceDetecting() {
        return IS_FACE_DETECTING;
    }
}
