/*
 * Gson model that reads the face quality object from the JSON key facequality.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

data class FaceAttributes(

    @SerializedName("facequality")
    val faceQuality: FaceQuality

)
