package bramelor.android.facepass.data.local.database

import androidx.room.TypeConverter
import com.google.gson.internal.bind.util.ISO8601Utils
import bramelor.android.facepass.tools.formatDateTimeISO8601
import java.text.ParsePosition
import java.util.Date

/**
 * Room stores every Date column as ISO 8601 text through this pair. A null Date is written as the
 * current time, so it never reads back as null.
 */
object DateTypeConverter {

    /**
     * @param value A ISO 8601 format String.
     * @return The corresponding Date object.
     */
    @TypeConverter
    @JvmStatic
    fun parseDateTime(value: String?): Date = ISO8601Utils.parse(value, ParsePosition(0))


    /**
     * @param date a Date, or null for the current time.
     * @return A ISO 8601 format string, ex: 2017-06-17T14:45:51.624+08:00.
     */
    @TypeConverter
    @JvmStatic
    fun formatDateTime(date: Date?): String = formatDateTimeISO8601(date ?: Date())
}
