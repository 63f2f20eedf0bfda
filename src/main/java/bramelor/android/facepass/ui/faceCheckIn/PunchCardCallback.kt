/*
 * Punch-card callback that shows the waiting dialog and then traces the selected face-search
 * employee's name, if there is one, followed by the punch card.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchCard

internal class PunchCardCallback(
    private val viewModel: FaceCheckInViewModel,
    private val fragment: FaceCheckInFragment
) : (FPPunchCard) -> Unit {
    override fun invoke(punchCard: FPPunchCard) {
        fragment.waitLoadingProgress?.show()

        viewModel.fciState.faceSearch.value?.selectResult?.let {
            fragment.apolloTrace("INFO", fragment.viewModel.employeeName(it.name))
        }
        fragment.apolloTrace("INFO", punchCard.toString())
    }
}
