/*
 * Runs a face check-in screen. checkFace looks at the first detected face and moves the shared
 * FCIState between detection states. A valid face starts a one-shot Timer that calls shotTask
 * after delayTime, and a punch goes through an extended-work check before it is sent. The view
 * model also fetches the company's face-pass info and the day's punch-clock calendars, and caches
 * the calendars in preferencesHelper for the extended-work checks. The screen receives events
 * through the assignable callback properties.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.graphics.Rect
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.mlkit.vision.face.Face
import com.bramelor.android.facepass.app.TubeApplicationLike
import com.bramelor.android.facepass.manager.LotteryManager
import com.bramelor.android.facepass.util.DateUtil
import com.bramelor.android.facepass.util.LaFileUtil
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.FacePassDomain
import bramelor.android.facepass.api.defaultApiService
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.local.preferences.PreferencesHelper
import bramelor.android.facepass.data.model.EmployeeWithCalendars
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.PunchClockCalendars
import bramelor.android.facepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import bramelor.android.facepass.extension.onApiFailed
import bramelor.android.facepass.tools.FaceTools
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState.*
import timber.log.Timber

/**
 * fciState is the detection state shared with the helper actions that get this instance;
 * preferencesHelper defaults to the app-wide instance and holds the cached calendars and device
 * code.
 */
class FaceCheckInViewModel(
    val fciState: FCIState,
    val preferencesHelper: PreferencesHelper = FacePassApp.preferencesHelper,
) : ViewModel() {

    private val TAG = FaceCheckInViewModel::class.java.simpleName

    /**
     * Seeded from the cached preferences, so observers get the last stored calendars before any
     * fetch finishes.
     */
    private val _punchClockCalendars = MutableLiveData(preferencesHelper.punchClockCalendars)

    val punchClockCalendars: LiveData<PunchClockCalendars?> = _punchClockCalendars

    /**
     * Only one timer lives at a time, because restartTimer always calls stopTimer before creating
     * a new one.
     */
    var timer: Timer? = null

    /**
     * Delay in milliseconds, passed to Timer.schedule, between a face turning valid and the shot.
     */
    val delayTime: Long = 500

    var rootWidth = 0

    var cropBorderRect = Rect()

    // Handle Event
    var messageAssignHelper: MessageAssignHelper? = null

    var faceTools: FaceTools? = null

    /**
     * These callbacks default to no-ops; until the screen assigns them, any event sent through
     * them does nothing.
     */
    var toExtendWork: (FPPunchCard) -> Unit = { }

    var onPunchIn: (FPPunchCard) -> Unit = { }

    var onSuccess: (Int, String) -> Unit = { _, _ -> }

    var onFailed: (String, String, FPPunchType) -> Unit = { _, _, _ -> }

    var onPunchCardClick: (FPPunchType) -> Unit = { }

    /**
     * Called from the Timer's background thread, not the main thread.
     */
    var shotTask: () -> Unit = { }

    var showToast: () -> Unit = { }

    fun clickPunchCard(typeFP: FPPunchType) { // 打卡 Button click handler
        onPunchCardClick(typeFP)
    }

    /**
     * Sends the punch for the recognised face; onPunchCardClick calls it once the screen's state
     * allows a punch.
     */
    fun punchIn(typeFP: FPPunchType) {
        // The state changes before the search result is read; if no result is selected, no request
        // is launched.
        fciState.modifyState(viewModelScope, FDStatePunchCardRequesting)

        val faceSearch: FaceSearch? = fciState.faceSearch.value

        faceSearch?.selectResult?.let {
            // PunchCardAction runs on the IO dispatcher, off the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                PunchCardAction(it, this@FaceCheckInViewModel, typeFP)()
            }
        }

    }

    // Mask the name, keeping only the first (and last) character
    fun employeeName(orgName: String): String {
        // Every inner character collapses into a single asterisk: "Alice" gives "A*e", "Al" gives
        // "A*", and one-character or empty names are returned unchanged.
        var resultName = orgName
        if (orgName.length >= 3) {
            val firstIndex = orgName.substring(0, 1)
            val lastIndex = orgName.substring(orgName.length - 1, orgName.length)
            resultName = "$firstIndex*$lastIndex"
        } else if (orgName.length == 2) {
            val firstIndex = orgName.substring(0, 1)
            resultName = "$firstIndex*"
        }
        return resultName

    }

