package bramelor.android.facepass.data.model

import androidx.annotation.IntDef

/**
 * The attendance types a punch card is sent with: the FPPunchType codes of the five punches.
 */
@IntDef(1, 2, 4, 5, 6)
@Retention(AnnotationRetention.SOURCE)
annotation class FPAttendanceType
