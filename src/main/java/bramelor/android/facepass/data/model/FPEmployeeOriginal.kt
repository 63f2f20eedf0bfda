/*
 * Holds an employee's calendars, picks the one covering a given moment, and converts to FPEmployee
 * without the calendars.
 */
package bramelor.android.facepass.data.model

import java.util.Date

data class FPEmployeeOriginal(
    val employeeId: String,
    val calendars: List<FPCalendarOriginal>
) {

    /**
     * Both bounds are inclusive and the first match in list order wins; returns null when no
     * calendar covers the moment.
     */
    fun getCalendars(currentDate: Date): FPCalendarOriginal? {
        return calendars.firstOrNull {
            it.ruleStartTime.time <= currentDate.time && it.ruleEndTime.time >= currentDate.time
        }
    }

    fun toNewOne(): FPEmployee {
        return FPEmployee(
            employeeId = employeeId
        )
    }
}