// FACE PASS Request#############################################################################
    fun fetchFacePassInfo(
        onInvalidInfo: (companyId: String, faceSetToken: String) -> Unit,
        onValidInfo: () -> Unit,
        onFailed: (code: String, message: String) -> Unit,
    ) {
        // Adapts the caller's onFailed so that null codes or messages arrive as empty strings.
        val failed: (String?, String?) -> Unit = { code, message -> onFailed(code.orEmpty(), message.orEmpty()) }
        defaultApiService(FacePassDomain.domain.pTUrl).fetchFacePassInfo()
            .onApiFailed {
                failed(it.error?.status, it.error?.detail)
            }.map {
                // Responses without a body are dropped by filterNotNull, so for them neither
                // onInvalidInfo nor onValidInfo runs.
                it.body()
            }.filterNotNull()
            .map {
                it.data
            }.onEach {
                // Must be stored before the validity check, because isInvalidLaFile reads
                // fciState.facePassInfo rather than the emitted value.
                fciState.facePassInfo = it
                apolloTracker.debugTrace(javaClass, "DEBUG", "[CompnayID] : ${it.companyId}")
                apolloTracker.debugTrace(javaClass, "DEBUG", "[FaceSetToken] : ${it.faceSetToken}")

                if (isInvalidDoFacePass(it.companyId)) {
                    onInvalidInfo(it.companyId, it.faceSetToken)
                    apolloTracker.debugTrace(javaClass, "DEBUG", "la file in valid")
                } else {
                    onValidInfo()
                }

            }.catch { throwable ->
                FacePassInfoFailureHandler(failed)(throwable)

            }.launchIn(viewModelScope + FetchFacePassInfoExceptionHandler(CoroutineExceptionHandler, failed))
    }

    /**
     * Invalid when the stored info is incomplete or LaFileUtil rejects the company id.
     */
    private fun isInvalidDoFacePass(companyId: String) = isInvalidLaFile() || !LaFileUtil.isValidCompanyId(companyId)
    private fun isInvalidLaFile(): Boolean {
        // No stored info counts as invalid, as does an empty company id, face-set token or app
        // license key.
        return fciState.facePassInfo?.let { facePassInfo ->
            !(facePassInfo.companyId.isNotEmpty()
                    && facePassInfo.faceSetToken.isNotEmpty()
                    && FacePassApp.licenseKey.isNotEmpty())

        } ?: true
    }

    fun getTransFromCalendars() {
        // The day's lottery comes with the day's calendars; once stored, later calls that day do nothing.
        LotteryManager.apiGetAwards(TubeApplicationLike.getContext())
        // dateTime is the date the calendars were fetched for, set in fetchPunchClockCalendars.
        val dateTime = preferencesHelper.punchClockCalendars?.dateTime
        // A missing dateTime becomes 0L, the epoch, which is never today, so a fetch follows; a
        // fetch also happens when the employee list is empty.
        if (DateUtils.isToday(dateTime?.time ?: 0L) && preferencesHelper.employeeWithCalendarsList.isNotEmpty()) {
            _punchClockCalendars.postValue(preferencesHelper.punchClockCalendars)
        } else {
            fetchPunchClockCalendars()
        }
    }

    fun fetchPunchClockCalendars(
        currentDate: Date = Date(),
        onSuccess: () -> Unit = { },
        onFailed: (code: String) -> Unit = { }) {

        // The request asks for the calendars of currentDate formatted with the dash date pattern.
        defaultApiService(FacePassDomain.domain.pTUrl).fetchCalendars(DateUtil.getFormattedDate(currentDate, DateUtil.Formatter.DATE_DASH))
            .onApiFailed { exception ->

            }.map {
                it.body()
            }.filterNotNull()
            .onEach { responseData: GeneralSuccessResponse<PunchClockCalendarsOriginal> ->
                responseData.data.dateTime = currentDate

                // data now carries currentDate as its dateTime, which the today check in
                // getTransFromCalendars depends on.
                val data = responseData.data

                // The employee list is stored before the calendars; getTransFromCalendars only
                // skips fetching when both are present.
                updateEmployeeWithCalendars(data)

                preferencesHelper.punchClockCalendars = data.toNewOne()

                // postValue can be called from any thread.
                _punchClockCalendars.postValue(responseData.data.toNewOne())

                onSuccess()

            }.catch { throwable ->
                onFailed(throwable.message ?: "")

            }.launchIn(viewModelScope + CoroutineExceptionHandler { _, throwable ->
                onFailed(throwable.message ?: "")
            })
    }

    private fun updateEmployeeWithCalendars(original: PunchClockCalendarsOriginal) {
        apolloTracker.debugTrace(javaClass, "INFO", "更新班表")
        // Replaces the whole cached list, and tags every calendar with the employee id of the
        // employee it came from.
        preferencesHelper.employeeWithCalendarsList =
            original.employees.map { eObj ->
                val employee = eObj.toNewOne()
                val calendars = eObj.calendars.map { cObj ->
                    cObj.toNewOne(eObj.employeeId)
                }.toMutableList()
                EmployeeWithCalendars(employee, calendars)
            }
    }

    val faceDetectObserver: Observer<List<Face>> = FaceDetectObserver(this)

    // Handle Event
    private val punchIn: (FPPunchCard) -> Unit = PunchInAction(this)

    /**
     * Marks the request as in progress, then punches the card without repeating the extended-work
     * check.
     */
    fun punchExtendWorkProcess(punchCard: FPPunchCard) {

        fciState.modifyState(viewModelScope, FDStatePunchCardRequesting)

        punchProcess(punchCard)
    }

    internal fun punchProcess(punchCard: FPPunchCard) {
        Timber.d("punchProcess: $punchCard")

        //step: 打卡
        onPunchIn(punchCard)
        // With an FPPunchCard argument this resolves to the private punchIn lambda built by
        // PunchInAction, not to the punchIn(FPPunchType) function; onPunchIn is notified first.
        punchIn(punchCard)
    }

    internal fun onFailedPunchIn(
        code: String,
        details: String,
        punchType: FPPunchType
    ) {
        // The failed state is set before any message, so checkFace keeps ignoring frames while the
        // error is handled.
        fciState.modifyState(viewModelScope, FDStatePunchCardFailed)
        apolloTracker.debugTrace(javaClass, "ERROR", "onFailedPunchIn: $details")
        apolloTracker.debugTrace(javaClass, "ERROR", "打卡失敗: $code -> $details")
        // With no helper assigned, a failure only changes the state and writes the traces.
        messageAssignHelper?.apply {
            showErrorMsgWithPunchCardFailed(code, details, punchType)
        }
    }

    internal fun punch(punchType: FPPunchType, employeeId: String) {
        // The card is built from the employee id, this device's code and the punch type's code.
        val punchCard = FPPunchCard(
            employeeId,
            preferencesHelper.deviceCode,
            punchType.type
        )

        // 判斷提早延長上下班
        apolloTracker.debugTrace(punchCard.javaClass, "INFO", "打卡判斷提早延長上班")
        // The callback runs on a background thread (see isExtendWork); PunchApplyLambda goes back to
        // the main thread and either opens the extend screen or runs punchProcess.
        isExtendWork(punchType, employeeId, PunchApplyLambda(punchCard, this, punchType, employeeId))
    }

    /**
     * An empty calendar list is only logged; the check still runs, and both tests then return
     * false.
     */
    private fun isExtendWork(punchType: FPPunchType, employeeId: String, onChecked: (Boolean) -> Unit) {
        val employeeWithCalendarsList = preferencesHelper.employeeWithCalendarsList
        if (employeeWithCalendarsList.isNullOrEmpty()) {
            apolloTracker.logTrace(TAG, "DEBUG", "沒有班表")
        }
        isExtendWork(punchType, employeeId, Date(), onChecked)

    }

    /**
     * Takes the time as a parameter so any moment can be checked. onChecked runs on an IO thread.
     * At most one of the two tests can be true, since one needs WORK_START and the other
     * WORK_STOP.
     */
    fun isExtendWork(
        punchType: FPPunchType,
        currentEmployeeId: String,
        currentDate: Date,
        onChecked: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val isAdvanceResult = isAdvanceWork(punchType, currentEmployeeId, currentDate)
            val isPostponeResult = isPostponeWork(punchType, currentEmployeeId, currentDate)
            onChecked(isAdvanceResult or isPostponeResult)
        }

    }

    /**
     * Uses the last calendar whose rule window contains currentDate, ends included. Example:
     * workOnTime 09:00 and advanceWorkMinute 30 give 08:30, so a punch at 08:20 returns true and
     * one at 08:40 false. A null or false advanceWorkStatus gives false.
     */
    private fun isAdvanceWork(punchType: FPPunchType, currentEmployeeId: String, currentDate: Date): Boolean {
        val calendars = preferencesHelper.employeeWithCalendarsList
            .filter { it.employee.employeeId == currentEmployeeId }
            .flatMap { it.calendars }

        val calendarsFilterDate = calendars.filter {
            (it.ruleStartTime.time <= currentDate.time
                    && it.ruleEndTime.time >= currentDate.time)
        }
        apolloTracker.logTrace(TAG, "DEBUG", "找到的班表數量: ${calendarsFilterDate.size}")

        if (punchType == FPPunchType.WORK_START) {
            if (punchClockCalendars.value?.advanceWorkStatus == true && calendarsFilterDate.isNotEmpty()) {
                apolloTracker.logTrace(TAG, "DEBUG", "上班時間: ${calendarsFilterDate.first().workOnTime}")
                apolloTracker.logTrace(TAG, "DEBUG", "彈性時間: ${punchClockCalendars.value?.advanceWorkMinute} 分鐘")

                apolloTracker.logTrace(TAG, "DEBUG", "當下打卡時間: ${ISO8601Utils.format(currentDate)}")

                val calendar = Calendar.getInstance()
                calendar.time = calendarsFilterDate.last().workOnTime
                calendar.add(Calendar.MINUTE, -(punchClockCalendars.value?.advanceWorkMinute ?: 0))

                if (currentDate.before(calendar.time)) {
                    apolloTracker.logTrace(TAG, "DEBUG", "${currentDate} VS ${calendar.time}")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Mirrors isAdvanceWork for WORK_STOP. Example: workOffTime 18:00 and postponeWorkMinute 60
     * give 19:00, so 19:05 returns true, while exactly 19:00 returns false because after is
     * strict.
     */
    private fun isPostponeWork(punchType: FPPunchType, currentEmployeeId: String, currentDate: Date): Boolean {
        val calendars = preferencesHelper.employeeWithCalendarsList
            .filter { it.employee.employeeId == currentEmployeeId }
            .flatMap { it.calendars }

        val calendarsFilterDate = calendars.filter {
            (it.ruleStartTime.time <= currentDate.time
                    && it.ruleEndTime.time >= currentDate.time)
        }
        apolloTracker.logTrace(TAG, "DEBUG", "找到的班表數量: ${calendarsFilterDate.size}")

        if (punchType == FPPunchType.WORK_STOP) {
            if (punchClockCalendars.value?.postponeWorkStatus == true && calendarsFilterDate.isNotEmpty()) {
                apolloTracker.logTrace(TAG, "DEBUG", "上班時間: ${calendarsFilterDate.first().workOffTime}")
                apolloTracker.logTrace(TAG, "DEBUG", "彈性時間: ${punchClockCalendars.value?.postponeWorkMinute} 分鐘")

                apolloTracker.logTrace(TAG, "DEBUG", "當下打卡時間: ${ISO8601Utils.format(currentDate)}")

                val calendar = Calendar.getInstance()
                calendar.time = calendarsFilterDate.last().workOffTime
                calendar.add(Calendar.MINUTE, punchClockCalendars.value?.postponeWorkMinute ?: 0)

                if (currentDate.after(calendar.time)) {
                    apolloTracker.logTrace(TAG, "DEBUG", "${currentDate} VS ${calendar.time}")
                    return true
                }
            }
        }
        return false
    }

    /**
     * The face's center must lie strictly inside checkBorderRect, and its width must exceed a
     * quarter of windowWidth, using integer division: for 1080 that means more than 270 pixels.
     * Height is only logged.
     */
    internal fun isValidFaceCheck(rect: Rect, checkBorderRect: Rect, windowWidth: Int): Boolean {
        val boundingCenterX = rect.centerX()
        val boundingCenterY = rect.centerY()

        val boundingWidth = rect.width()
        val boundingHeight = rect.height()

        val result = (boundingCenterX < checkBorderRect.right && boundingCenterX > checkBorderRect.left)
                && (boundingCenterY < checkBorderRect.bottom && boundingCenterY > checkBorderRect.top)
                && (boundingWidth > windowWidth / 4)

        Timber.w("\n$rect -> w: ${rect.width()} h: ${rect.height()} \n$checkBorderRect windowWidth: $windowWidth")

        return result
    }

    /**
     * Fetches the info again only when the current info or company id is invalid; otherwise it
     * reports valid at once.
     */
    fun checkFacePass(
        companyId: String,
        onInvalidInfo: (companyId: String, faceSetToken: String) -> Unit,
        onValidInfo: () -> Unit,
        onFailed: (code: String, message: String) -> Unit
    ) {
        if (isInvalidDoFacePass(companyId)) {
            apolloTracker.debugTrace(javaClass, "DEBUG", "LaFile error,try request again")
            fetchFacePassInfo(onInvalidInfo, onValidInfo, onFailed)
        } else {
            onValidInfo()
        }
    }

    /**
     * Only the first item is judged. A valid face while already preparing leaves the running
     * countdown alone, so steady frames do not keep pushing the shot back. An invalid face cancels
     * any countdown.
     */
    fun <T> checkFace(list: List<T>, checkRule: (result: T) -> Boolean) {
        if (blockCheckFace()) return

        if (list.isEmpty()) {
            fciState.modifyState(viewModelScope, FDStateNoFace)
            return
        }

        val isValidSize = checkRule(list.first())

        if (isValidSize) {
            if (fciState.state.value == FDStateTakePicturePreparing) {
                Timber.d("Continue run timer != null")
            } else {
                fciState.modifyState(viewModelScope, FDStateFaceValid)
                restartTimer()
            }

        } else { // Invalid
            stopTimer()
            fciState.modifyState(viewModelScope, FDStateFaceInValid)
            showToast()

        }
    }

    /**
     * Every state in the list makes checkFace ignore frames; any other state lets checking run.
     */
    fun blockCheckFace(): Boolean {
        var result = false

        Timber.d("Continue run timerTask: ${fciState.currentState}")

        val currentState = fciState.currentState
        when (currentState) {
            FDStateFaceDetecting, FDStatePunchCardState,
            FDStatePunchCardSuccess,
            FDStateFaceDetectingError, FDStateFaceDetectingEnd,
            FDStatePunchCardFailed, FDStateMessageShowing,
            FDStatePictureTaking, FDStatePictureTaken,
            FDStateFaceDetectingSuccess, FDStatePunchCardCancel,
            FDStatePunchCardRequesting, FDStateFaceDetectingStart -> {
                result = true
            }
            else -> Timber.v("${fciState.currentState}: $result")
        }
        return result
    }

    /**
     * Stopping the timer here keeps a pending shot from firing after the view model is cleared.
     */
    override fun onCleared() {
        stopTimer()
    }

    fun stopTimer() {
        Timber.d("Continue run timer.cancel()")
        timer?.cancel()
        timer = null
    }

    /**
     * The previous countdown is stopped first, so at most one shot is pending.
     */
    fun restartTimer() {
        stopTimer()
        Timber.d("Continue run restartTimer")
        fciState.modifyState(viewModelScope, FDStateTakePicturePreparing)

        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    Timber.d("Continue run timerTask: ${fciState.currentState}")
                    // Rechecks the state when the task fires, so a face that turned invalid or
                    // moved on to another state in the meantime gets no shot.
                    if (fciState.currentState == FDStateTakePicturePreparing) {

                        shotTask()

                        // Set after shotTask returns; FDStatePictureTaking then makes
                        // blockCheckFace hold off further frames.
                        fciState.modifyState(viewModelScope, FDStatePictureTaking)
                    }
                    // The shot fires once: the timer's thread ends with it.
                    this@apply.cancel()
                }
            }, delayTime)
        }

    }
}
