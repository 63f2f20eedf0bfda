package bramelor.android.facepass

import com.bramelor.apollologger.tracker.ApolloTracker
import com.bramelor.apollologger.tracker.ApolloTrackerImpl
import bramelor.android.facepass.data.local.database.EmpolyeeCalendarDatabase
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

/**
 * The cast runs once, when this file's values first load, and throws ClassCastException if
 * ApolloTracker() yields any other type.
 */
val apolloTracker: ApolloTrackerImpl = ApolloTracker() as ApolloTrackerImpl

val appModule = module {
    // One database per Koin container; the application context keeps it from holding an Activity.
    single {
        FPRoomDatabase.getDatabase(androidApplication().applicationContext)
    }
    single {
        EmpolyeeCalendarDatabase.getDatabase(androidApplication().applicationContext)
    }
    viewModel { PhotoFileViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().keepPhotoDao) }
    // The check-in state is handed over as a definition parameter
    viewModel { (state: FCIState) -> FaceCheckInViewModel(state) }
    // Resolving this without parametersOf(state) fails, as for the other FCIState view models.
    viewModel { (state: FCIState) -> FaceDetectViewModel(state) }
    viewModel { (state: FCIState) -> StateViewModel(state) }
    viewModel { UATLogViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().keepPhotoDao) }
}
