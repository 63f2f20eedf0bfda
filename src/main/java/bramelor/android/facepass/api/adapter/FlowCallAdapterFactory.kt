package bramelor.android.facepass.api.adapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts service methods returning Flow<Response<T>> (ResponseCallAdapter) or Flow<T>
 * (BodyCallAdapter). Any other return type, suspend functions included, is left to Retrofit's
 * default adapter.
 */
class FlowCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null

        val flowType = getParameterUpperBound(0, returnType as ParameterizedType)
        return if (getRawType(flowType) == Response::class.java) {
            ResponseCallAdapter<Any>(getParameterUpperBound(0, flowType as ParameterizedType))
        } else {
            BodyCallAdapter<Any>(flowType)
        }
    }
}
