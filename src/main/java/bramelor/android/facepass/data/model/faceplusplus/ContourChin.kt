/*
 * Stores a single point as an integer x and y coordinate.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class ContourChin (val x: Int, val y: Int)
