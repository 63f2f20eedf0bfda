/*
 * Describes a kept photo record; Gson maps the capitalized JSON keys onto fields, while path and
 * id, lacking SerializedName, keep their own names.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FPKeepPhoto(
    @SerializedName("PhotoId")
    val photoId: String,
    @SerializedName("CompanyId")
    val companyId: String,
    @SerializedName("EmployeeId")
    @JvmField
    val employeeId: String,
    @SerializedName("DeviceCode")
    val deviceCode: String,
    @SerializedName("RecognitoryTime")
    val recognitoryTime: Date,
    @SerializedName("PictureType")
    val pictureType: Int,
    @SerializedName("AttendanceHistoryId")
    val attendanceHistoryId: String,
    val path: String,
    val id: Int = 0
) {
    companion object {
        const val NULL_EMPLOYEE_ID = "00000000-0000-0000-0000-000000000000"
    }
}
