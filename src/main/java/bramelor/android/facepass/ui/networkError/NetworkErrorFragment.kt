/*
 * Network-loss page built in code as a centred text message. It calls setNetworkErrorPage(true) on
 * every view creation, before the view is returned. Of the two connectivity hooks it overrides,
 * hasNetwork leaves the page through onBackPressed and notNetwork does nothing.
 */
package bramelor.android.facepass.ui.networkError

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bramelor.android.facepass.R
import bramelor.android.facepass.ui.BaseFragment

/**
 * Shown while the network is lost; goes back once it returns.
 */
class NetworkErrorFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setNetworkErrorPage(true)
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.network_error_fragment_contact_manager)
        }
    }

    override fun hasNetwork() {
        onBackPressed()
    }

    /**
     * Left empty, so a further loss reported while this page is showing changes nothing.
     */
    override fun notNetwork() {
    }
}
