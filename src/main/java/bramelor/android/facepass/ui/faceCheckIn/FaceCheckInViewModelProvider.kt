/*
 * Builds or fetches the fragment's FaceCheckInViewModel. A ViewModelProvider over the given owner
 * uses a Koin factory resolved in the global root scope with the optional qualifier and
 * parameters. Repeated calls on the same store return the same instance.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FaceCheckInViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * The opt-in is needed because the root scope is read through Koin's internal scope registry,
     * and GlobalContext.get() throws if Koin has not been started.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke() =
        ViewModelProvider(
            owner,
            getViewModelFactory<FaceCheckInViewModel>({ ViewModelOwner.from(owner) }, qualifier, parameters, scope = GlobalContext.get().scopeRegistry.rootScope)
        )
            .get(FaceCheckInViewModel::class.java)
}
