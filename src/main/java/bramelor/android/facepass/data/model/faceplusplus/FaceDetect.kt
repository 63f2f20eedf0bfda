/*
 * Models a face-detection response that Gson can fill from JSON.
 */
package bramelor.android.facepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName

/**
 * The list's element type is the Face in bramelor.android.facepass.data.model, not this package's
 * Face; requestId and timeUsed implement FacePlusResponseBase.
 */
data class FaceDetect(@SerializedName("faces") val faces: List<bramelor.android.facepass.data.model.Face>,
                      override val requestId: String,
                      override val timeUsed: Int
) : FacePlusResponseBase
