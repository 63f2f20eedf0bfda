/*
 * Turns a punch-clock calendar JSON object with upper camel case keys into PunchClockCalendars,
 * and defaultGson registers it for that type. Its one method, deserialize, works in a fixed order:
 * it walks Employees and each employee's Calendars, then the two reason-type arrays, then the
 * scalar minutes and flags, and last hands DateTime back to Gson through the context. Employee and
 * calendar fields are read strictly, while reason and scalar fields fall back to defaults.
 */
package bramelor.android.facepass.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.util.ISO8601Utils
import bramelor.android.facepass.data.model.ExtendWorkReasonType
import bramelor.android.facepass.data.model.FPCalendar
import bramelor.android.facepass.data.model.FPEmployee
import bramelor.android.facepass.data.model.PunchClockCalendars
import java.lang.reflect.Type
import java.text.ParsePosition
import java.util.Date

/**
 * Builds PunchClockCalendars by hand. A null input, or an object without those keys, yields zero
 * minutes, false flags and empty reason lists.
 */
class PunchClockCalendarDeserializer : JsonDeserializer<PunchClockCalendars> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PunchClockCalendars {
        // Only a null json gets the defaults; an array or primitive makes asJsonObject throw.
        val jsonObject = json?.asJsonObject

        val employeeArray = ArrayList<FPEmployee>()
        val calendarArray = ArrayList<FPCalendar>()

        // Each employee must carry EmployeeId and Calendars, and each calendar must carry all five
        // keys read below; a missing key gives a null JsonElement, so the asString, asJsonArray or
        // asBoolean call after it throws and the whole read fails.
        jsonObject?.getAsJsonArray("Employees")?.forEach { employee ->
            val employeeJson = employee.asJsonObject
            val employeeId = employeeJson["EmployeeId"].asString

            employeeArray.add(FPEmployee(employeeId))

            val calendarJsonArray = employeeJson["Calendars"].asJsonArray
            calendarJsonArray.forEach { calendar ->
                val calendarJson = calendar.asJsonObject
                // ISO8601Utils reads from offset 0 of the string; text it cannot parse raises
                // ParseException, which also ends the read.
                val startsAt =
                    ISO8601Utils.parse(calendarJson["RuleStartTime"].asString, ParsePosition(0))
                val endsAt =
                    ISO8601Utils.parse(calendarJson["RuleEndTime"].asString, ParsePosition(0))
                val workOnTime =
                    ISO8601Utils.parse(calendarJson["WorkOnTime"].asString, ParsePosition(0))
                val workOffTime =
                    ISO8601Utils.parse(calendarJson["WorkOffTime"].asString, ParsePosition(0))
                val isExtendWork = calendarJson["IsExtendWork"].asBoolean
                // Calendars of all employees go into one list in array order, and each is tagged
                // with employeeOwnerId, which links it to its employee's id.
                calendarArray.add(
                    FPCalendar(
                        ruleStartTime = startsAt,
                        ruleEndTime = endsAt,
                        workOnTime = workOnTime,
                        workOffTime = workOffTime,
                        isExtendWork = isExtendWork,
                        employeeOwnerId = employeeId
                    )
                )
            }
        }

        val advanceWorkReasonTypeArray = ArrayList<ExtendWorkReasonType>()

        // An element that is not an object, such as a bare string, is swapped for an empty
        // JsonObject, so it still adds an entry with all three fields empty rather than failing.
        jsonObject?.getAsJsonArray("AdvanceWorkReasonType")?.forEach { reason ->
            val reasonJson = if (reason.isJsonObject) reason.asJsonObject else JsonObject()
            val id = reasonJson["CheckInPersonalReasonTypeId"]?.asString ?: ""
            val code = reasonJson["Code"]?.asString ?: ""
            val name = reasonJson["Name"]?.asString ?: ""
            advanceWorkReasonTypeArray.add(
                ExtendWorkReasonType(
                    id,
                    code,
                    name
                )
            )
        }

        val postponeWorkReasonTypeArray = ArrayList<ExtendWorkReasonType>()

        // Same mapping as the advance list, only from another key; the two blocks need to be
        // changed together.
        jsonObject?.getAsJsonArray("PostponeWorkReasonType")?.forEach { reason ->
            val reasonJson = if (reason.isJsonObject) reason.asJsonObject else JsonObject()
            val id = reasonJson["CheckInPersonalReasonTypeId"]?.asString ?: ""
            val code = reasonJson["Code"]?.asString ?: ""
            val name = reasonJson["Name"]?.asString ?: ""
            postponeWorkReasonTypeArray.add(
                ExtendWorkReasonType(
                    id,
                    code,
                    name
                )
            )
        }

        // Only absence gives 0 or false; a key that is present must hold a value that asInt or
        // asBoolean accepts.
        val advanceWorkMinute = jsonObject?.get("AdvanceWorkMinute")?.asInt ?: 0
        val postponeWorkMinute = jsonObject?.get("PostponeWorkMinute")?.asInt ?: 0
        val advanceWorkStatus = jsonObject?.get("AdvanceWorkStatus")?.asBoolean ?: false
        val postponeWorkStatus = jsonObject?.get("PostponeWorkStatus")?.asBoolean ?: false
        val isFacePassEnableOutOfOffice =
            jsonObject?.get("IsFacePassEnableOutOfOffice")?.asBoolean ?: false

        // DateTime goes through the context, so the Date adapter of the calling Gson
        // (GsonUTCDateAdapter under defaultGson) parses it, not ISO8601Utils as for the calendar
        // times; a null context also yields the current time.
        return PunchClockCalendars(
            advanceWorkMinute = advanceWorkMinute,
            postponeWorkMinute = postponeWorkMinute,
            advanceWorkStatus = advanceWorkStatus,
            postponeWorkStatus = postponeWorkStatus,
            isFacePassEnableOutOfOffice = isFacePassEnableOutOfOffice,
            advanceWorkReasonType = advanceWorkReasonTypeArray,
            postponeWorkReasonType = postponeWorkReasonTypeArray,
            // The stamp of a stored copy; without one, the time of reading.
            dateTime = context?.deserialize(jsonObject?.get("DateTime"), Date::class.java) ?: Date()
        )
    }
}
