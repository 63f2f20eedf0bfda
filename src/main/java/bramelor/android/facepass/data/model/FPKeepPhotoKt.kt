/*
 * Table name constant; JvmName sets the Java facade class to FPKeepPhotoKt.
 */
@file:JvmName("FPKeepPhotoKt")

package bramelor.android.facepass.data.model

const val TABLE_NAME_KEEP_PHOTO = "keep_photo"
