package bramelor.android.facepass.api.converter

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import bramelor.android.facepass.api.adapter.GsonUTCDateAdapter
import bramelor.android.facepass.api.deserializer.PunchClockCalendarDeserializer
import bramelor.android.facepass.data.model.PunchClockCalendars
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

val oldGson: Gson = GsonBuilder()
    .create()

/**
 * Kotlin field names map to upper camel case keys, e.g. employeeId ↔ EmployeeId; Dates go through
 * GsonUTCDateAdapter, and stored PunchClockCalendars (old or new layout) through
 * PunchClockCalendarDeserializer.
 */
val defaultGson: Gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
    .registerTypeAdapter(PunchClockCalendars::class.java, PunchClockCalendarDeserializer())
    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    .create()

val defaultGsonConverterFactory: Converter.Factory by lazy {
    GsonConverterFactory.create(
        defaultGson
    )
}

/**
 * Expects snake_case keys, e.g. faceToken ↔ face_token, and has no Date adapter.
 */
val faceplusGson: Gson = GsonBuilder()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .create()

val faceplusGsonConverterFactory: Converter.Factory by lazy {
    GsonConverterFactory.create(
        faceplusGson
    )
}
