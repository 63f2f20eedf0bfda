package bramelor.android.facepass.api.httpClient

import bramelor.android.facepass.FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS
import bramelor.android.facepass.FACE_PASS_READ_TIME_OUT_IN_SECONDS
import bramelor.android.facepass.FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS
import bramelor.android.facepass.FACE_PP_READ_TIME_OUT_IN_SECONDS
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.api.interceptor.DefaultHttpLoggingInterceptor
import bramelor.android.facepass.api.interceptor.httpLoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Client of the punch-clock API. Every request carries the license key (read when the request is
 * sent, so a new registration takes effect at once) and a fixed zh-tw language, as ApiUtil sends
 * them; addHeader keeps a language the service method sets itself in first place.
 */
val facePassClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .readTimeout(FACE_PASS_READ_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .addHeader("HRMLicense", FacePassApp.licenseKey)
                    .addHeader("Accept-Language", "zh-tw")
                    .build()
            )
        }
        .addInterceptor(DefaultHttpLoggingInterceptor())
        .addInterceptor(httpLoggingInterceptor)
        .build()
}

/**
 * Client of the Face++ service. Its credentials travel as multipart parts, so no headers are
 * added here.
 */
val facePpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .readTimeout(FACE_PP_READ_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .addInterceptor(DefaultHttpLoggingInterceptor())
        .addInterceptor(httpLoggingInterceptor)
        .build()
}
