/*
 * Fragment base declaring a flag that marks a screen as the network error page.
 */
package bramelor.android.facepass.ui

import androidx.fragment.app.Fragment

abstract class BaseNetworkFragment : Fragment() {

    abstract fun isNetworkErrorPage(): Boolean

    abstract fun setNetworkErrorPage(boolean: Boolean)
}
