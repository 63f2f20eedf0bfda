/*
 * Gson model pairing an API key and secret with a face set token, a result count and an optional
 * face token, each mapped to a snake_case JSON key.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

data class FaceSetToken (
    @SerializedName("api_key") val appKey:String,
    @SerializedName("api_secret") val apiSecret :String,
    @SerializedName("faceset_token") val faceSetToken:String,
    @SerializedName("return_result_count") val resultCount:Int,
    @SerializedName("face_token") val faceToken:String?
)
