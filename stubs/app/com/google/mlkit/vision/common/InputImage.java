/*
 * Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit is not served by Maven Central).
 * It only holds a camera frame given as a byte array (NV21 or YV12: the luma plane comes first),
 * its size, its rotation and its format, for the FaceDetector stand-in to read.
 */
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public class InputImage {

    private final byte[] bytes;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(byteArray, width, height, rotationDegrees, format);
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(bytes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }
}
