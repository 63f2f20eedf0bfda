/*
 * Casting extensions first try a safe cast to T. If that fails, they log a Timber error naming the
 * value and the expected class, then still perform the unchecked cast.
 */
package bramelor.android.facepass.ui.common.extension

import timber.log.Timber
import kotlin.reflect.KClass

/**
 * 錯誤處理使用
 *
 * @param T : 型別
 * @param isDebug : 是否為 debug
 * @param isLogErrorOnStandardOutput : 是否在標準輸出 Log 錯誤
 * @return T
 */
inline fun <reified T> Any?.`as`(isDebug: Boolean = false, isLogErrorOnStandardOutput: Boolean = false): T {
    // With isDebug set, nothing is logged and a mismatched value fails right at this cast.
    if (isDebug) return this as T
    return when (val obj: T? = this as? T) {
        null -> {
            when (this) {
                null -> {
                    val message = "Object cast failed, object: null expect: ${T::class}"
                    Timber.e(message)
                    if (isLogErrorOnStandardOutput) {
                        println(message)
                    }
                }
                else -> {
                    val message = "Object cast failed, object: $this expect: ${T::class}"
                    Timber.e(message)
                    if (isLogErrorOnStandardOutput) {
                        println(message)
                    }
                }
            }
            // This branch runs only when the safe cast gave null, so the cast here fails unless T
            // is nullable and the value was null.
            obj as T
        }
        else -> obj
    }
}

/**
 * The KClass argument only fixes T at the call site, and its value is never read.
 */
inline fun <reified T : Any> Any?.`as`(t: KClass<T>): T {
    val obj: T? = this as? T
    if (obj == null) {
        val message = "Object cast failed, object: $this expect: ${T::class}"
        Timber.e(message)
    }
    return obj as T
}
