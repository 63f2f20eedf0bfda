/*
 * Reports diagnostics to Firebase. Crashlytics receives the user id, log lines and custom keys for
 * network type, IP and DNS. Each error is packed into a synthetic stack trace and sent as an
 * Analytics "error_event", with the trace text in its eProblem parameter. init creates the one
 * instance and records the network keys; getInstance returns null until init has been called. The
 * title/message reportError refreshes the network keys before reporting, but the exception variant
 * does not.
 */
package com.bramelor.android.facepass.manager

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bramelor.android.facepass.util.NetworkUtil

class ReportManager private constructor(val context: Context) {

    fun initUserInfo(info: String?) {
        // TextUtils.isEmpty treats null and "" the same way, so the !! below can never fail.
        if (!TextUtils.isEmpty(info)) {
            FirebaseCrashlytics.getInstance().setUserId(info!!)
        }
    }

    // 使用自訂的 log 訊息
    fun reportLog(log: String?) {
        // Unlike initUserInfo, a null log is not skipped here and throws NullPointerException.
        FirebaseCrashlytics.getInstance().log(log!!)
    }

    // 使用自訂的 error 訊息
    @JvmOverloads
    fun reportError(title: String?, message: String? = null) {
        setNetworkInfoKey()

        val stack = if (message == null) {
            arrayOf(StackTraceElement("class", "method", title, 999))
        } else {
            arrayOf(
                    StackTraceElement("class", "method", title, 999),
                    StackTraceElement("class", "method", message, 999)
            )
        }

        // This Throwable only carries the fake frames to stackTraceToString and is never thrown.
        val log = Throwable()
        log.stackTrace = stack
        FirebaseAnalytics.getInstance(context).logEvent("error_event") {
            param("eProblem", log.stackTraceToString())
        }
    }

    fun reportError(exception: Exception, vararg messages: String?) {
        // The exception's real frames come first, then one fake frame per message. For example, 5
        // frames plus 2 messages gives 7 entries, so every slot gets filled.
        val stack = arrayOfNulls<StackTraceElement>(exception.stackTrace.size + messages.size)
        var index = 0

        for (s in exception.stackTrace) {
            stack[index++] = s
        }
        for (s in messages) {
            stack[index++] = StackTraceElement("class", "method", s, 999)
        }

        val errorLog = Throwable()
        errorLog.stackTrace = stack
        FirebaseAnalytics.getInstance(context).logEvent("error_event") {
            param("eProblem", errorLog.stackTraceToString())
        }
    }

    fun setNetworkInfoKey() {
        setKey(KEY_NETWORK_STATUS, getNetworkStatus())
        setKey(KEY_IP, NetworkUtil.getIpAddress())
        setKey(KEY_DNS, NetworkUtil.getDnsAddress(context))
    }

    private fun setKey(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    // -1 means no network connection
    private fun getNetworkStatus() =
            NetworkUtil.getNetworkType(context).let { statusCode ->
                when (statusCode) {
                    // Any other network type maps to an empty string, not NO_NETWORK.
                    ConnectivityManager.TYPE_MOBILE -> USE_MOBILE
                    ConnectivityManager.TYPE_WIFI -> USE_WIFI
                    NetworkUtil.NETWORK_TYPE_NONE -> NO_NETWORK
                    else -> ""
                }
            }

    companion object {

        /** for network **/
        private const val KEY_IP = "IP"
        private const val KEY_DNS = "DNS"
        private const val KEY_NETWORK_STATUS = "NetworkStatus"
        private const val USE_MOBILE = "使用WWAN"
        private const val USE_WIFI = "使用WiFi"
        private const val NO_NETWORK = "無網路"

        /**
         * The instance keeps the given context for as long as it lives. Calling init again
         * replaces it and records the network keys again.
         */
        private var manager: ReportManager? = null

        @JvmStatic
        fun init(context: Context) {
            manager = ReportManager(context).apply { setNetworkInfoKey() }
        }

        @JvmStatic
        fun getInstance() =
                manager
    }
}
