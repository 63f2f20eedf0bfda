/*
 * Punch-clock settings that count as FacePassData: advance and postpone minutes with their on/off
 * flags, an out-of-office switch, and reason-type lists for each direction.
 */
package bramelor.android.facepass.data.model

import java.util.Date

data class PunchClockCalendars(
    val advanceWorkMinute: Int = 0,
    val postponeWorkMinute: Int = 0,
    val advanceWorkStatus: Boolean = false,
    val postponeWorkStatus: Boolean = false,
    val isFacePassEnableOutOfOffice: Boolean = false, // 判斷是否可以 OutOfOffice
    val advanceWorkReasonType: List<ExtendWorkReasonType>? = null,
    val postponeWorkReasonType: List<ExtendWorkReasonType>? = null,
    var dateTime: Date = Date()
) : FacePassData() {

    private val TAG = "PunchClockCalendars"

    /**
     * WORK_START returns the advance reasons and WORK_STOP the postpone reasons; any other punch
     * type, or a list left unset, yields null.
     */
    fun getExtendWorkReasonType(punchType: FPPunchType): List<ExtendWorkReasonType>? {
        return when (punchType) {
            FPPunchType.WORK_START -> this.advanceWorkReasonType
            FPPunchType.WORK_STOP -> this.postponeWorkReasonType
            else -> {
                null
            }
        }
    }
}
