/*
 * Punch-card record: Gson reads the first three fields from capitalised JSON keys named in
 * SerializedName, and punchDate under its own field name.
 */
package bramelor.android.facepass.data.model.response

import com.google.gson.annotations.SerializedName

import java.util.Date

data class PunchCardResponse(
    @SerializedName("AttendanceHistoryId")
    val attendanceHistoryId: String,
    @SerializedName("LocationName")
    val locationName: String,
    @SerializedName("Note")
    val note: String,
    val punchDate: Date
)
