/*
 * Search reply carrying faces, results and thresholds; selectResult picks the first result that
 * passes isValid against threshold e5 plus an offset from FaceSearchConfig.
 */
package bramelor.android.facepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName
import com.bramelor.android.facepass.config.FaceSearchConfig
import bramelor.android.facepass.data.model.Thresholds

/**
 * search API response data
 */
data class FaceSearch(
    @SerializedName("faces")
    val faces: List<bramelor.android.facepass.data.model.Face>,
    @SerializedName("results")
    val results: List<FaceSearchResult>,
    @SerializedName("thresholds")
    val thresholds: Thresholds,
    override val requestId: String,
    override val timeUsed: Int
): FacePlusResponseBase {
    /**
     * True if any result's userId has an empty first '|' field, e.g. a userId such as "|a|b".
     */
    fun hasUserEmptyId() =  results.any { it.id.isEmpty() }

    /**
     * Recomputed on each read; null when results is empty or no result clears the offset
     * threshold.
     */
    val selectResult: FaceSearchResult?
        get() = results.firstOrNull {
            it.isValid(thresholds.e5+FaceSearchConfig.getOffset())
        }
}
