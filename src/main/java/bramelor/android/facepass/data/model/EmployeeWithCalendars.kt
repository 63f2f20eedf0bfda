/*
 * Room relation result that pairs one FPEmployee with every FPCalendar whose employeeOwnerId
 * equals that employee's employeeId.
 */
package bramelor.android.facepass.data.model

import androidx.room.Embedded
import androidx.room.Relation

data class EmployeeWithCalendars(
        @Embedded val employee: FPEmployee,
        @Relation(
                parentColumn = "employeeId",
                entityColumn = "employeeOwnerId")
        val calendars: MutableList<FPCalendar>
)
