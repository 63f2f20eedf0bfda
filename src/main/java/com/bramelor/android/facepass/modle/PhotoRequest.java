/*
 * Gives an upload request access to the file it carries; KeepPhoto returns its photo's path.
 */
package com.bramelor.android.facepass.modle;

public interface PhotoRequest {
    String getFilePath();
}
