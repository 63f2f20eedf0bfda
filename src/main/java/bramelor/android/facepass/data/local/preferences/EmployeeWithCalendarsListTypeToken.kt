/*
 * Gives Gson the full List<EmployeeWithCalendars> type, which erasure drops from a plain class
 * literal.
 */
package bramelor.android.facepass.data.local.preferences

import com.google.gson.reflect.TypeToken
import bramelor.android.facepass.data.model.EmployeeWithCalendars

internal class EmployeeWithCalendarsListTypeToken : TypeToken<List<EmployeeWithCalendars>>()
