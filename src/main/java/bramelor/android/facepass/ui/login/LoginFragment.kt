package bramelor.android.facepass.ui.login

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.findNavController
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.databinding.FragmentLoginBinding
import com.bramelor.android.facepass.manager.LanguageManager
import com.bramelor.android.facepass.util.DialogUtils
import com.bramelor.android.facepass.util.LaFileUtil
import com.bramelor.android.facepass.util.Logger
import com.bramelor.android.facepass.util.WebViewUtil
import java.util.UUID
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.FacePassDomain
import bramelor.android.facepass.ui.BaseFragment

class LoginFragment : BaseFragment() {

    private lateinit var binding: FragmentLoginBinding
    private var isError = false
    /**
     * Read once when the fragment is constructed, so a language change afterwards does not reach
     * this fragment's URLs.
     */
    private val languageCode =
        "&lang=" + LanguageManager.getInstance().currentLanguage.code
    private val platform = "&plt=mobile+facepass"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A code is created only when the stored one is empty; otherwise the existing code is
        // reused, and it is what the initial command sends to the page.
        if (FacePassApp.preferencesHelper.deviceCode.isEmpty()) {
            FacePassApp.preferencesHelper.deviceCode = UUID.randomUUID().toString()
        }
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has inflated binding; the lateinit binding would throw if it
        // were read earlier.
        binding.webLoginHost.apply {
            settings.apply {
                // The page is served a desktop browser user agent instead of the WebView default.
                userAgentString = USER_AGENT
                // JavaScript is needed by the page itself and by the evaluateJavascript call in
                // the initial command.
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }
            webViewClient = SettingWebClient()

            measure(100, 100)
            // Enable use of a wide viewport.
            settings.useWideViewPort = true
            // Load a page fully zoomed out.
            settings.loadWithOverviewMode = true
            setInitialScale(100)
            // The login URL carries the setting page address after original_target, followed by
            // the language and platform parts. The same concatenation appears in the log line
            // below and in the reload branch, so all three must change together.
            loadUrl(
                FacePassDomain.domain.authLoginUrl +
                    LOGIN_URL +
                    FacePassDomain.domain.frontendUrl + SETTING_URL + languageCode + platform
            )
            Logger.i(
                "LoginFragment",
                "login url:" + FacePassDomain.domain.authLoginUrl +
                    LOGIN_URL +
                    FacePassDomain.domain.frontendUrl + SETTING_URL + languageCode + platform
            )
            Logger.i(
                "LoginFragment",
                "USER_AGENT:$USER_AGENT"
            )
        }
    }

    /**
     * Called only for the setting-success command, with the full command URI passed to
     * LaFileUtil.saveFile before navigating away.
     */
    private fun settingSuccess(uri: Uri) {
        LaFileUtil.saveFile(context, uri)
        findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToFaceCheckInFragment())
    }

    inner class SettingWebClient : WebViewClient() {

        /**
         * Returning true keeps the WebView from loading a command URL; any other URL goes to the
         * default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.i("LoginFragment", "shouldOverrideUrlLoading url:$url")
            val uri = Uri.parse(url)
            // Only "js://webview/..." URLs are commands from the web page
            if (uri.scheme == "js" && uri.authority == "webview") {
                when (uri.path) {
                    PATH_INITIAL -> {
                        // The device code is placed between double quotes; for a UUID such as
                        // "1b9d..." the script becomes updatedeviceid("1b9d...").
                        view.evaluateJavascript(
                            "updatedeviceid(\"" + FacePassApp.preferencesHelper.deviceCode + "\")", null
                        )
                    }
                    PATH_NO_AUTHORITY, PATH_BACK -> {
                        // Clearing the cache and the saved file before reloading brings the user
                        // back to a fresh login page instead of a stored session.
                        WebViewUtil.clearCache(context)
                        LaFileUtil.deleteFile(context)
                        view.loadUrl(
                            FacePassDomain.domain.authLoginUrl +
                                LOGIN_URL +
                                FacePassDomain.domain.frontendUrl + SETTING_URL + languageCode + platform
                        )
                    }
                    PATH_SETTING_SUCCESS -> {
                        settingSuccess(uri)
                    }
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * This overload has no main-frame check, so every error it receives goes on to the dialog
         * filter.
         */
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            showWebViewNetworkError(errorCode)
        }

        /**
         * Newer Android calls this overload, including for subresource failures, not only the main
         * page; only a main page failure asks for the manager.
         */
        override fun onReceivedError(
            view: WebView,
            req: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, error.errorCode, error.description.toString(), req.url.toString())
            if (req.isForMainFrame) {
                showWebViewNetworkError(error.errorCode)
            }
        }

        /**
         * Only these three WebViewClient error codes show the dialog, and any other failure is
         * ignored; the dialog's button calls onBackPressed.
         */
        private fun showWebViewNetworkError(errorCode: Int) {
            if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP ||
                errorCode == ERROR_TIMEOUT
            ) {
                DialogUtils.showOnlyMessageDialog(context, getString(R.string.network_error_fragment_contact_manager), {_, _-> onBackPressed() })
            }
        }
    }

    companion object {
        private const val USER_AGENT =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_6) AppleWebKit/537.36 (KHTML, like Gecko)" +
                " Chrome/83.0.4103.116 Safari/537.36 Edg/83.0.478.58"
        private const val LOGIN_URL = "HRM/Account/Login?original_target="
        private const val SETTING_URL = ("ta/manager/punch-card-machine/setting?ipm=s")
        const val PATH_INITIAL = "/initial"
        const val PATH_NO_AUTHORITY = "/no-authority"
        const val PATH_BACK = "/back"
        const val PATH_SETTING_SUCCESS = "/setting-success"
    }
}
