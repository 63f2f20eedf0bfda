/*
 * Stand-in for com.google.mlkit.vision.face.FaceDetector (ML Kit is not served by Maven Central).
 * It finds at most one face per frame, in the luma plane (the first width*height bytes of an NV21
 * or YV12 frame):
 *  - the border average is the mean luma of the frame's outermost rows and columns;
 *  - a pixel belongs to the face when its luma differs from that average by more than
 *    DIFF_THRESHOLD;
 *  - the face is the bounding box of those pixels, kept only when its width is at least the
 *    options' minimum face size times the frame width; otherwise the result is an empty list;
 *  - like ML Kit, the box is given in the coordinates of the upright image, that is the frame
 *    turned clockwise by the InputImage's rotation degrees (0, 90, 180 or 270);
 *  - with tracking on, a face keeps its tracking id for as long as every following frame has a
 *    face; after a frame without one, the next face gets a new id.
 * process returns an already completed com.google.android.gms.tasks.Task.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceDetector {

    /** Luma difference from the border average that marks a pixel as part of the face. */
    public static final int DIFF_THRESHOLD = 40;

    private final FaceDetectorOptions options;
    private int lastTrackingId = 0;
    private boolean faceInLastFrame = false;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(detect(image));
    }

    private synchronized List<Face> detect(InputImage image) {
        Rect box = findBox(image);
        if (box == null || box.width() < options.minFaceSize * image.getWidth()) {
            faceInLastFrame = false;
            return Collections.emptyList();
        }
        Integer trackingId = null;
        if (options.trackingEnabled) {
            if (!faceInLastFrame) {
                lastTrackingId++;
            }
            trackingId = lastTrackingId;
        }
        faceInLastFrame = true;
        List<Face> faces = new ArrayList<>(1);
        faces.add(new Face(toUpright(box, image.getWidth(), image.getHeight(), image.getRotationDegrees()), trackingId));
        return faces;
    }

    /** Bounding box (right and bottom exclusive) of the pixels that differ from the border, or null. */
    private static Rect findBox(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer data = image.getByteBuffer();
        if (width <= 0 || height <= 0 || data.remaining() < width * height) {
            return null;
        }
        long sum = 0;
        int count = 0;
        for (int x = 0; x < width; x++) {
            sum += luma(data, x, 0, width) + luma(data, x, height - 1, width);
            count += 2;
        }
        for (int y = 1; y < height - 1; y++) {
            sum += luma(data, 0, y, width) + luma(data, width - 1, y, width);
            count += 2;
        }
        int border = (int) (sum / count);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma(data, x, y, width) - border) > DIFF_THRESHOLD) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) {
            return null;
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    private static int luma(ByteBuffer data, int x, int y, int width) {
        return data.get(y * width + x) & 0xFF;
    }

    /** The box in the frame turned clockwise by rotationDegrees. */
    private static Rect toUpright(Rect r, int width, int height, int rotationDegrees) {
        switch (rotationDegrees) {
            case 90:
                return new Rect(height - r.bottom, r.left, height - r.top, r.right);
            case 180:
                return new Rect(width - r.right, height - r.bottom, width - r.left, height - r.top);
            case 270:
                return new Rect(r.top, width - r.right, r.bottom, width - r.left);
            default:
                return r;
        }
    }
}
