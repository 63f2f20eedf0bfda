/*
 * Request id and time used, shared by the detect and search replies.
 */
package bramelor.android.facepass.data.model.faceplusplus

interface FacePlusResponseBase {
    val requestId: String
    val timeUsed: Int
}
