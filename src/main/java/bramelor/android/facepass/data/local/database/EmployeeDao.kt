/*
 * Declares Room access to the employee table.
 */
package bramelor.android.facepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import bramelor.android.facepass.data.model.FPEmployee

@Dao
interface EmployeeDao {

    @Insert
    suspend fun insertEmployeeList(employeeList: List<FPEmployee>)

    @Insert
    suspend fun insertEmployee(employee: FPEmployee)

    /**
     * Room deletes by primary key; the non-suspend methods block and must not run on the main
     * thread.
     */
    @Delete
    fun deleteEmployee(employee: FPEmployee)

    /**
     * Ascending by id.
     */
    @Query("SELECT * FROM employee ORDER BY id")
    fun getAllEmployee() : List<FPEmployee>

    @Query("DELETE FROM employee")
    suspend fun deleteAll()

    @Delete
    fun deleteEmployeeList(employeeList: List<FPEmployee>)
}
