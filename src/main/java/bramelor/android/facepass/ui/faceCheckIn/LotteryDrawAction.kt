package bramelor.android.facepass.ui.faceCheckIn

import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.app.TubeApplicationLike
import com.bramelor.android.facepass.manager.LotteryManager
import com.bramelor.android.facepass.modle.AwardsVerification
import com.bramelor.android.facepass.util.ApiUtil
import com.bramelor.android.facepass.util.DateUtil
import com.bramelor.android.facepass.util.MediaUtil
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.MessageCard

internal class LotteryDrawAction(
    private val model: FaceCheckInViewModel,
    private val punchCard: FPPunchCard,
    private val successMessageResourceId: Int
) {

    /**
     * Draws for a successful punch. A drawn award counts only once the server grants it; then the
     * day's amount is reduced, the winning sound plays and the award is shown with the punch's
     * success text for LOTTERY_DISMISS_DELAY_MILLISECONDS. Without a drawn award this returns at
     * once; otherwise it waits for the server's answer, so it runs before the success callback.
     */
    suspend operator fun invoke() {
        val context = TubeApplicationLike.getContext()
        val type = FPPunchType.fromType(punchCard.attendanceType)
        val award = LotteryManager.getAward(context, type)
        if (!LotteryManager.isValidAward(award)) {
            return
        }

        val request = AwardsVerification(
            punchCard.deviceCode,
            DateUtil.getFormattedDate(Date(), DateUtil.Formatter.DATE_DASH),
            award,
            punchCard.employeeId,
            type.toString()
        )
        val isAvailable = suspendCancellableCoroutine { continuation ->
            LotteryManager.apiIsAwardsAvailable(context, request,
                object : ApiUtil.SimpleRequestCallback<AwardsVerification.AwardsVerificationResponse>() {
                    override fun onSuccess(response: AwardsVerification.AwardsVerificationResponse) {
                        continuation.resume(response.isAvailable)
                    }

                    override fun onFailure(statusCode: String, errorBody: String) {
                        continuation.resume(false)
                    }
                })
        }
        if (!isAvailable) {
            return
        }

        LotteryManager.updateAwardsAmount(context, award)
        MediaUtil(context).play(MediaUtil.MediaName.WINNING)
        model.messageAssignHelper?.run {
            assignMessage(
                MessageCard(
                    getString(successMessageResourceId) + "\n" + String.format(getString(R.string.lottery_award), award),
                    R.color.task_reset_6DBB48,
                    FaceCheckInFragment.LOTTERY_DISMISS_DELAY_MILLISECONDS
                )
            )
        }
        // Lets the award's card take the screen first, so the punch's own success card, offered
        // next, gives way to it.
        yield()
    }
}
