/*
 * Sets up the application when its process starts. onCreate fills the shared companion fields
 * (preferences helper, license key and photo directory), initializes Firebase and starts Koin with
 * appModule. It then empties the employee calendar tables in the background and starts a trace
 * timer that fires every second. appModule supplies the two Room databases as singletons and
 * builds the view models; the check-in view models take an FCIState at lookup time. The companion
 * fields must be filled before anything reads them.
 */
package bramelor.android.facepass

import com.google.firebase.FirebaseApp
import com.bramelor.android.facepass.app.TubeApplication
import com.bramelor.android.facepass.util.LaFileUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.schedule
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import bramelor.android.facepass.data.local.database.EmpolyeeCalendarDatabase
import bramelor.android.facepass.data.local.preferences.DefaultPreferencesHelper
import bramelor.android.facepass.data.local.preferences.PreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import com.bramelor.apollologger.tracker.ApolloTracker
import com.bramelor.apollologger.tracker.ApolloTrackerImpl
import bramelor.android.facepass.data.local.database.FPRoomDatabase
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectViewModel
import bramelor.android.facepass.ui.faceCheckIn.PhotoFileViewModel
import bramelor.android.facepass.ui.faceCheckIn.StateViewModel
import bramelor.android.facepass.ui.faceCheckIn.UATLogViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

class FacePassApp : TubeApplication() {
    override fun onCreate() {
        super.onCreate()
        preferencesHelper = DefaultPreferencesHelper(this)
        licenseKey = LaFileUtil.getLicenseKey(this)
        // photoDir is set before startKoin, so the PhotoFileViewModel and UATLogViewModel
        // factories, which read it when they are built, find it already initialized. mkdir creates
        // only this last level, under filesDir.
        photoDir = File("${filesDir.absolutePath}/facepass").apply {
            if (!exists()) {
                mkdir()
            }
        }

        FirebaseApp.initializeApp(this)

        startKoin {
            androidContext(this@FacePassApp)
            modules(appModule)
        }

        // This coroutine is tied to no lifecycle, so it may still be running while the first
        // screens start. Both tables are emptied on every process start, so their rows never
        // outlive a restart.
        CoroutineScope(Dispatchers.IO).launch {
            EmpolyeeCalendarDatabase.getDatabase(applicationContext).apply {
                employeeDao.deleteAll()
                employeeCalendarDao.deleteAll()
            }
        }

        // The timer is not a daemon thread. It fires right away and then every 1000 ms for the
        // life of the process, tracing month/day and the full weekday name in the default locale.
        Timer("FACEPASS", false).schedule(0, 1000) {
            apolloTracker.debugTrace(javaClass, "SYSTEM", SimpleDateFormat("MM/dd EEEE").format(Date()))
        }

    }

    companion object {
        /**
         * These are lateinit, so reading any of them before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var licenseKey: String
        lateinit var preferencesHelper: PreferencesHelper
            private set
        lateinit var photoDir: File

        var lastSelectedLanguage: String = ""
    }
}

val apolloTracker: ApolloTrackerImpl = ApolloTracker()

val appModule = module {
    // single gives one database instance per Koin container, shared by every view model below
    // through get<FPRoomDatabase>().
    single {
        FPRoomDatabase.getDatabase(androidApplication().applicationContext)
    }
    single {
        EmpolyeeCalendarDatabase.getDatabase(androidApplication().applicationContext)
    }
    viewModel { PhotoFileViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().keepPhotoDao) }
    // The check-in state is handed over as a definition parameter
    viewModel { (state: FCIState) -> FaceCheckInViewModel(state) }
    viewModel { (state: FCIState) -> FaceDetectViewModel(state) }
    viewModel { (state: FCIState) -> StateViewModel(state) }
    viewModel { UATLogViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().keepPhotoDao) }
}
