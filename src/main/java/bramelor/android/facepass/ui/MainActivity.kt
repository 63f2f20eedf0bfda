/*
 * Hosts the app's navigation graph in a full-screen activity that keeps the screen on, and starts
 * it only once storage and camera permissions are held. On a normal launch, onCreate runs the
 * version and schedule checks. It then either sets the graph at once or requests the missing
 * permissions and leaves setNavigation to onRequestPermissionsResult. A launch flagged as a
 * restart skips those checks and moves forward straight away. The locale from LanguageManager is
 * applied in attachBaseContext, which runs before onCreate, so resources load in that language.
 */
package bramelor.android.facepass.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.app.TubeApplicationLike
import com.bramelor.android.facepass.databinding.ActivityMainBinding
import com.bramelor.android.facepass.install.InstallManager
import com.bramelor.android.facepass.install.ScheduleManager
import com.bramelor.android.facepass.manager.LanguageManager
import com.bramelor.android.facepass.manager.ReportManager
import com.bramelor.android.facepass.util.DialogUtils
import com.bramelor.android.facepass.util.Logger
import com.bramelor.android.facepass.util.PermissionsUtil
import bramelor.android.facepass.ARG_IS_RESTART
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.extension.navigatePageForward
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import timber.log.Timber

class MainActivity : AppCompatActivity() {

    private val TAG = MainActivity::class.java.simpleName

    /**
     * Resolved on first use from the NavHostFragment in activity_main, so it must not be read
     * before setContentView in onCreate.
     */
    private val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }
    private lateinit var binding: ActivityMainBinding
    /**
     * True when the launching intent carries ARG_IS_RESTART; when the extra is absent, the flag is
     * false.
     */
    private var isRestart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the same current language that attachBaseContext has already applied to this
        // activity's context.
        FacePassApp.lastSelectedLanguage = LanguageManager.getInstance().getCurrentLanguage().code

        ReportManager.init(this)

        isRestart = intent.getBooleanExtra(ARG_IS_RESTART, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.lifecycleOwner = this
        binding.executePendingBindings()

        // on a restart the permission checks are skipped
        if (isRestart.not()) {
            ScheduleManager.checkVersion(this, this)
            ScheduleManager.scheduleTask(this, this)

            // check all permissions before we use these in the app
            val requiredPermissions =
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            val notAllowedPermission =
                requiredPermissions.filterTo(ArrayList()) { requiredPermission ->
                    ContextCompat.checkSelfPermission(
                        this,
                        requiredPermission
                    ) != PackageManager.PERMISSION_GRANTED
                }
            // Example: camera granted but storage denied gives a list of one, so only storage is
            // requested, with request code 0. onCreate then returns without a graph, and
            // navigation waits for the permission result.
            if (notAllowedPermission.isNotEmpty()) {
                val requested = notAllowedPermission.toTypedArray()
                ActivityCompat.requestPermissions(
                    this,
                    requested,
                    0
                )
                return
            }
            // Reached only when both permissions were already granted.
            setNavigation()
            Timber.d("Navigation Name: ${navController.currentDestination?.label}")
        } else {
            setNavigation()
            // Called after the graph is set, because the controller needs a graph to navigate
            // within.
            navController.navigatePageForward(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        Logger.d(TAG, navController.currentDestination.toString())
        // Compares the destination label with the fragment's class name, so Back is blocked only
        // if the graph labels that screen with exactly that name.
        if (navController.currentDestination?.label == FaceCheckInFragment::class.java.simpleName) {
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Re-checks the live permission state instead of reading grantResults, and ignores
        // requestCode; the graph is set only once both permissions are held.
        val requiredPermissions =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val notAllowedPermission = requiredPermissions.filterTo(ArrayList()) {
                requiredPermission -> ContextCompat.checkSelfPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED }

        if (notAllowedPermission.isEmpty()) {
            setNavigation()
        } else {
            // Any remaining denial shows a message built from the request results, and pressing
            // its button finishes the activity.
            DialogUtils.showOnlyMessageDialog(
                this,
                PermissionsUtil.getErrorString(
                    this@MainActivity,
                    permissions,
                    grantResults
                ),
                DialogInterface.OnClickListener { dialog, which -> finish() })
        }
    }

    override fun attachBaseContext(base: Context) {
        val currentLanguage = LanguageManager.getInstance().getCurrentLanguage()
        val wrapContext =
            TubeApplicationLike.LanguageContextWrapper.wrap(base, currentLanguage.locale)
        super.attachBaseContext(wrapContext)
    }

    @SuppressLint("DefaultLocale")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of the install request are only logged. The result code picks the message: OK,
        // cancelled, or anything else.
        if (requestCode == InstallManager.REQUEST_INSTALL_APK_CODE) {
            if (resultCode == RESULT_OK) {
                Logger.i("TEST", " InstallApk Success")
            } else if (resultCode == RESULT_CANCELED) {
                Logger.i("TEST", " InstallApk Cancel")
            } else {
                Logger.i("TEST", " InstallApk Failed")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Applied again on every focus gain, so the flags are restored after dialogs or other
        // windows have held focus.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun setNavigation() {
        // Overrides the graph's declared start with splashFragment; assigning the graph then opens
        // that start destination.
        val navigationGraph = navController.navInflater.inflate(R.navigation.nav_graph)
        navigationGraph.setStartDestination(R.id.splashFragment)
        navController.graph = navigationGraph
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun hideSystemUI() {
        // The LAYOUT flags lay content out as if the bars were hidden, so it does not shift when
        // they appear. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
