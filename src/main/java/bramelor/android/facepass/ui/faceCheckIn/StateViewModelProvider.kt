package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StateViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * Koin lookup runs on every call; the owner's store keeps one instance per scope.
     */
    override fun invoke() = owner.getViewModel<StateViewModel>(qualifier, parameters)
}
