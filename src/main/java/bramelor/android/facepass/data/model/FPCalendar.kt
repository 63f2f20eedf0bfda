/*
 * Room entity for one calendar row, holding the work on and off times and the rule start and end
 * times. The employeeOwnerId field links the row to FPEmployee.employeeId, which is how
 * EmployeeWithCalendars groups the rows.
 */
package bramelor.android.facepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

const val TABLE_NAME_EMPLOYEE_CALENDAR = "employee_calendar"

@Entity(tableName = TABLE_NAME_EMPLOYEE_CALENDAR)
data class FPCalendar(
        @ColumnInfo(name = "workOnTime")
        val workOnTime: Date,
        @ColumnInfo(name = "workOffTime")
        val workOffTime: Date,
        @ColumnInfo(name = "ruleStartTime")
        val ruleStartTime: Date,
        @ColumnInfo(name = "ruleEndTime")
        val ruleEndTime: Date,
        @ColumnInfo(name = "isExtendWork")
        val isExtendWork: Boolean = false,
        @ColumnInfo(name = "employeeOwnerId")
        val employeeOwnerId: String = "",
        @ColumnInfo(name="calendar_id")
        @PrimaryKey(autoGenerate = true) val id: Int = 0
)
