/*
 * Drives MainActivity under Robolectric along four user paths: choosing a language in settings,
 * opening and leaving the privacy page, losing and regaining the network on check-in, and tapping
 * the home-screen widget. Every test but the widget one goes through checkIn, which registers if
 * needed, grants the permissions and hands the launched activity to a block. When one screen
 * starts another, the started Intent is captured in one scenario and launched in a second, because
 * Robolectric only records the start. Assertions read the navigation destination's label and the
 * screen's text.
 */
package bramelor.android.facepass

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.ui.MainActivity
import com.bramelor.android.facepass.PrivacyAgreementActivity
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.manager.LanguageManager
import com.bramelor.android.facepass.view.MainWidget
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** J13, J14: the settings page's language, the privacy and network-error pages, the widget. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** Starts the app, registered and with the permissions granted, on the check-in screen. */
    private fun checkIn(intent: Intent = Intent(context, MainActivity::class.java), block: (MainActivity) -> Unit) {
        // register() is called only when LaFileUtil.isExists(context) is false, so the second
        // checkIn of the language test does not call it again.
        if (!com.bramelor.android.facepass.util.LaFileUtil.isExists(context)) register()
        // Permissions are granted before launch, so the activity does not stop at the permission
        // request that StartTest covers.
        shadowOf(context).grantPermissions(*PERMISSIONS)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                // The block runs inside onActivity, after idle(), so anything it captures, such as
                // a started Intent, can be used once launch(...).use returns.
                block(activity)
            }
        }
    }

    @Test
    fun aLanguageChosenInSettingsRestartsTheAppInItAndOutlivesAColdStart() {
        // A context in zh-TW, used to read the string the app should show after the switch,
        // whatever the test's own locale is.
        val chinese = context.createConfigurationContext(
            Configuration(context.resources.configuration).apply { setLocale(Locale("zh", "TW")) })
        // Set inside the first checkIn and launched by the second, so it must be assigned before
        // the first block ends.
        lateinit var restart: Intent
        checkIn { activity ->
            activity.findViewById<View>(R.id.img_face_check_in_setting).performClick()
            idle()
            assertEquals("SettingFragment", destination(activity)?.label)
            val list = shownFragment(activity)!!.requireView() as ListView
            // The row is looked up from language_codes rather than hard-coded; if zh-TW is
            // missing, indexOf gives -1 and the click below fails.
            val position = activity.resources.getStringArray(R.array.language_codes).indexOf("zh-TW")
            // The row view is built from the adapter, since the ListView may have laid out no
            // children to click.
            list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
            idle()
            // The language change must start a new MainActivity and finish this one; the shadow
            // records the start instead of performing it.
            restart = shadowOf(activity).nextStartedActivity
            assertTrue(activity.isFinishing)
        }
        checkIn(restart) { activity ->
            assertEquals("zh-TW", FacePassApp.lastSelectedLanguage)
            // A long press on the location text opens the release-binding dialog, whose message
            // shows that strings now come from zh-TW.
            activity.findViewById<TextView>(R.id.txt_face_check_in_location).performLongClick()
            idle()
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
            assertEquals(chinese.getString(R.string.title_release_binding),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // The lang parameter is matched with & on both sides, so only a whole "lang=zh-TW"
            // parameter passes.
            assertTrue(screen(activity), screen(activity).contains("&lang=zh-TW&"))
        }
        // What a cold start runs (TubeApplicationLike.onCreate) finds the choice again.
        LanguageManager.init(context)
        assertEquals("zh-TW", LanguageManager.getInstance().currentLanguage.code)
    }

    @Test
    fun thePrivacyPageOpensFromCheckInAndCloses() {
        lateinit var page: Intent
        checkIn { activity ->
            activity.findViewById<View>(R.id.img_face_check_in_privacy).performClick()
            // Only the Intent is kept; the privacy page runs in its own scenario below.
            page = shadowOf(activity).nextStartedActivity
        }
        ActivityScenario.launch<PrivacyAgreementActivity>(page).use { scenario ->
            scenario.onActivity { activity ->
                assertTrue(activity.window.decorView.let { root ->
                    val texts = ArrayList<View>()
                    // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text
                    // contains the string, ignoring case.
                    root.findViewsWithText(texts, context.getString(R.string.privacy_agreement), View.FIND_VIEWS_WITH_TEXT)
                    texts.isNotEmpty()
                })
                // Back must finish the page rather than move within it.
                activity.onBackPressed()
                assertTrue(activity.isFinishing)
            }
        }
    }

    @Test
    fun losingTheNetworkOnCheckInShowsTheErrorPageUntilItComesBack() = checkIn { activity ->
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Sets both Wi-Fi and mobile state: up means Wi-Fi connected and mobile disconnected, down
        // means both disconnected. It then broadcasts CONNECTIVITY_ACTION and idles, so the app
        // sees the change before the next assertion.
        fun network(up: Boolean) {
            for (type in intArrayOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) {
                val connected = up && type == ConnectivityManager.TYPE_WIFI
                // The arguments are detailed state, type, subtype 0, isAvailable true and state;
                // availability stays true even when disconnected.
                shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true,
                    if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
            }
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle()
        }
        network(false)
        assertEquals("NetworkErrorFragment", destination(activity)?.label)
        assertTrue(screen(activity), screen(activity).contains(context.getString(R.string.network_error_fragment_contact_manager)))
        // Restoring Wi-Fi alone must bring back the check-in screen.
        network(true)
        assertEquals("FaceCheckInFragment", destination(activity)?.label)
    }

    @Test
    fun theWidgetIsDeclaredAndATapStartsTheApp() {
        // Lists this package's receivers for APPWIDGET_UPDATE; single fails on zero or several
        // MainWidget entries, and GET_META_DATA is needed for metaData to be filled.
        val declared = context.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName), PackageManager.GET_META_DATA)
            .single { it.activityInfo.name == MainWidget::class.java.name }
        assertEquals(R.xml.main_widget_info, declared.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget runs the provider and inflates main_widget, so the click below reaches
        // whatever handler the provider set on the root.
        val id = widgets.createWidget(MainWidget::class.java, R.layout.main_widget)
        widgets.getViewFor(id).findViewById<View>(R.id.main_widget_root_relative_layout).performClick()
        // The widget tap must start MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
    }
}
