/*
 * Builds the Room database holding employees and calendars and exposes both DAOs.
 */
package bramelor.android.facepass.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import bramelor.android.facepass.data.model.FPCalendar
import bramelor.android.facepass.data.model.FPEmployee

/**
 * The type converter stores every Date as ISO 8601 text, so the SQL in EmployeeCalendarDao
 * compares dates as strings.
 */
@Database(entities = [FPEmployee::class, FPCalendar::class], version = 3)
@TypeConverters(DateTypeConverter::class)
abstract class EmpolyeeCalendarDatabase: RoomDatabase() {
    abstract val employeeCalendarDao: EmployeeCalendarDao

    abstract val employeeDao: EmployeeDao

    companion object {
        private var INSTANCE: EmpolyeeCalendarDatabase? = null

        /**
         * Builds from the application context, so no Activity passed in is retained; after the
         * first build the stored instance is returned.
         */
        fun getDatabase(context: Context): EmpolyeeCalendarDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    EmpolyeeCalendarDatabase::class.java,
                    "facepass_employee_calendar_database"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
