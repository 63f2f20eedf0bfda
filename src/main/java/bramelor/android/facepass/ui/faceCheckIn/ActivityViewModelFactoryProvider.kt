/*
 * Returns the default view-model factory of the activity that hosts the fragment, read fresh on
 * each call; it throws when the fragment is detached.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
