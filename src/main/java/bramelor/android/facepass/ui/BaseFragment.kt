/*
 * Base fragment that listens for connectivity changes only while resumed and opens the network
 * error screen on notNetwork. The receiver is registered in onResume and unregistered in onPause,
 * so each registration is paired with an unregistration. This fragment is handed to NetworkUtil as
 * the NetworkCallback whose hasNetwork and notNetwork it implements.
 */
package bramelor.android.facepass.ui

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.NetworkUtil
import bramelor.android.facepass.extension.defaultNavigateForward

open class BaseFragment : BaseNetworkFragment(), NetworkUtil.NetworkCallback {

    private var isNetworkErrorPage = false

    /**
     * Created on the first resume and kept afterwards, so later resumes register the same instance
     * again.
     */
    private var mNetworkBroadcastReceiver: BroadcastReceiver? = null

    override fun isNetworkErrorPage(): Boolean {
        return isNetworkErrorPage
    }

    override fun setNetworkErrorPage(isNetworkErrorPage: Boolean) {
        this.isNetworkErrorPage = isNetworkErrorPage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    open fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        registerNetworkBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkReceiver()
    }

    private fun registerNetworkBroadcastReceiver() {
        if (mNetworkBroadcastReceiver == null) {
            mNetworkBroadcastReceiver = NetworkUtil.createBroadcastReceiver(this)
        }
        // When the fragment has no context, the safe call skips registration.
        context?.registerReceiver(mNetworkBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun unregisterNetworkReceiver() {
        if (mNetworkBroadcastReceiver != null) {
            context?.unregisterReceiver(mNetworkBroadcastReceiver)
        }
    }

    override fun hasNetwork() {
    }

    /**
     * Subclasses may override this and hasNetwork to react differently to connectivity changes.
     */
    override fun notNetwork() {
        findNavController().defaultNavigateForward(R.id.networkErrorFragment)
    }

}
