/*
 * Declares the Retrofit endpoints the app calls on its own backend, covering log and punch-photo
 * uploads, tablet punches, calendar and FacePass info lookups, and lottery award queries. The
 * non-suspending methods return a Flow of Response, which Retrofit can only build through a call
 * adapter on the builder, such as the FlowCallAdapterFactory used by defaultApiService. The two
 * lottery methods are suspend functions handled by Retrofit's own coroutine support. uploadLog's
 * path starts with a slash, so it resolves against the host root rather than below the base URL
 * path.
 */
package bramelor.android.facepass.api

import com.bramelor.apollologger.api.mappingModel.ReportBackResult
import kotlinx.coroutines.flow.Flow
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.facepass.data.model.response.FacePassInfoResponse
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import bramelor.android.facepass.data.model.response.PunchCardResponse
import bramelor.android.facepass.data.model.response.UploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API 請求物件
 */
internal interface ApiService {

    /**
     * 上傳記錄檔案
     * @param body 日誌內容
     */
    @POST("/api/app-agent/reportback")
    fun uploadLog(@Header("Authorization") auth: String, @Header("Accept-Language") language: String, @Body body: RequestBody): Flow<Response<ReportBackResult>>


    /**
     * 上傳打卡照片
     * @param body multipart 打卡資訊 + 照片
     */
    @POST("api/hrmlicense/TAPunchClock/checkIn/facepass/KeepPhotoBatch")
    fun uploadPhoto(
            @Body body: MultipartBody
    ): Flow<Response<GeneralSuccessResponse<UploadResponse>>>


    /**
     * 打卡
     * @param punchCard body json 內容
     *
     */
    @POST("api/hrmlicense/TAPunchClock/punch/tablet")
    fun punchCard(
            @Body punchCard: FPPunchCard
    ): Flow<Response<GeneralSuccessResponse<PunchCardResponse>>>

    /**
     * 取得打卡行事曆
     * @param date 查詢時間 UTC
     */
    @GET("api/hrmlicense/TAPunchClock/Calendars")
    fun fetchCalendars(
            @Query("Date") date: String
    ): Flow<Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>>

    /**
     * 取得 FacePass 資訊
     */
    @GET("api/hrmlicense/TAPunchClock/FacePassInfo")
    fun fetchFacePassInfo(): Flow<Response<FacePassInfoResponse?>>


    /**
     * Declares no return type, so the caller only learns whether the request completed or threw;
     * no response body is handed back.
     */
    @POST("api/hrmlicense/TAPunchClock/FacePassLottery/IsAwardsAvailable")
    suspend fun fetchAwardsAvailable()


    /**
     * Returns the raw Response, so the caller must check the status code and read the String body
     * itself; both query values are sent exactly as passed in.
     */
    @GET("api/hrmlicense/TAPunchClock/FacePassLottery/Awards")
    suspend fun fetchAwards(
            @Query("DeviceCode") deviceCode: String,
            @Query("Date") date : String
    ) : Response<String>


}
