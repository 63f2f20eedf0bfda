/*
 * Gson-mapped face quality score paired with a threshold, both read as doubles.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

data class FaceQuality(

    @SerializedName("value")
    val value: Double,

    @SerializedName("threshold")
    val threshold: Double

)
