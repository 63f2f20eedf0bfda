/*
 * Groups the separate per-face attribute objects into one value that a Face holds.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Attributes(val age: Age,
                      val gender: Gender,
                      val glass: Glass,
                      val headpose: Headpose,
                      val smile: Smile)
