/*
 * Holds the Face++ base URLs, form field names and endpoint paths, plus a factory that builds
 * FaceDetectApiService. The Boolean argument picks the international base over the default one,
 * and either is passed through DomainUtils.localServer first. The scalars converter is registered
 * ahead of the Gson one, so String parts are sent as plain text rather than JSON-quoted. Responses
 * are wrapped into Flow by FlowCallAdapterFactory over facePpClient.
 */
@file:JvmName("FaceDetectApiServiceKt")

package bramelor.android.facepass.api

import com.bramelor.android.facepass.util.DomainUtils
import bramelor.android.facepass.api.adapter.FlowCallAdapterFactory
import bramelor.android.facepass.api.converter.faceplusGsonConverterFactory
import bramelor.android.facepass.api.httpClient.facePpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Both bases end in a slash, which Retrofit requires of a base URL so that the relative endpoint
 * paths are appended after it.
 */
const val WEB_BASE = "https://facepp-proxy.example/facepp/v3/"
const val WEB_BASE_INTERNATIONAL = "https://api-us.faceplusplus.com/facepp/v3/"

const val KEY_FOR_APIKEY = "api_key"
const val KEY_FOR_APISECRET = "api_secret"
const val KEY_FOR_RETURN_LANDMARK = "return_landmark"
const val KEY_FOR_RETURN_ATTRIBUTES = "return_attributes"
const val KEY_FOR_FACESET_TOKEN = "faceset_token"
const val KEY_FOR_RETURN_RESULT_COUNT = "return_result_count"

/**
 * The paths have no leading slash, so they keep the base's /facepp/v3/ path instead of replacing
 * it.
 */
const val COMPARE = "compare"
const val SEARCH = "search"
const val DETECT = "detect"

internal const val KEY_FOR_IMAGE_FILE = "image_file"

/**
 * Called with true, this uses WEB_BASE_INTERNATIONAL, and with false, WEB_BASE; each call builds a
 * new Retrofit instance and service.
 */
internal val defaultFaceDetectApiService: (Boolean) -> FaceDetectApiService = {

    val retrofit: Retrofit = Retrofit.Builder()
            .apply {
                if (it)
                    baseUrl(DomainUtils.localServer(WEB_BASE_INTERNATIONAL))
                else
                    baseUrl(DomainUtils.localServer(WEB_BASE))
            }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(faceplusGsonConverterFactory)
            .addCallAdapterFactory(FlowCallAdapterFactory())
            .client(facePpClient)
            .build()

    retrofit.create(FaceDetectApiService::class.java)
}
