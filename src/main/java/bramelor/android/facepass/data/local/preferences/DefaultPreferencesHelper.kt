/*
 * Stores the app's settings in the default SharedPreferences file: calendars and employee lists as
 * Gson JSON, the device code, an upload size limit and arbitrary boolean or int keys. Building an
 * instance runs a one-time copy of punch-clock calendars from an older store into the new key.
 * Typed properties and the generic getters share one file, so a key passed to putBoolean or putInt
 * must not clash with the PreferencesHelper key constants. Writes use the core-ktx edit block,
 * which applies changes asynchronously.
 */
package bramelor.android.facepass.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.bramelor.android.facepass.util.NetworkUtil
import com.bramelor.android.facepass.util.SharedPreferencesUtil
import bramelor.android.facepass.api.converter.defaultGson
import bramelor.android.facepass.data.model.EmployeeWithCalendars
import bramelor.android.facepass.data.model.PunchClockCalendars
import bramelor.android.facepass.worker.UPLOAD_LIMIT_SIZE

class DefaultPreferencesHelper(private val context: Context) : PreferencesHelper {

    // Lazy load SharedPreferences to avoid loading it unnecessarily
    private val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    init {
        // Runs during construction, so the first access to prefs happens here through the
        // punchClockCalendars setter.
        migrateOldPunchCardCalendar()
    }

    companion object {
        /**
         * Key in the older SharedPreferencesUtil store, not in prefs; it is read only by the
         * migration.
         */
        private const val KEY_PUNCH_CLOCK_CALENDARS = "key_punch_clock_calendars"
    }

    /**
     * When nothing is stored, the empty-string fallback makes Gson return null rather than throw.
     */
    override var punchClockCalendars: PunchClockCalendars?
        get() =
            defaultGson.fromJson<PunchClockCalendars>(
                    prefs.getString(PreferencesHelper.PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS, "")
                        ?: "",
                    PunchClockCalendars::class.java
            )
        set(value) {
            prefs.edit {
                putString(
                        PreferencesHelper.PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS,
                        defaultGson.toJson(value)
                )
            }
        }

    /**
     * Needs the type token because a generic List class literal loses its element type; a missing
     * key falls back to an empty list.
     */
    override var employeeWithCalendarsList: List<EmployeeWithCalendars>
        get() =
            defaultGson.fromJson<List<EmployeeWithCalendars>>(
                    prefs.getString(
                            PreferencesHelper.PREFS_KEY_EMPLOYEE_CALENDARS,
                            ""
                    ),
                    EmployeeWithCalendarsListTypeToken().type
            ) ?: emptyList()
        set(value) {
            prefs.edit {
                putString(
                        PreferencesHelper.PREFS_KEY_EMPLOYEE_CALENDARS, defaultGson.toJson(value)
                )
            }
        }

    override var deviceCode: String
        get() {
            val deviceCode: String

            val preferenceDeviceCode =
                    prefs.getString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, "")
            // Missing or empty stored code falls back to the MAC address and saves it, so later
            // reads return the same value.
            if (preferenceDeviceCode.isNullOrEmpty()) {
                // Get device ID
                deviceCode = NetworkUtil.getMACAddress()

                // Save to SharedPreferences
                if (deviceCode.isNotEmpty()) {
                    // An empty lookup result is not saved, so the next read tries again.
                    prefs.edit { putString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, deviceCode) }
                }
            } else {
                // Safe to assert non-null because the branch above has already seen a non-empty
                // value.
                deviceCode = prefs.getString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, "")!!
            }

            return deviceCode
        }
        set(value) {
            prefs.edit { putString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, value) }
        }

    override var uploadSizeLimit: Long
        get() = prefs.getLong(PreferencesHelper.PREFS_KEY_UPLOAD_SIZE_LIMIT, UPLOAD_LIMIT_SIZE)
        set(value) {
            prefs.edit { putLong(PreferencesHelper.PREFS_KEY_UPLOAD_SIZE_LIMIT, value) }
        }

    /**
     * Migrate the old PunchCardCalendar SharedPreferences to the new SharedPreferences.
     */
    private fun migrateOldPunchCardCalendar() {
        // Only the old store is checked, and its key is removed after copying, so this runs once
        // per device.
        if (SharedPreferencesUtil.newInstance(context).contains(KEY_PUNCH_CLOCK_CALENDARS)) {
            val oldPunchClockCalendars =
                SharedPreferencesUtil.newInstance(context).getString(KEY_PUNCH_CLOCK_CALENDARS, null)
            oldPunchClockCalendars?.run {
                // Parses the old JSON and re-serializes it through the setter into
                // PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS.
                punchClockCalendars =
                    defaultGson.fromJson<PunchClockCalendars?>(this, PunchClockCalendars::class.java)
                // Clear old data after migration
                SharedPreferencesUtil.newInstance(context).edit().remove(KEY_PUNCH_CLOCK_CALENDARS).apply()
            }
        }
    }

    /**
     * Reads any key from the same file as the typed properties.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean(key, defaultValue)

    override fun putBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    override fun getInt(key: String, defaultValue: Int): Int =
        prefs.getInt(key, defaultValue)

    override fun putInt(key: String, value: Int) {
        prefs.edit { putInt(key, value) }
    }

}
