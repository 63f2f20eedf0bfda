/*
 * Detect reply holding the face count, the faces and the image id, plus the shared request fields.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class FacePlusDetectResponse(
    val faceNum: Int,
    val faces: List<Face>,
    val imageId: String,
    override val requestId: String,
    override val timeUsed: Int
): FacePlusResponseBase
