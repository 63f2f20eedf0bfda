package com.bramelor.android.facepass.util;

public class FaceDetectUtil {

    private static boolean IS_FACE_DETECTING = false;
    private static FaceDetectUtil sFaceDetailUtil;

    public static FaceDetectUtil getInstance(){
        if(sFaceDetailUtil != null){
            return sFaceDetailUtil;
        }
        synchronized (FaceDetectUtil.class){
            if(sFaceDetailUtil!=null){
                return sFaceDetailUtil;
            }
            sFaceDetailUtil = new FaceDetectUtil();
        return sFaceDetailUtil;
        }
    }


    public FaceDetectUtil() {
    }
    public void setFaceDetecting(boolean isFaceDetecting){
        this.IS_FACE_DETECTING = isFaceDetecting;
    }


    public boolean isIsFaceDetecting() {
        return IS_FACE_DETECTING;
    }
}
