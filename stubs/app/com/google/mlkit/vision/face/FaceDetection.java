/*
 * Stand-in for com.google.mlkit.vision.face.FaceDetection (ML Kit is not served by Maven Central):
 * hands out a FaceDetector stand-in configured with the given options.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
