package bramelor.android.facepass.data.model

/**
 * FacePassData
 * 提供需要顯示的臉部辨識設定
 */
sealed class FacePassData
