/*
 * Declares Room access to the keep_photo table.
 */
package bramelor.android.facepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import bramelor.android.facepass.data.model.FPKeepPhoto

@Dao
interface KeepPhotoDao {

    @Insert
    suspend fun insertPhoto(photo: FPKeepPhoto)

    @Delete
    fun deletePhoto(photo: FPKeepPhoto)

    /**
     * Update and Delete match rows by primary key.
     */
    @Update
    fun updatePhoto(photo: FPKeepPhoto)

    /**
     * Ascending created_at, so the oldest photos come first.
     */
    @Query("SELECT * FROM keep_photo ORDER BY created_at")
    fun getAllPhoto(): List<FPKeepPhoto>

    @Query("DELETE FROM keep_photo")
    suspend fun deleteAll()

    @Delete
    fun deletePhotoList(photoList: List<FPKeepPhoto>)
}
