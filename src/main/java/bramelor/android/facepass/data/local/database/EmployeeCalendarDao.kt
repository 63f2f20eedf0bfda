/*
 * Declares Room access to the calendar table, plus an employee-list delete and
 * employee-with-calendars read. Date arguments reach SQL as ISO 8601 strings through
 * DateTypeConverter, and non-suspend methods block the caller.
 */
package bramelor.android.facepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import bramelor.android.facepass.data.model.EmployeeWithCalendars
import bramelor.android.facepass.data.model.FPCalendar
import bramelor.android.facepass.data.model.FPEmployee
import java.util.Date

@Dao
interface EmployeeCalendarDao {
    @Insert
    suspend fun insertCalendarList(calendarList: List<FPCalendar>)

    @Insert
    suspend fun insertCalendar(calendar: FPCalendar)

    @Delete
    fun deleteCalendar(calendar: FPCalendar)

    @Query("SELECT * FROM calendar ORDER BY `date`")
    fun getAllCalendars() : List<FPCalendar>

    @Query("SELECT * FROM calendar WHERE employee_id = :employeeId ORDER BY `date`")
    fun getAllCalendarByEmployeeId(employeeId: String) : List<FPCalendar>

    /**
     * Matches `date` by equality of the converted strings, so only the same formatted instant
     * matches.
     */
    @Query("SELECT * FROM calendar where employee_id = :employeeId AND `date` = :currentDate ORDER BY `date`")
    fun queryCalendarByEmployeeIdAndDate(employeeId: String, currentDate: Date) : List<FPCalendar>

    /**
     * Keeps alert-enabled rows whose flag codes match and whose start and end clock times differ,
     * then requires currentDate plus advanceMinute at or after the start and currentDate minus
     * advanceMinute at or before the end; STRFTIME('%s000') gives epoch seconds with three zeros
     * appended. With advanceMinute 10 at 08:55, a 09:00 start passes since 09:05 is later.
     */
    @Query("SELECT * FROM calendar where employee_id = :employeeId AND `date` = :currentDate and (work_on_time_alert = 1 OR off_work_time_alert = 1) AND from_schedule IN (0, 1) AND shift_type = 0 AND (attendance IN (0, 1) OR abnormal_reason in (0,2)) AND end_work_time_calendar != :currentDate AND time(start_work_time_calendar, 'unixepoch', 'localtime') <> time(end_work_time_calendar, 'unixepoch', 'localtime') AND STRFTIME('%s000', :currentDate, '+' || :advanceMinute || ' minute') - start_work_time_calendar >= 0 AND STRFTIME('%s000', :currentDate, '-' || :advanceMinute || ' minute')- end_work_time_calendar <= 0 ORDER BY `date`")
    suspend fun isWorkOnTimeCalendar(employeeId: String, currentDate: Date, advanceMinute: Int) : List<FPCalendar>

    @Delete
    fun deleteEmployeeList(employeeList: List<FPEmployee>)

    /**
     * Transaction keeps the employee query and Room's follow-up calendar query consistent.
     */
    @Transaction
    @Query("SELECT * FROM employee ORDER BY id")
    fun getEmployeeListWithCalendars(): List<EmployeeWithCalendars>

    @Query("DELETE FROM calendar")
    suspend fun deleteAll()
}
