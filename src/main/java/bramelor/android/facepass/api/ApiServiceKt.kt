@file:JvmName("ApiServiceKt")

package bramelor.android.facepass.api

import bramelor.android.facepass.api.adapter.FlowCallAdapterFactory
import bramelor.android.facepass.api.converter.defaultGsonConverterFactory
import bramelor.android.facepass.api.httpClient.facePassClient
import retrofit2.Retrofit

/**
 * 依服務器域名建立 ApiService
 */

internal val defaultApiService: (String) -> ApiService = {
    val retrofit_live: Retrofit = Retrofit.Builder()
            .baseUrl(it)
            .addConverterFactory(defaultGsonConverterFactory)
            .addCallAdapterFactory(FlowCallAdapterFactory())
            .client(facePassClient)
            .build()

    retrofit_live.create(ApiService::class.java)
}
