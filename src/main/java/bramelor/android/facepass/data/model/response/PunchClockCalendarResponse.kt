/*
 * Pairs FPMeta with a PunchClockCalendars payload held in the data field.
 */
package bramelor.android.facepass.data.model.response

import bramelor.android.facepass.data.model.PunchClockCalendars

data class PunchClockCalendarResponse(
    val meta: FPMeta,
    val data: PunchClockCalendars
)
