/*
 * One search match whose userId is a '|'-separated record: fields 0, 2 and 3 give id, name and
 * englishName, each empty when absent.
 */
package bramelor.android.facepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName

data class FaceSearchResult(
    @SerializedName("confidence")
    val confidence: Double,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("face_token")
    val faceToken: String
) {

    val id: String
        get() {
            // E.g. "7|x|Ann|Annie" splits into four fields giving id 7, name Ann and englishName
            // Annie; field 1 is not read.
            val list = userId.split("|")
            return if (list.isNotEmpty() && list[0].isNotEmpty())
                list[0]
            else
                ""
        }

    val name: String
        get() {
            val list = userId.split("|")
            return if (list.size > 2)
                list[2]
            else
                ""
        }

    val englishName: String
        get() {
            val list = userId.split("|")
            return if (list.size > 3)
                list[3]
            else
                ""
        }

    /**
     * Confidence must be strictly above threshold, so an equal score fails.
     */
    fun isValid(threshold: Double) = (confidence > threshold && id.isNotEmpty())
}
