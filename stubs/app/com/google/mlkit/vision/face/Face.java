/*
 * Stand-in for com.google.mlkit.vision.face.Face (ML Kit is not served by Maven Central): one face
 * found by the FaceDetector stand-in, with its bounding box in the upright image's coordinates and
 * its tracking id (null when tracking is off).
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;
    private final Integer trackingId;

    Face(Rect boundingBox, Integer trackingId) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public Integer getTrackingId() {
        return trackingId;
    }
}
