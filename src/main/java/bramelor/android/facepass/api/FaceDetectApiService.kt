/*
 * Declares the two multipart endpoints sent to the Face++ detect and search services, with form
 * field names taken from the constants in FaceDetectApiServiceKt. Each request carries the API key
 * and secret as form parts beside the image part. The result arrives as a Flow of Response, so the
 * caller collects it and checks the status itself.
 */
package bramelor.android.facepass.api

import kotlinx.coroutines.flow.Flow
import bramelor.android.facepass.data.model.faceplusplus.FaceDetect
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FaceDetectApiService {
    /**
     * 人臉偵測
     */
    @Multipart
    @POST(DETECT)
    fun detectByte(
            @Part(KEY_FOR_APIKEY) apikey: String,
            @Part(KEY_FOR_APISECRET) apiSecret: String,
            @Part(KEY_FOR_RETURN_LANDMARK) landmark: Int,
            @Part(KEY_FOR_RETURN_ATTRIBUTES) attributes: String,
            @Part file: MultipartBody.Part
    ): Flow<Response<FaceDetect>>

    /**
     * 監測搜尋
     */
    @Multipart
    @POST(SEARCH)
    fun search(
            @Part(KEY_FOR_APIKEY) appKey: String,
            @Part(KEY_FOR_APISECRET) apiSecret: String,
            @Part(KEY_FOR_FACESET_TOKEN) faceSetToken: String,
            @Part(KEY_FOR_RETURN_RESULT_COUNT) resultCount: Int,
            @Part("face_token") faceToken: String,
            @Part file: MultipartBody.Part
    ): Flow<Response<FaceSearch>>
}
