/*
 * Package-level compile-time constants: response and status codes kept as strings, size and
 * interval values, a restart argument key, and network timeouts in seconds for several services.
 */
package bramelor.android.facepass

const val SUCCESS_CODE = "200"

const val FACE_CHECK_WIDTH = 135
const val FACE_CHECK_HEIGHT = 270

const val CAMERA_PREVIEW_SIZE_MIN = 480

const val CLICK_INTERVAL = 1000

const val IMAGE_DENSITY = 640

const val ARG_IS_RESTART = "isRestart"

/**
 * These status codes are strings, so they compare with SUCCESS_CODE as text, not as numbers.
 */
const val STATUS_CODE_PHOTO_READ_FAILURE = "9996"

const val STATUS_CODE_JSON_RESPONSE_NULL = "9997"

const val STATUS_CODE_OK_HTTP_CLIENT_FAILURE = "9998"

/**
 * Timeouts are Long literals measured in seconds, as their names state.
 */
const val DEFAULT_CONNECTION_TIME_OUT_IN_SECONDS = 30L

const val DEFAULT_READ_TIME_OUT_IN_SECONDS = 30L

const val DEFAULT_PT_READ_TIME_OUT_IN_SECONDS = 60L

const val FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS = 12L

const val FACE_PASS_READ_TIME_OUT_IN_SECONDS = 12L

const val FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS = 8L

const val FACE_PP_READ_TIME_OUT_IN_SECONDS = 8L
