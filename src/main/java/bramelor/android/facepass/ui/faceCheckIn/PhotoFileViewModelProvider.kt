/*
 * Supplies PhotoFileViewModel from the owner's view-model store, creating it on first request with
 * a Koin factory bound to the global root scope. The optional qualifier and parameters select and
 * feed the definition, and later calls reuse the stored instance.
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

class PhotoFileViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * Reading scopeRegistry is a Koin internal API, hence the opt-in; the call fails with an
     * exception when no Koin application has been started.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke() =
        ViewModelProvider(
            owner,
            getViewModelFactory<PhotoFileViewModel>({ ViewModelOwner.from(owner) }, qualifier, parameters, scope = GlobalContext.get().scopeRegistry.rootScope)
        )
            .get(PhotoFileViewModel::class.java)
}
