/*
 * Runs the face check-in screen: it opens the camera, passes detected faces and snapshots to view
 * models, lets a recognised employee punch in or out, and reports each result with status
 * messages, sounds and a loading dialog. One FCIUseCase instance is created per fragment and
 * handed through Koin parametersOf to FaceCheckInViewModel, FaceDetectViewModel and
 * StateViewModel, so all three read and change the same detection state. onCreate connects the
 * view models' callbacks to fragment actions. onCreateView and onViewCreated set up the binding,
 * the camera sizes and a periodic upload worker, and onActivityCreated loads the stored company
 * data and has it checked. A missing device code, stored file or company id sends the screen
 * through deviceUnRegistration, which deletes the stored data and either navigates to login or
 * restarts the activity.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.bramelor.android.facepass.PrivacyAgreementActivity
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.app.BuildInfo
import com.bramelor.android.facepass.app.TubeApplicationLike
import com.bramelor.android.facepass.databinding.FragmentFaceCheckInBinding
import com.bramelor.android.facepass.manager.FolderManager
import com.bramelor.android.facepass.manager.ReportManager
import com.bramelor.android.facepass.manager.TimerManager
import com.bramelor.android.facepass.util.DialogUtils
import com.bramelor.android.facepass.util.LaFileUtil
import com.bramelor.android.facepass.util.Logger
import com.bramelor.android.facepass.util.MediaUtil
import com.bramelor.android.facepass.util.MediaUtil.MediaName.PUNCH_FAIL
import com.bramelor.android.facepass.util.MediaUtil.MediaName.PUNCH_SUCCESS
import com.bramelor.android.facepass.util.MediaUtil.MediaName.READ
import com.bramelor.android.facepass.util.WebViewUtil
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.size.SizeSelectors

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import bramelor.android.facepass.ARG_IS_RESTART
import bramelor.android.facepass.CAMERA_PREVIEW_SIZE_MIN
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.FacePassInfo
import bramelor.android.facepass.data.model.MessageCard
import bramelor.android.facepass.data.model.PhotoType
import bramelor.android.facepass.extension.defaultNavigateForward
import bramelor.android.facepass.tools.CameraSource
import bramelor.android.facepass.tools.FaceTools
import bramelor.android.facepass.ui.BaseFragment
import bramelor.android.facepass.ui.MainActivity
import bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardFragment
import bramelor.android.facepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardFragmentArgs
import bramelor.android.facepass.usecase.FCIUseCase
import bramelor.android.facepass.worker.UploadWorker

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Back presses do nothing here. The screen is left through the settings or privacy buttons, the
 * extend-punch flow, unregistration, or the low-storage dialog that finishes the activity.
 */
class FaceCheckInFragment : BaseFragment() {
    /**
     * Besides logging, TAG is compared with the current navigation destination's label in
     * deviceUnRegistration, so the class name decides which branch that method takes.
     */
    internal val TAG: String = FaceCheckInFragment::class.java.simpleName
    internal lateinit var binding: FragmentFaceCheckInBinding

    /**
     * Shared state holder that is passed to the three view models below. Its currentState gates
     * punch clicks and the invalid-face toast, and showNetworkErrorDialog resets it through
     * modifyState.
     */
    internal val fciUseCase: FCIState = FCIUseCase()

    /**
     * The first three view models are built with the same fciUseCase, so a state change made
     * through one is seen by the others.
     */
    internal val viewModel: FaceCheckInViewModel by viewModel { parametersOf(fciUseCase) }
    internal val faceDetectViewModel: FaceDetectViewModel by viewModel { parametersOf(fciUseCase) }
    internal val stateViewModel: StateViewModel by viewModel { parametersOf(fciUseCase) }
    private val fileViewModel: PhotoFileViewModel by viewModel()
    private val uatLogViewModel: UATLogViewModel by viewModel()
    /**
     * Activity-scoped, so this view model outlives the fragment, and onCreate overwrites its
     * callbacks each time a new instance of this fragment is created.
     */
    internal val logViewModel: LogViewModel by activityViewModels()

