/*
 * Holds punch-clock settings along with an employee list and a timestamp, and converts them into a
 * PunchClockCalendars that keeps only the settings.
 */
package bramelor.android.facepass.data.model

import java.util.Date

data class PunchClockCalendarsOriginal(
        val advanceWorkMinute: Int = 0,
        val postponeWorkMinute: Int = 0,
        val advanceWorkStatus: Boolean = false,
        val postponeWorkStatus: Boolean = false,
        val isFacePassEnableOutOfOffice: Boolean = false,
        val advanceWorkReasonType: List<ExtendWorkReasonType> = emptyList(),
        val postponeWorkReasonType: List<ExtendWorkReasonType> = emptyList(),
        val employees: List<FPEmployeeOriginal> = emptyList(),
        var dateTime: Date = Date()
) : FacePassData() {
    private val TAG = "PunchClockCalendars"

    /**
     * Arguments are passed by position, so their order must match the PunchClockCalendars
     * constructor; employees and dateTime are not carried over.
     */
    fun toNewOne() = PunchClockCalendars(advanceWorkMinute, postponeWorkMinute, advanceWorkStatus,
            postponeWorkStatus, isFacePassEnableOutOfOffice, advanceWorkReasonType, postponeWorkReasonType)
}
