package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FaceDetectViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * Looked up through Koin per call; an instance already held by the owner's store is reused.
     */
    override fun invoke() = owner.getViewModel<FaceDetectViewModel>(qualifier, parameters)
}
