/*
 * Builds the Room database holding kept photos, upgrading version 1 files with a migration.
 */
package bramelor.android.facepass.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import bramelor.android.facepass.data.model.FPKeepPhoto

@Database(
    entities = [FPKeepPhoto::class],
    version = 2
)
abstract class FPRoomDatabase : RoomDatabase() {

    abstract val keepPhotoDao: KeepPhotoDao

    companion object {
        /**
         * Volatile lets a thread outside the lock see an instance another thread just stored.
         */
        @Volatile
        private var INSTANCE: FPRoomDatabase? = null

        /**
         * Existing rows take the column DEFAULT, so the new NOT NULL column holds without
         * rebuilding the table.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE keep_photo ADD COLUMN attendance_history_id TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        fun getDatabase(context: Context): FPRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                // Re-checks inside the lock so two threads that both saw null build only one
                // database.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    FPRoomDatabase::class.java,
                    "facepass_database"
                )
                    .addMigrations(MIGRATION_1_2)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
