/*
 * Models one log event with its time, id, type, detail and optional request URL, plus the log
 * table name; Gson uses the same key names, and Type lists the event kinds.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName

const val TABLE_NAME_LOG = "log"

/**
 * id defaults to 0 and has no SerializedName.
 */
data class FPLog(
    @SerializedName("eventTime") val eventTime: Long,
    @SerializedName("eventId") val eventId: String,
    @SerializedName("type") val type: String,
    @SerializedName("detail") val detail: String,
    @SerializedName("requestUrl") val requestUrl: String? = null,
    val id: Int = 0
) {

    /**
     * displayName, not name, gives the lowercase text; for example DETECT_API_REQUEST gives
     * api_detect_request.
     */
    enum class Type(val displayName: String) {
        FACE_DETECTED("face_detected"),
        DETECT_API_REQUEST("api_detect_request"),
        DETECT_API_RESPONSE_SUCCESS("api_detect_response_success"),
        DETECT_API_RESPONSE_FAIL("api_detect_response_fail"),
        DETECT_SEARCH_API_REQUEST("api_detect_search_request"),
        DETECT_SEARCH_API_RESPONSE_SUCCESS("api_detect_search_response_success"),
        DETECT_SEARCH_API_RESPONSE_FAIL("api_detect_search_response_fail"),
        SERVER_API_REQUEST("api_server_request"),
        SERVER_API_RESPONSE_SUCCESS("api_server_response_success"),
        SERVER_API_RESPONSE_FAIL("api_server_response_fail")
        ;
    }
}
