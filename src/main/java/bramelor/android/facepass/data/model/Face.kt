package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

/**
 * A face detected/recognized
 */
data class Face(
    @SerializedName("face_token")
    val faceToken: String,
    @SerializedName("attributes")
    val attributes: FaceAttributes
)
