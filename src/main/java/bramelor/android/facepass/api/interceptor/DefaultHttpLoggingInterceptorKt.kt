/*
 * Shared OkHttp interceptor that logs headers and full bodies of each call.
 */
package bramelor.android.facepass.api.interceptor

import okhttp3.logging.HttpLoggingInterceptor

val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
    this.level = HttpLoggingInterceptor.Level.BODY
}
