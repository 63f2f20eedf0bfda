/*
 * Room entity that stores only an employee's string id, the primary key that
 * FPCalendar.employeeOwnerId refers to.
 */
package bramelor.android.facepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val TABLE_NAME_EMPLOYEE = "employee"

@Entity(tableName = TABLE_NAME_EMPLOYEE)
data class FPEmployee(
        @ColumnInfo(name="employeeId")
		@PrimaryKey
		val employeeId:String
)
