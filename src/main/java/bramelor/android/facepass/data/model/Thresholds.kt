/*
 * Holds three Double values that Gson maps from the JSON keys "1e-3", "1e-4" and "1e-5".
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

data class Thresholds (
        @SerializedName("1e-3") val e3: Double,
        @SerializedName("1e-4") val e4: Double,
        @SerializedName("1e-5") val e5: Double
)
