package bramelor.android.facepass.data.model

/**
 * FacePassInfo
 * 提供需要顯示的臉部辨識資訊
 */
data class FacePassInfo(

    val companyId: String,

    val faceSetToken: String

) : FacePassData()
