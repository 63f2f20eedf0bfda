/*
 * Navigation helpers that wrap NavController.navigate with NavOptions built from a single-top flag
 * and an optional shared fade animation. navigateActionUrl navigates by deep-link Uri and turns an
 * IllegalArgumentException into a warning log. A reified Gson.fromJson helper is also defined
 * here.
 */
package bramelor.android.facepass.extension

import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.Logger

/**
 * Kotlin resolves a call with only a resId to this overload, not to the defaulted one below. Both
 * give a single-top navigation with the fade animations.
 */
fun NavController.defaultNavigateForward(@IdRes resId: Int) {
    navigateForward(resId, useDefaultAnim = true)
}

/**
 * navigate forward with the default animation
 */
fun NavController.defaultNavigateForward(@IdRes resId: Int, args: Bundle? = null, isSingleTop: Boolean = true) {
    navigateForward(resId, args, isSingleTop, true)
}

fun NavController.navigateForward(@IdRes resId: Int, args: Bundle? = null, isSingleTop: Boolean = true, useDefaultAnim: Boolean = false) {
    navigate(
        resId, args,
        NavOptions.Builder()
            .setLaunchSingleTop(isSingleTop)
            .setDefaultAnim(useDefaultAnim)
            .build())
}

/**
 * handle navigate undefined DeepLink url
 *
 * an url that no destination supports is only logged
 */
fun NavController.navigateActionUrl(deepLink: Uri, isSingleTop: Boolean = true, useDefaultAnim: Boolean = true) {
    try {
        navigate(
            deepLink,
            NavOptions.Builder()
                .setLaunchSingleTop(isSingleTop)
                .setDefaultAnim(useDefaultAnim)
                .build())
    } catch (e: IllegalArgumentException) {
        Logger.w("navigateActionUrl not support url deepLink = $deepLink")
    }
}

/**
 * set common NavOptions for all forward animation in app
 */
fun NavOptions.Builder.setDefaultAnim(useDefaultAnim: Boolean): NavOptions.Builder {
    // When useDefaultAnim is false the builder is returned unchanged, so none of the four
    // animations are set.
    return this.apply {
        if (useDefaultAnim) {
            setEnterAnim(R.anim.fade_in)
            setExitAnim(R.anim.fade_out)
            setPopEnterAnim(R.anim.fade_in)
            setPopExitAnim(R.anim.fade_out)
        }
    }
}

/**
 * The anonymous TypeToken subclass keeps the full generic type, such as List<String>, which
 * erasure would lose with a plain Class.
 */
inline fun <reified T> Gson.fromJson(json: String): T = fromJson<T>(json, object : TypeToken<T>() {}.type)
