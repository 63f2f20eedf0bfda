/*
 * Formats a Date as ISO 8601 text in the device's default time zone, without milliseconds.
 */
package bramelor.android.facepass.tools

import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.Date
import java.util.TimeZone

fun formatDateTimeISO8601(date: Date): String {
  return ISO8601Utils.format(date, false, TimeZone.getDefault())
}