    /**
     * Created in onCreateView, opened in onResume, closed in onPause and destroyed in onDestroy.
     * The safe calls skip any use that comes before creation.
     */
    internal var mCameraSource: CameraSource? = null
    /**
     * Set in onActivityCreated and used only in log and report text.
     */
    private var mLocationName = ""
    private var mFolderManager: FolderManager? = null
    /**
     * Created in onActivityCreated. initComplete arms its daily timer on every resume, and onPause
     * cancels both of its timers.
     */
    internal var mEveryDayTimeManager: EveryDayTimeManager? = null
    /**
     * Kept so that onDestroyView can cancel the upload work by its tag.
     */
    private var workManager: WorkManager? = null
    /**
     * Added to the camera view in onViewCreated and removed in onDestroy.
     */
    private val cameraListener: CameraListener =
        object : CameraListener() {
            override fun onCameraOpened(options: CameraOptions) {
                super.onCameraOpened(options)
                // Once the camera has opened, the detect view model receives viewModel as its shot
                // source.
                faceDetectViewModel.setImageShotSource(viewModel)
            }

            override fun onPictureTaken(result: PictureResult) {
                apolloTrace("INFO", "onPictureTaken:" + result.data.size)
                // When processPicture returns false, the status line goes back to the
                // face-detecting text in its processing colour.
                if (!fileViewModel.processPicture(this@FaceCheckInFragment, result)) {
                    stateViewModel.assignMessage(MessageCard(getString(R.string.face_detecting), R.color.task_processing_27A2BD))
                }

                super.onPictureTaken(result)
            }
        }

    /**
     * Runs when a picture task starts: it logs the event and then runs the face search through a
     * FaceSearchStartAction bound to this fragment.
     */
    internal val onUpdatePictureTaskStart: () -> Unit = {
        apolloTrace("INFO", "Face shot: face search start")
        FaceSearchStartAction(this).invoke()
    }

    /**
     * Failure path of the upload-and-recognise task. It logs the error, closes the loading dialog
     * and plays the fail sound, and it leaves the detection state unchanged.
     */
    internal val onUpdatePictureTaskFailed: (Throwable) -> Unit = { e: Throwable ->
        Logger.i("FaceCheckInFragment", "Exception: $e")
        apolloTrace("ERROR", "上傳辨識 task 特別錯誤事件：$e")
        waitLoadingProgress?.dismiss()
        mMediaUtil?.play(PUNCH_FAIL)
    }

    /**
     * Created in onCreateView. It plays the READ, PUNCH_SUCCESS and PUNCH_FAIL cues, and the safe
     * calls skip playback while it is null.
     */
    internal var mMediaUtil: MediaUtil? = null

    private var uatLogManager: UATLogViewManager? = null

