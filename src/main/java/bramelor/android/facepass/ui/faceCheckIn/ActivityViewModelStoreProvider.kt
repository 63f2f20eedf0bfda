/*
 * Returns the hosting activity's view-model store, so view models obtained through it are shared
 * by that activity; it throws when the fragment is detached.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
