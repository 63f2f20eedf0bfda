/*
 * Converts Dates to and from JSON for Gson. Writing always produces a UTC ISO 8601 string through
 * Gson's ISO8601Utils. Reading tries ISO 8601 first and, on a ParseException, falls back to a
 * US-locale "MMM dd, yyyy hh:mm:ss a" pattern.
 */
package bramelor.android.facepass.api.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.internal.bind.util.ISO8601Utils
import java.lang.reflect.Type
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GsonUTCDateAdapter : JsonSerializer<Date?>, JsonDeserializer<Date?> {

    /**
     * 正確實現下，任何時區的資料都要以 UTCDateFormat 做序列化
     */
    override fun serialize(date: Date?, type: Type?, jsonSerializationContext: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(ISO8601Utils.format(date))
    }

    override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): Date? {
        return try {
            ISO8601Utils.parse(jsonElement?.asString, ParsePosition(0))
        } catch (e: ParseException) {

            // No time zone is set on this format, so the fallback reads the text in the device's
            // default zone, and a ParseException thrown here propagates to Gson.
            SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US).parse(jsonElement?.asString)
        }
    }
}