    /**
     * Installs a listener that reapplies the full-screen flags whenever the window's system UI
     * visibility changes. It is called only from checkFacePass's onValidInfo callback.
     */
    private fun initSystemUI() {
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            // Detect when the UI has diverged from the full screen
            // state, and restore the intended behavior.
            val uiOptions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive full screen, status and navigation bars hidden
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                } else {
                    // Below KITKAT the immersive-sticky flag is not available, so LOW_PROFILE dims
                    // the bars in its place.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                }

            // The listener ignores the visibility value it receives and writes the same flag set
            // back on every change.
            activity?.window?.decorView?.systemUiVisibility = uiOptions
        }
    }

    /**
     * Dismissed by logViewModel's onUploadComplete. It is internal, so other classes in the module
     * can set or show it.
     */
    internal var progressDialog: ProgressDialog? = null
    /**
     * Non-cancelable loading dialog built in onViewCreated. It is shown when a punch starts and
     * dismissed on success, on failure, on an upload-task error, in initComplete and in onStop.
     */
    internal var waitLoadingProgress: ProgressDialog? = null

    /**
     * Shows an unstable-network alert. Confirming resets the shared state to FDStateNormal through
     * a new main-dispatcher scope and then closes the dialog.
     */
    internal fun showNetworkErrorDialog() {
        AlertDialog.Builder(binding.root.context)
            .setMessage(R.string.SH_InternetUnstable)
            .setPositiveButton(R.string.SH_Confirm02) { dialog, _ ->
                fciUseCase.modifyState(CoroutineScope(Dispatchers.Main), FaceDetectState.FDStateNormal)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Sends every trace message from this fragment through the global apolloTracker, tagged with
     * this class and a level string such as INFO, DEBUG, ERROR or SYSTEM.
     */
    internal fun apolloTrace(
        level: String,
        msg: String,
    ) {
        apolloTracker.debugTrace(javaClass, level, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The report user info is also set in onActivityCreated, with the same location and
        // company text.
        ReportManager.getInstance()?.initUserInfo(
            "location:" + LaFileUtil.getLocationName(this.context) + " , companyId:" + LaFileUtil.getCompanyId(
                this.context,
            ),
        )

        // No device code redirect back to login page
        if (FacePassApp.preferencesHelper.deviceCode.isEmpty()) {
            // An empty device code skips all the wiring below. deviceUnRegistration then clears
            // the stored data and leaves the screen, so none of these callbacks are ever set.
            deviceUnRegistration()
        } else {
            // Inside run, names such as punchIn and onSuccess resolve to viewModel members, so
            // references to the fragment itself need this@FaceCheckInFragment.
            viewModel.run {
                messageAssignHelper = stateViewModel
                // Calls stopDelayCanceled first, as the failure and success paths also do. It then
                // maps the card's attendanceType to a punch type and opens the extend-work screen.
                toExtendWork = { punchCard ->
                    faceDetectViewModel.stopDelayCanceled()
                    extendWork(FPPunchType.fromType(punchCard.attendanceType), punchCard)
                }
                // Runs while the punch request is in progress. Because the loading dialog cannot
                // be cancelled, it stays until success, failure or onStop dismisses it.
                onPunchIn = {
                    apolloTrace("INFO", "Punch Card Loading")
                    stateViewModel.assignMessage(
                        MessageCard(getString(R.string.punch_card_proccessing_2578DC), R.color.task_processing_2578DC),
                    )
                    waitLoadingProgress?.show()
                }
                // Receives the success message resource and the attendance history id that the
                // saved photo is linked to.
                onSuccess = { title: Int, attendanceHistoryId: String ->
                    onPunchCardSuccess(title, attendanceHistoryId)
                }
                onFailed = { statusCode, errorMsg, punchType ->
                    faceDetectViewModel.stopDelayCanceled()
                    apolloTrace("INFO", "punch card fail throwable:$errorMsg")
                    // The message for the code is shown by StateViewModel (onFailedPunchIn); this
                    // closes the loading dialog, plays the fail sound and handles an unregistered
                    // device.
                    PunchFailHandler(this@FaceCheckInFragment)(statusCode, errorMsg, punchType)
                }
                // The labelled lambda lets the state check below return from this callback alone.
                onPunchCardClick = onPunchCardClick@{ punchType ->
                    // 判斷當下狀態是否正確
                    val currentState = fciUseCase.currentState
                    // Punch clicks only count once a face is recognised. In any other state
                    // they are logged and ignored.
                    if (currentState != FaceDetectState.FDStateFaceDetectingSuccess) {
                        apolloTrace("INFO", "State=$currentState invalid, return")
                        return@onPunchCardClick
                    }

                    // 顯示取消打卡
                    stateViewModel.assignMessage(
                        MessageCard(getString(R.string.punch_card_processing_AD5BD8), R.color.task_processing_AD5BD8),
                    )

                    // 確認狀態 (延長上/下班 or 算出存活秒數)
                    punchIn(punchType)
                }
                // 觸發取像 Task
                shotTask = ShotTaskContinueCallback(this, this@FaceCheckInFragment)
                showToast = {
                    // 人臉無效時 (無人/過遠/過近)
                    showToastByThrottle()
                }
            }

            // The detect view model uses stateViewModel as its message target, so both view models
            // post status messages to the same holder.
            faceDetectViewModel.messageAssignHelper = stateViewModel
            stateViewModel.run {
                // Gives StateViewModel string lookup through this fragment. focusTask plays the
                // READ cue, and cancel calls stopDelayCanceled.
                getString = { resId -> this@FaceCheckInFragment.getString(resId) }
                focusTask = { mMediaUtil?.play(READ) }
                cancel = {
                    faceDetectViewModel.stopDelayCanceled()
                }
            }

            // Configures log upload. Log files live under filesDir/logs, a finished upload
            // dismisses progressDialog, resumes the camera and toasts the message, and the file
            // header identifies the app, phone and OS.
            logViewModel.run {
                // For the path "a.log" this gives filesDir/logs/a.log.
                getFile = { path -> File(context?.filesDir, "logs/" + path) }
                onUploadComplete = { msg ->
                    progressDialog?.dismiss()
                    mCameraSource?.resume()
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                }
                observeProgress = RunOnUiThreadAction(this, this@FaceCheckInFragment)
                fileHeaderConfig =
                    FileHeaderConfig().apply {
                        appName = "FacePass"
                        appVersion = "2.5.4_71"
                        phoneModel = Build.MANUFACTURER + " " + Build.MODEL
                        osVersion = Build.VERSION.RELEASE
                    }
                // The device id joins company id and location name with an underscore, so company
                // "C1" at location "L1" gives "C1_L1". It uses the application context, not the
                // fragment's.
                deviceId = (LaFileUtil.getCompanyId(TubeApplicationLike.getContext()) + "_" + LaFileUtil.getLocationName(TubeApplicationLike.getContext()))

                // When the fragment has no context, cacheFile keeps whatever value it had before.
                context?.cacheDir?.let { cacheFile = it }

                // 檢查檔案是否過期
                File(context?.filesDir, "logs/").listFiles()?.let {
                    // listFiles returns null when logs/ is missing or is not a directory, and in
                    // that case the expiry check is skipped.
                    checkAndDeleteOldLog(it)
                }
            }
        }
    }

    /**
     * Inflates the binding, attaches the UAT log view manager, creates the media helper and camera
     * source, and binds the three shared view models plus uatLogViewModel to the layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFaceCheckInBinding.inflate(inflater, container, false)

        UATLogViewManager(binding, viewModel)
        apolloTrace("SYSTEM", "進入FaceCheckIn")
        setListeners(binding)
        mMediaUtil = MediaUtil(context)

        // CameraSource wraps binding.camera. The listener and the size rules are added to that
        // same view in onViewCreated.
        mCameraSource = CameraSource(requireActivity(), binding.camera)

        binding.run {
            viewModel = this@FaceCheckInFragment.viewModel
            faceDetectViewModel = this@FaceCheckInFragment.faceDetectViewModel
            stateViewModel = this@FaceCheckInFragment.stateViewModel
            logViewModel = uatLogViewModel
            // Using viewLifecycleOwner ties LiveData observed by the layout to the view's lifetime
            // rather than the fragment's.
            lifecycleOwner = viewLifecycleOwner
            // Applies pending bindings right away so the views show bound values before the next
            // frame.
            executePendingBindings()
        }

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // View sizes are zero until layout, so the root width and the focus-frame rectangle are
        // read in a runnable posted to run after the first layout pass.
        view.post {
            viewModel.run {
                rootWidth = binding.root.width
                cropBorderRect =
                    binding.imgFaceCheckInFocusBorder.run {
                        // The frame view's left, top, right and bottom are relative to its parent.
                        // They give the crop rectangle stored on viewModel.
                        Rect(left, top, right, bottom)
                    }
            }
        }

        // Results from the extend-punch screen arrive under KEY_PUNCH_CARD and are handled by
        // ExtendResultListener together with this view.
        setFragmentResultListener(ExtendPunchCardFragment.KEY_PUNCH_CARD, ExtendResultListener(this, view))

        binding.camera.run {
            // Snapshots are capped to the camera view's width and height, while full pictures use
            // the biggest size available.
            setSnapshotMaxWidth(width)
            setSnapshotMaxHeight(height)
            // Besides choosing preview sizes, this selector rebuilds viewModel.faceTools every
            // time it runs. It uses the rotation degree, the root and camera view sizes, and the
            // first size that passed the width filter.
            setPreviewStreamSize { sizes ->
                val stream = SizeSelectors.minWidth(CAMERA_PREVIEW_SIZE_MIN).select(sizes)
                // The degree falls back to 0 when there is no camera source.
                val degree = mCameraSource?.degree ?: 0
                viewModel.faceTools =
                    FaceTools(
                        degree,
                        binding.root.width,
                        binding.root.height,
                        binding.camera.width,
                        binding.camera.height,
                        stream[0].width,
                        stream[0].height,
                    )
                // Returning the filtered list lets the camera pick its preview size from these
                // candidates.
                stream
            }
            setPictureSize(SizeSelectors.biggest())
            addCameraListener(cameraListener)
        }

        // Detected faces flow from CameraSource's LiveData into viewModel.faceDetectObserver, and
        // they are observed only while the view exists.
        mCameraSource?.faces?.observe(viewLifecycleOwner, viewModel.faceDetectObserver)

        // The photo upload runs every 15 minutes, which is WorkManager's minimum periodic
        // interval, and only while a network connection is available.
        val uploadWorkRequest =
            PeriodicWorkRequest.Builder(
                UploadWorker::class.java,
                15L,
                TimeUnit.MINUTES,
            )
                .addTag(TAG_UPLOAD_PHOTO_WORK)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()

        workManager =
            WorkManager.getInstance(view.context).apply {
                // REPLACE swaps out any existing work with the same name, so each new view
                // schedules the upload afresh. onDestroyView cancels it by the same string used as
                // its tag.
                enqueueUniquePeriodicWork(
                    TAG_UPLOAD_PHOTO_WORK,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    uploadWorkRequest,
                )
            }

        // Because setCancelable(false) is set, neither back presses nor outside taps close this
        // dialog; only explicit dismiss calls do.
        waitLoadingProgress =
            ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT).apply {
                setCancelable(false)
                setMessage(getString(R.string.loading_message))
            }

        apolloTrace("INFO", "Lifecycle onViewCreated")
    }

    /**
     * Creates the folder and daily-timer helpers, reads location, company id, face-set token and
     * license key from the stored file, and passes the company id to viewModel.checkFacePass. The
     * license key is logged only as ***.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFolderManager = FolderManager(context)
        mEveryDayTimeManager = EveryDayTimeManager()

        val logMsg =
            "location:" + LaFileUtil.getLocationName(context) + " , companyId:" + LaFileUtil.getCompanyId(
                context,
            )

        apolloTrace("INFO", logMsg)
        ReportManager.getInstance()?.initUserInfo(logMsg)

        mLocationName = LaFileUtil.getLocationName(context)
        val companyId = LaFileUtil.getCompanyId(context)
        val faceSetToken = LaFileUtil.getFaceSetToken(context)

        // The app-wide license key is replaced only when it differs from the stored value.
        if (FacePassApp.licenseKey != LaFileUtil.getLicenseKey(context)) {
            FacePassApp.licenseKey = LaFileUtil.getLicenseKey(context)
        }

        // The shared use case now carries the company id and the face-set token.
        // onPunchCardSuccess later reads companyId back from here.
        fciUseCase.facePassInfo =
            FacePassInfo(companyId, faceSetToken)

        apolloTrace("DEBUG", "[Location] : $mLocationName")
        apolloTrace("DEBUG", "[CompanyID] : $companyId")
        apolloTrace("DEBUG", "[FaceSetToken] : $faceSetToken")
        apolloTrace("DEBUG", "[LicenseKey] : ***")

        // There are three outcomes. Invalid stored data deletes the file, reports the error and
        // unregisters. Valid data turns on immersive full screen. A failed check reports the error
        // and unregisters.
        viewModel.checkFacePass(
            companyId,
            onInvalidInfo = { companyId, faceToken ->
                Logger.i(
                    TAG,
                    "la file in valid, delete la file, companyId:" + companyId + ", mLocationName:" + mLocationName + ", faceToken:" + faceToken + ",mLicenseKey:***",
                )
                // la 資料不正確，刪除 la 檔案。
                LaFileUtil.deleteFile(context)

                ReportManager.getInstance()?.reportError(
                    "la file in valid",
                    "delete invalid file, do deviceUnRegistration, companyId:" + companyId + ", mLocationName:" + mLocationName + ", faceToken:" + faceToken + ",mLicenseKey:***",
                )

                // 導回登入頁
                deviceUnRegistration()
            },
            onValidInfo = {
                initSystemUI()
            },
            onFailed = { statusCode, errorMessage ->
                Logger.i(TAG, "la file is invalid and get companyId api failed, go to login page")

                ReportManager.getInstance()?.reportError(
                    "la file in valid",
                    "get company api failed, but no delete la file, do deviceUnRegistration",
                )

                deviceUnRegistration()
                apolloTrace("DEBUG", errorMessage)
            },
        )

        apolloTrace("INFO", "Lifecycle onActivityCreated")
    }

    /**
     * Each start checks that the stored file still exists, and unregisters the device if it does
     * not. Otherwise the location label shows the stored name, and a long press on it asks before
     * releasing the binding.
     */
    override fun onStart() {
        super.onStart()
        if (LaFileUtil.isExists(context)) {
            binding.txtFaceCheckInLocation.apply {
                text = LaFileUtil.getLocationName(context)
                setOnLongClickListener {
                    // 彈出解綁確認
                    AlertDialog.Builder(context)
                        .setMessage(R.string.title_release_binding)
                        .setPositiveButton(R.string.common_confirm) { _, _ ->
                            deviceUnRegistration()
                        }
                        .setNegativeButton(R.string.common_cancel, null)
                        .show()

                    // Returning true consumes the long press, so no click is delivered after it.
                    true
                }
            }
        } else {
            deviceUnRegistration()
        }

        apolloTrace("INFO", "Lifecycle onStart")
    }

    override fun onResume() {
        super.onResume()
        // Opening the camera here pairs with the close call in onPause.
        mCameraSource?.open()

        // When there is no folder manager, both sizes are 0.0 and their sum falls under the limit.
        val appUsedBlockSize = mFolderManager?.GetAppUsedBlockSize() ?: 0.0
        val unUsedBlockSize = mFolderManager?.GetUnusedBlockSize() ?: 0.0

        // LIMIT_BLOCK_SIZE is 512 × SIZE_MB (512 MiB), so the screen stops once app-used
        // plus free space drops under 512 MB. The sizes shown are floored doubles, so 300.7 MB of
        // free space prints as "300.0 MB".
        if (appUsedBlockSize + unUsedBlockSize < FolderManager.LIMIT_BLOCK_SIZE) {
            // App 已用空間加可用空間小於 512MB，應該停止運作
            // 顯示可用容量
            val message =
                getString(
                    R.string.invalid_unused_block_size,
                    "${Math.floor(unUsedBlockSize / SIZE_MB)} MB",
                    "${Math.floor(appUsedBlockSize / SIZE_MB)} MB",
                )
            apolloTrace("INFO", message)

            // Dismissing this dialog finishes the activity, and the else branch with initComplete
            // does not run on this resume.
            DialogUtils.showOnlyMessageDialog(context, message) { dialogInterface, i ->
                activity?.finish()
            }
        } else {
            // Pairs with stateViewModel.onPause in onPause.
            stateViewModel.onResume()
            // Exceptions from initComplete are printed and dropped, so the resume still completes
            // and logs.
            try {
                initComplete()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            apolloTrace("INFO", "Lifecycle onResume")
        }
    }

    /**
     * Stops the state view model, both daily timers and the camera. On the next resume,
     * initComplete arms the daily timer again.
     */
    override fun onPause() {
        super.onPause()
        stateViewModel.onPause()
        mEveryDayTimeManager?.cancel()
        mCameraSource?.close()

        apolloTrace("INFO", "Lifecycle onPause")
    }

    override fun onStop() {
        super.onStop()

        // A punch that is still loading when the screen stops leaves no loading dialog on screen.
        waitLoadingProgress?.dismiss()

        apolloTrace("INFO", "Lifecycle onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onViewCreated, and only then destroys the camera source.
        binding.camera.removeCameraListener(cameraListener)
        mCameraSource?.destroy()
        apolloTrace("INFO", "Lifecycle onDestroy")
    }

    override fun onDestroyView() {
        // Cancels the periodic upload before the view goes away. onViewCreated schedules it again
        // with REPLACE.
        workManager?.cancelAllWorkByTag(TAG_UPLOAD_PHOTO_WORK)
        super.onDestroyView()
        apolloTrace("INFO", "Lifecycle onDestroyView")
    }

    /**
     * 停用返回鍵
     */
    override fun onBackPressed() {
        // nothing..
    }

    /**
     * 設置頁面上物件監聽器
     */
    private fun setListeners(binding: FragmentFaceCheckInBinding) {
        // Opens the privacy page as a new activity, with the open animation and no exit animation.
        binding.imgFaceCheckInPrivacy.setOnClickListener {
            val intent = Intent()
            intent.setClass(it.context, PrivacyAgreementActivity::class.java)
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.activity_open, 0)
        }
        binding.imgFaceCheckInSetting.setOnClickListener {
            findNavController().navigate(R.id.settingFragment)
        }
        binding.txtFaceCheckInVersion.apply {
            // A long press on the version label is handled by UploadLogLongClickListener, which
            // receives the label and this fragment.
            setOnLongClickListener(UploadLogLongClickListener(this, this@FaceCheckInFragment))
            this.isVisible = true
            // Formats the version text from BuildInfo.VERSION_NAME and a fixed build string.
            this.text = getString(R.string.common_version, BuildInfo.VERSION_NAME, "2020091000")
        }
    }

    /**
     * Starting at -1 lets the first throttle check pass, because the current time minus -1 is far
     * above 2000 ms.
     */
    private var lastToast = -1L
    private var toast: Toast? = null
    /**
     * Shows the yellow-frame hint only in FDStateFaceInValid and at most once per 2000 ms. For
     * example, calls at 0 ms, 1500 ms and 2100 ms show toasts only at 0 and 2100, since lastToast
     * is set after each shown toast.
     */
    private fun showToastByThrottle() {
        if (fciUseCase.currentState != FaceDetectState.FDStateFaceInValid) {
            return
        }

        // While the focus message is visible, the current toast is cancelled even if the throttle
        // then blocks a new one, so the hint is hidden while the message shows.
        if (binding.txtFaceCheckInFocusMessage.isVisible) {
            toast?.cancel()
        }

        if (System.currentTimeMillis() - lastToast < 2000) {
            return
        }

        // Cancelling the previous toast before creating a new one stops hints from queuing behind
        // each other.
        toast?.cancel()
        toast =
            Toast.makeText(
                context,
                getString(R.string.please_input_detect_object_in_yellow_frame),
                Toast.LENGTH_SHORT,
            ).apply {
                show()
            }

        lastToast = System.currentTimeMillis()
    }

    /**
     * 初始化完成
     */
    private fun initComplete() {
        // A detached fragment skips this setup, so the daily timer stays unarmed until a later
        // resume.
        if (context == null) return
        waitLoadingProgress?.dismiss()

        // 註冊每日凌晨更新時間計時器
        mEveryDayTimeManager?.createEveryDayTimeTask(this)

        // 確認現在是否在 上下班時間內
        viewModel.getTransFromCalendars()
    }

    /**
     * 打卡成功
     */
    private fun onPunchCardSuccess(
        msgResId: Int,
        attendanceHistoryId: String,
    ) {
        // On success the method stops the delay, saves the recognised face photo under the
        // company, shows the success message for 2000 ms, plays the success cue and closes the
        // loading dialog.
        apolloTrace("INFO", "Punch Success")
        faceDetectViewModel.stopDelayCanceled()
        val companyId = fciUseCase.facePassInfo?.companyId
        // Without a company id the photo cannot be saved, so the device is unregistered and the
        // success message and sound are skipped.
        if (companyId.isNullOrEmpty()) {
            // Error
            waitLoadingProgress?.dismiss()
            ReportManager.getInstance()?.reportError(
                "apiPunchCard",
                "mCompanyId is null or empty , do deviceUnRegistration",
            )
            deviceUnRegistration()
            apolloTrace("DEBUG", "mCompanyId is null or empty , do deviceUnRegistration")
            return
        }

        ReportManager.getInstance()?.reportLog("EmployeeFace: " + fciUseCase.employeeFace.value)
        // A photo is saved only when both a search result and a current bitmap exist. Otherwise
        // the success message and sound still follow.
        fciUseCase.employeeFace.value?.selectResult?.let { findValue ->
            apolloTrace("DEBUG", "Prepare Save Photo 【FaceSearch】: ${findValue.userId}")
            apolloTrace("DEBUG", "Prepare Save Photo 【Bitmap】byte: ${faceDetectViewModel.currentBitmap?.byteCount}")
            ReportManager.getInstance()?.reportLog("Prepare Save Photo 【FaceSearch】: ${findValue.userId}")
            ReportManager.getInstance()?.reportLog("Prepare Save Photo 【Bitmap】byte: ${faceDetectViewModel.currentBitmap?.byteCount}")
            faceDetectViewModel.currentBitmap?.let { bitmap ->
                apolloTrace("DEBUG", "Prepare Save Photo All have value.")
                apolloTracker.logTrace("影像", "INFO", "新影像 byte：${faceDetectViewModel.currentBitmap?.byteCount}")
                // Saves with quality 80 instead of the default 100, stamped with the current time
                // and linked to the attendance history id. findValue.id is passed as the userId
                // argument.
                savePhoto(
                    bitmap,
                    companyId,
                    findValue.id,
                    PhotoType.SCALED_PICTURE_TYPE,
                    Date(),
                    80,
                    attendanceHistoryId = attendanceHistoryId,
                )
            }
        }

        // The message carries DO_TAKE_RESET_DELAY_MILLISECONDS, which is 2000 ms.
        stateViewModel.assignMessage(
            MessageCard(getString(msgResId), R.color.task_reset_6DBB48, DO_TAKE_RESET_DELAY_MILLISECONDS),
        )
        mMediaUtil?.play(PUNCH_SUCCESS)
        waitLoadingProgress?.dismiss()
    }

    /**
     * 儲存照片
     */
    internal fun savePhoto(
        bitmap: Bitmap,
        companyId: String,
        userId: String,
        pictureType: PhotoType,
        saveTime: Date,
        quality: Int = 100,
        attendanceHistoryId: String,
    ) {
        // Both callbacks clear currentBitmap, so the captured image is dropped after the save
        // attempt whether it succeeds or fails.
        apolloTrace("INFO", "Save Photo: $bitmap")
        fileViewModel.savePhoto(
            bitmap,
            companyId,
            userId,
            pictureType,
            saveTime,
            quality,
            onSuccess = {
                apolloTrace("INFO", "Save Photo Success: $bitmap")
                faceDetectViewModel.currentBitmap = null
            },
            onError = {
                apolloTrace("INFO", "Save Photo Failed: $bitmap")
                faceDetectViewModel.currentBitmap = null
            },
            attendanceHistoryId = attendanceHistoryId,
        )
    }

    /**
     * 延長上/下班
     */
    private fun extendWork(
        typeFP: FPPunchType,
        punchCard: FPPunchCard,
    ) {
        // Stores the extend code on the card, then opens the extend screen with the card and the
        // reason types for this punch type. The reason array is null while punchClockCalendars has
        // no value.
        punchCard.extendWorkHourType = typeFP.extendWorkCode
        findNavController().defaultNavigateForward(
            R.id.extendPunchCardFragment,
            ExtendPunchCardFragmentArgs(
                punchCard,
                viewModel.punchClockCalendars.value?.getExtendWorkReasonType(
                    typeFP,
                )?.toTypedArray(),
            ).toBundle(),
        )

        apolloTrace("INFO", "顯示延長上/下班")
    }

    /**
     * 解除裝置綁定
     */
    internal fun deviceUnRegistration() {
        // Clears the web cache, reporting any error instead of throwing it, and then deletes the
        // stored file. If the current destination's label equals TAG it navigates to login,
        // otherwise it restarts the activity.
        try {
            WebViewUtil.clearCache(context)
        } catch (e: Exception) {
            ReportManager.getInstance()?.reportError(e, " error clearing cache. ")
        }

        LaFileUtil.deleteFile(context)
        // When another destination is current, the login action from this fragment is not used,
        // and a full restart takes its place.
        if (findNavController().currentDestination?.label == TAG) {
            findNavController().navigate(
                FaceCheckInFragmentDirections.actionFaceCheckInFragmentToLoginFragment(),
            )
        } else {
            restart()
        }
    }

    /**
     * Starts MainActivity with ARG_IS_RESTART set to true and finishes the current activity.
     */
    private fun restart() {
        val intent =
            Intent(activity, MainActivity::class.java).apply {
                putExtra(ARG_IS_RESTART, true)
            }
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Inner class, so it holds a reference to the fragment. One timer counts down to 00:00:10 the
     * next day, and the other delays the calendar fetch by a random time of up to one hour.
     */
    inner class EveryDayTimeManager {
        /**
         * Exposes the enclosing fragment to callbacks that receive this manager.
         */
        val fragment: FaceCheckInFragment get() = this@FaceCheckInFragment
        private var mNextDayTimerManager: TimerManager? = null
        private var mRandomTimerManager: TimerManager? = null

        /**
         * Creates a new countdown timer and stores it in mNextDayTimerManager, then returns this
         * manager so calls can be chained.
         */
        fun createEveryDayTimeTask(fragment: FaceCheckInFragment): EveryDayTimeManager {
            mNextDayTimerManager =
                TimerManager()
                    // 隨機抽取多少時間以後才去取公司設定時間 (the callback also arms the next day's task)
                    .countdownTask(fragment, getNextDayCountdownTime(), CreateEveryDayTimeTaskCallback(this, fragment))
            return this
        }

        /**
         * 隨機取得 一小時內的毫秒數 呼叫公司別設定的上下班時間API
         */
        fun apiPunchClockCalendarsByRandomCountdown(fragment: FaceCheckInFragment) {
            // Random().nextInt(3600000) gives a value from 0 to 3,599,999 ms, so the fetch happens
            // within the hour. A draw of 1,800,000, for example, waits 30 minutes.
            mRandomTimerManager =
                TimerManager()
                    .countdownTask(fragment, Random().nextInt(3600000), ApiPunchClockCalendarsTimerCallback(this))
        }

        /**
         * Cancels both timers but keeps the objects. initComplete creates a new next-day timer on
         * the next resume.
         */
        fun cancel() {
            mRandomTimerManager?.cancel()
            mNextDayTimerManager?.cancel()
        }

        /**
         * 獲取隔天凌晨0:00:10的距離現在的毫秒數
         * 往後加1D,時分設0,秒設10防呆
         */
        private fun getNextDayCountdownTime() =
            Calendar.getInstance().run {
                // Example: at 22:30:00 on day D the target is D+1 at 00:00:10, so the countdown is
                // 1 h 30 min 10 s, or 5,410,000 ms. Milliseconds are not reset, and the target
                // keeps the current millisecond value.
                add(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 10)
                timeInMillis
            } - Calendar.getInstance().timeInMillis
    }

    companion object {
        /**
         * 1024 × 1024 bytes. onResume divides sizes by this value to show them in MB.
         */
        private const val SIZE_MB = 1048576L
        private const val DO_TAKE_RESET_DELAY_MILLISECONDS = 2000L // ms
        internal const val LOTTERY_DISMISS_DELAY_MILLISECONDS = 5 * 1000L
        /**
         * Serves as both the unique work name and the tag, so scheduling and cancelling refer to
         * the same work.
         */
        private const val TAG_UPLOAD_PHOTO_WORK = "workUploadPhoto"

        internal const val DETECT_ATTRIBUTES = "facequality,mouthstatus,eyestatus"
        internal const val DETECT_LANDMARK = 0
    }
}
