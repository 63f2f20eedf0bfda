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

/**
 * Fetches StateViewModel from the owner's store, creating it through a Koin factory resolved in
 * the global root scope with the given qualifier and parameters. Later calls against the same
 * store get the existing instance.
 */
class StateViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * The opt-in covers the internal scope registry access, and GlobalContext.get() throws if Koin
     * was never started.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke() =
        ViewModelProvider(
            owner,
            getViewModelFactory<StateViewModel>({ ViewModelOwner.from(owner) }, qualifier, parameters, scope = GlobalContext.get().scopeRegistry.rootScope)
        )
            .get(StateViewModel::class.java)
}
