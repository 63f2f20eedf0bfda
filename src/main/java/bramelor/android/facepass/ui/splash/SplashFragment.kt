/*
 * Start destination that shows the app name in a centred text view. As soon as that view exists,
 * it hands navigation to navigatePageForward with the host activity, which chooses the next page.
 */
package bramelor.android.facepass.ui.splash

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bramelor.android.facepass.R
import bramelor.android.facepass.extension.navigatePageForward

/**
 * Start destination: shows the app name, then goes to check-in or to login.
 */
class SplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.app_name)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back to this destination navigates forward again
        // straight away.
        findNavController().navigatePageForward(requireActivity())
    }
}
