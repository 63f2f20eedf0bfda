/*
 * Stand-in for the Firebase Analytics Kotlin extensions (com.google.firebase.analytics.ktx; not
 * served by Maven Central): the `logEvent(name) { param(key, value) }` form builds a Bundle and
 * hands it to the FirebaseAnalytics stand-in, which records it.
 */
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}
