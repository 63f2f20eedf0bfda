/*
 * Calendar entry parsed by Gson that carries the same time fields as FPCalendar but has no owner
 * or key. toNewOne copies it into an FPCalendar entity so it can be stored.
 */
package bramelor.android.facepass.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FPCalendarOriginal(
        @SerializedName("workOnTime")
        val workOnTime: Date,
        @SerializedName("workOffTime")
        val workOffTime: Date,
        @SerializedName("ruleStartTime")
		val ruleStartTime: Date,
        @SerializedName("ruleEndTime")
		val ruleEndTime: Date,
        @SerializedName("isExtendWork")
		val isExtendWork: Boolean = false,
){
        /**
         * Pass the owning employeeId so that the stored row joins its employee in
         * EmployeeWithCalendars. The id is left at its default, so Room generates it.
         */
        fun toNewOne(employeeId:String=""):FPCalendar=FPCalendar(
                workOnTime = workOnTime,
                workOffTime = workOffTime,
                ruleStartTime = ruleStartTime,
                ruleEndTime = ruleEndTime,
                isExtendWork = isExtendWork,
                employeeOwnerId = employeeId
        )

}
