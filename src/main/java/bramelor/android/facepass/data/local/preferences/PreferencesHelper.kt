package bramelor.android.facepass.data.local.preferences

import bramelor.android.facepass.data.model.EmployeeWithCalendars
import bramelor.android.facepass.data.model.PunchClockCalendars

/**
 * The getters return a stored value, or a fallback when nothing is stored. The setters persist
 * immediately.
 */
interface PreferencesHelper {

    var punchClockCalendars: PunchClockCalendars?

    var employeeWithCalendarsList: List<EmployeeWithCalendars>

    var deviceCode: String

    var uploadSizeLimit: Long

    /**
     * Read a boolean preference by key.
     * @param key The preference key
     * @param defaultValue The value to return if the key is not found
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    /**
     * Write a boolean preference by key.
     * @param key The preference key
     * @param value The value to store
     */
    fun putBoolean(key: String, value: Boolean)

    /**
     * Read an int preference by key.
     * @param key The preference key
     * @param defaultValue The value to return if the key is not found
     */
    fun getInt(key: String, defaultValue: Int): Int

    /**
     * Write an int preference by key.
     * @param key The preference key
     * @param value The value to store
     */
    fun putInt(key: String, value: Int)

    companion object {
        // These strings are persisted on devices. Renaming one leaves the values stored under the
        // old name unreachable.
        const val PREFS_KEY_IS_LOGIN = "PrefsKeyIsLogin"
        const val PREFS_KEY_PUNCH_CLOCK_CALENDARS = "PrefsKeyPunchClockCalendars"
        // The punch clock calendars are read and written only under this key.
        const val PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS = "PrefsKeyNewPunchClockCalendars"
        const val PREFS_KEY_EMPLOYEE_CALENDARS = "PrefsKeyEmployeeCalendars"
        const val PREFS_KEY_DEVICE_CODE = "PrefsKeyDeviceCode"
        const val PREFS_KEY_AZURE_LOCATION = "PrefsKeyAzureLocation"
        // This holds a byte count stored as a Long.
        const val PREFS_KEY_UPLOAD_SIZE_LIMIT = "PrefsKeyUploadSizeLimit"
    }
}
