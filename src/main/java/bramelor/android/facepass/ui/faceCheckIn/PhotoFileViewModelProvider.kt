package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PhotoFileViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * Fetched through Koin each time; the owner's store decides whether a cached instance comes
     * back.
     */
    override fun invoke() = owner.getViewModel<PhotoFileViewModel>(qualifier, parameters)
}
