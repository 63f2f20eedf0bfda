/*
 * Gives each photo kind an integer code: 0 for original, 1 for scaled.
 */
package bramelor.android.facepass.data.model

enum class PhotoType(val type: Int) {
    ORIGINAL_PICTURE_TYPE(0), SCALED_PICTURE_TYPE(1)
}
