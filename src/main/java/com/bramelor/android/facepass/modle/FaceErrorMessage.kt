/*
 * Holds an error text and maps it to an HTTP-like status code string. errorMsg starts null and has
 * a private setter, so none of the shown code ever assigns it.
 */
package com.bramelor.android.facepass.modle

open class FaceErrorMessage {

    var errorMsg: String? = null
        private set

    fun isConcurrencyLimitExceeded(): Boolean {
        return ERROR_STATUS_CONCURRENCY_LIMIT_EXCEEDED == errorMsg
    }

    fun isError(): Boolean {
        return !errorMsg.isNullOrEmpty()
    }

    /**
     * null gives "-1". An empty string is not null and matches no case, so it gives "400" even
     * though isError is false. Authentication is matched by substring, so "X AUTHENTICATION_ERROR"
     * gives "401,3"; the other codes need an exact match.
     */
    fun getErrorStatusCode(): String {
        if (errorMsg == null) return "-1"
        return when {
            isConcurrencyLimitExceeded() -> "403"
            ERROR_STATUS_INTERNAL_ERROR == errorMsg -> "500"
            ERROR_STATUS_API_NOT_FOUND == errorMsg -> "404"
            errorMsg!!.contains(ERROR_STATUS_AUTHENTICATION_ERROR) -> "401,3"
            ERROR_STATUS_TOO_LARGE == errorMsg -> "400"
            else -> "400"
        }
    }

    companion object {

        private const val ERROR_STATUS_INTERNAL_ERROR = "INTERNAL_ERROR"
        private const val ERROR_STATUS_API_NOT_FOUND = "API_NOT_FOUND"
        private const val ERROR_STATUS_AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR"
        private const val ERROR_STATUS_CONCURRENCY_LIMIT_EXCEEDED = "CONCURRENCY_LIMIT_EXCEEDED"
        private const val ERROR_STATUS_TOO_LARGE = "Request Entity Too Large"
    }
}
