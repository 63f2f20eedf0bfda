/*
 * Extensions for Kotlin flows: they copy collected values into LiveData, turn failed Retrofit
 * responses into parsed error objects, and launch collection with a shared exception handler. A
 * typical chain filters failures first, then mirrors each remaining item into LiveData, then
 * launches.
 */
package bramelor.android.facepass.data.model.faceplusplus

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import bramelor.android.facepass.api.converter.faceplusGson
import bramelor.android.facepass.api.errorHandler.defaultCoroutineExceptionHandler
import retrofit2.Response

/**
 * Suspends until the flow completes; LiveData's value setter must run on the main thread, so the
 * collector must too.
 */
suspend fun <T> Flow<T>.toLiveData(liveData: MutableLiveData<T>) {
  collect {
    liveData.value = it
  }
}

/**
 * Catch Facepp Api Failed in flow extension
 */
fun <T : Response<*>> Flow<T>.onFacePlusApiFailed(
  doOnException: suspend (exception: Throwable) -> Unit = {},
  doOnApiFailed: suspend (error: GeneralFacePlusErrorResponse) -> Unit
): Flow<T> = flow {
  // Successful responses pass downstream unchanged; failed ones are consumed here and never
  // emitted.
  collect { response ->
    if (response.isSuccessful) emit(response) else {
      // failed
      runCatching {
        // The error body is read on the IO dispatcher, then parsed as JSON into the shared error
        // type.
        faceplusGson.fromJson(withContext(Dispatchers.IO) { response.errorBody()?.string() }, GeneralFacePlusErrorResponse::class.java)
      }.apply {
        // Read or parse failures go to doOnException instead of propagating.
        exceptionOrNull()?.apply { doOnException(this) }
        onSuccess { doOnApiFailed(it) }
      }
    }
  }
}

fun <T> Flow<T>.onEveryEachToLiveData(
  liveData: MutableLiveData<T>,
  onSuccess: () -> Unit = {}
): Flow<T> = flow {
  collect { response ->
    liveData.value = response
    // Called after the LiveData update and before the value moves downstream.
    onSuccess()
    emit(response)
  }
}

/**
 * Adds the default exception handler to the scope's context, so uncaught errors from collection
 * reach it.
 */
fun <T> Flow<T>.launchInWithDefaultErrorHandler(
  scope: CoroutineScope
): Job =
  launchIn(scope + defaultCoroutineExceptionHandler)
