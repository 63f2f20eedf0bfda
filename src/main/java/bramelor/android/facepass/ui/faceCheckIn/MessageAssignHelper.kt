/*
 * Contract for turning punch results into user messages, with string lookup through a replaceable
 * getString lambda, and for cancelling a punch.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.MessageCard

interface MessageAssignHelper {

    var getString: (Int) -> String

    fun showErrorMsgWithPunchCardFailed(statusCode: String, errorMessage: String, punchType: FPPunchType)

    fun assignMessage(messageCard: MessageCard)

    fun cancelPunchCard()
}
