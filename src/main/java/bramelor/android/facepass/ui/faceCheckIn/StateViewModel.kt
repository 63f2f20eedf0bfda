/*
 * Keeps the face check-in screen in step with the shared FCIState. It observes FCIState's state
 * from init until onCleared: it clears face search results when the face is lost, the screen is
 * normal or a message is showing, and it runs focusTask when the face becomes valid. A Timer
 * started in onResume and cancelled in onPause posts the current date every second. Messages go
 * through assignMessage, which shows the card, waits delayGoneMilliseconds, then clears it and
 * sets the state back to normal. Punch failures are turned into text from status code and punch
 * type, and fall back to wording built around the server's error message.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.Logger

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.MessageCard

/**
 * fciState is read and written from both sides: this model changes its state, message and
 * faceSearch, and reacts to state changes made elsewhere.
 */
class StateViewModel(val fciState: FCIState) : ViewModel(), MessageAssignHelper {

    /**
     * These status codes are matched exactly against the statusCode passed to
     * showErrorMsgWithPunchCardFailed.
     */
    companion object {
        const val PT_CheckInMachineNotRegistered = "PT_CheckInMachineNotRegistered"
        private const val PT_CheckInFailed_01 = "PT_CheckInFailed01"
        private const val PT_CheckOutTimeMoreThenCheckInTimeError = "PT_CheckOutTimeMoreThenCheckInTimeError"
        private const val PT_RepeatForgetCheckInForm = "PT_RepeatForgetCheckInForm"

        private const val PT_PLS_DONOT_CONTINUOUS_CHECK_IN = "PT_PlsDonotContinuousCheckIn"
        private const val PT_TODAY_HAS_CHECK_IN_RECORDS = "PT_TodayHasCheckInRecords"
        private const val PT_OVER_WORK_CHECK_OUT_TIME = "PT_OverWorkCheckOutTime"
    }

    private val _currentDate = MutableLiveData(Date())
    val currentDate: LiveData<Date> = _currentDate

    /**
     * Replaced by each resumeClock call; pauseClock cancels it but leaves the reference set.
     */
    var timer: Timer? = null

    /**
     * Both default to no-ops until the host assigns them; focusTask runs on entering
     * FDStateFaceValid, and cancel runs from cancelPunchCard.
     */
    var focusTask: () -> Unit = {}
    var cancel: () -> Unit = {}

    /**
     * Cached copy used only to ignore repeated notifications of the same state.
     */
    var currentState: FaceDetectState = fciState.currentState

    private val stateObserver = Observer<FaceDetectState> { newState ->
        if (currentState == newState) return@Observer

        apolloTracker.addTrace(this.javaClass, "${newState}")

        // Refreshed from fciState.currentState rather than from newState.
        currentState = fciState.currentState
        when (newState) {
            FaceDetectState.FDStateFaceValid -> {
                focusTask()
            }
            FaceDetectState.FDStateFaceInValid,
            FaceDetectState.FDStateNormal,
            FaceDetectState.FDStateMessageShowing,
            -> {
                // Any face search result is dropped whenever the face is lost, the screen returns
                // to normal or a message takes over.
                fciState.faceSearch.value = null
            }
            else -> Unit
        }
    }

    init {
        // Starts from the same empty, transparent placeholder card that assignMessage posts when a
        // message expires.
        fciState.message.value = MessageCard("", R.color.transparent)
        // observeForever is not tied to a lifecycle, so the removeObserver call in onCleared is
        // what stops this observer.
        fciState.state.observeForever(stateObserver)
    }

    /**
     * Until the host assigns a real lookup, every resource string resolves to "", so failure and
     * cancel messages come out empty or as the raw server text.
     */
    override var getString: ((Int) -> String) = { "" }

    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
        getString = { "" }
        fciState.state.removeObserver(stateObserver)
    }

    fun resumeClock() {
        // TimerTask runs on the timer's own thread, so the date is sent with postValue, not value.
        timer = Timer(false).apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        _currentDate.postValue(Date())
                    }
                },
                0,
                1.seconds.inWholeMilliseconds, // 每 1000 毫秒重複一次 (1秒)
            )
        }
    }

    /**
     * Returning while a punch result or message is on screen, e.g. FDStatePunchCardSuccess, sets
     * the state to FDStateNormal before the clock restarts.
     */
    fun onResume() {
        // 從出勤結果恢復 , 轉成正常辨識狀態
        when (fciState.state.value) {
            FaceDetectState.FDStatePunchCardSuccess,
            FaceDetectState.FDStatePunchCardFailed,
            FaceDetectState.FDStateMessageShowing,
            FaceDetectState.FDStateTakePicturePreparing,
            FaceDetectState.FDStatePictureTaking,
            FaceDetectState.FDStatePunchCardState,
            -> {
                fciState.modifyState(viewModelScope, FaceDetectState.FDStateNormal)
            }

            else -> Unit
        }

        resumeClock()
    }

    fun onPause() {
        pauseClock()
    }

    fun pauseClock() {
        // A cancelled Timer cannot be scheduled again, which is why resumeClock always builds a
        // new one.
        timer?.cancel()
    }

    /**
     * 顯示 [MessageCard]，經過 delayGoneMilliseconds 後清除並恢復正常辨識狀態。
     * 若已有訊息正在顯示則忽略；若訊息為空則直接恢復正常辨識狀態。
     */
    override fun assignMessage(messageCard: MessageCard) {
        Logger.w("StateViewModel Update messageCard: ${messageCard.message}")

        // Runs on Main so LiveData values can be set directly; the showing-state check happens
        // inside the coroutine, not at call time.
        viewModelScope.launch(Dispatchers.Main) {
            // 已有訊息正在顯示時不覆蓋
            if (fciState.state.value == FaceDetectState.FDStateMessageShowing) {
                return@launch
            }

            if (messageCard.message.isEmpty()) {
                enableThreshold()
                return@launch
            }

            fciState.modifyState(viewModelScope, FaceDetectState.FDStateMessageShowing)
            fciState.faceSearch.value = null
            // faceSearch is cleared here directly, not only through the state observer.
            fciState.message.value = messageCard

            val ref = System.currentTimeMillis()
            // Suspends without blocking the main thread; if viewModelScope is cancelled during the
            // wait, the card is never cleared.
            delay(messageCard.delayGoneMilliseconds)

            Logger.d("StateViewModel Message Delay assign null: ${System.currentTimeMillis() - ref}")
            fciState.message.postValue(MessageCard("", R.color.transparent))

            // Leaving FDStateMessageShowing lets later assignMessage calls show their cards again.
            enableThreshold()
        }
    }

    override fun cancelPunchCard() {
        // The state changes before the cancel callback runs; the 400 ms cancel card is dropped if
        // another message is still showing.
        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePunchCardCancel)

        cancel()
        assignMessage(MessageCard(getString(R.string.punch_card_cancel), R.color.task_reset_FF3B30, 400L))
        apolloTracker.addTrace(javaClass, "取消")
    }

    override fun showErrorMsgWithPunchCardFailed(
        statusCode: String,
        errorMessage: String,
        punchType: FPPunchType,
    ) {
        val backgroundColorRes = R.color.task_reset_FF3B30

        // Only PT_CheckInFailed01 maps straight to one string; 0 means no match and sends the
        // lookup to findErrorMsgWithTwoResId.
        val resId = when (statusCode) {
            PT_CheckInFailed_01 -> {
                R.string.PT_ClockInCheckInFailed
            }
            else -> {
                0
            }
        }

        val findErrorMsg =
            resId.takeIf { it != 0 }?.run { getString(this) } ?: findErrorMsgWithTwoResId(
                punchType = punchType,
                statusCode = statusCode,
                errorMessage = errorMessage,
                getString = this.getString,
            )

        val task = MessageCard(findErrorMsg, backgroundColorRes)

        assignMessage(task)
    }

    /**
     * Employee name and needComa default to the values in fciState and are used only on the
     * out-of-office path.
     */
    private fun findErrorMsgWithTwoResId(
        currentEmployeeName: String = fciState.employeeName,
        needComa: String = fciState.needComa,
        statusCode: String,
        errorMessage: String,
        punchType: FPPunchType,
        getString: ((Int) -> String),
    ): String {
        // ( 上下班打卡失敗 )
        var punchTypeErrorMsgResId = when (statusCode) {
            PT_CheckOutTimeMoreThenCheckInTimeError -> R.string.PT_ClockInCheckInFailed
            PT_RepeatForgetCheckInForm, PT_TODAY_HAS_CHECK_IN_RECORDS -> {
                when (punchType) {
                    FPPunchType.WORK_START -> R.string.PT_ClockInCheckInFailed
                    FPPunchType.WORK_STOP -> R.string.PT_ClockOutCheckInFailed
                    else -> 0
                }
            }
            // 下班時間超出今日下班時間
            PT_OVER_WORK_CHECK_OUT_TIME -> R.string.PT_ClockOutCheckInFailed
            else -> 0
        }

        // ( 錯誤原因 )
        var specifyErrorMsgResId = when (statusCode) {
            PT_CheckOutTimeMoreThenCheckInTimeError -> R.string.PT_CheckOutTimeMoreThenCheckInTimeError
            PT_RepeatForgetCheckInForm, PT_TODAY_HAS_CHECK_IN_RECORDS -> {
                when (punchType) {
                    FPPunchType.WORK_START -> R.string.punch_card_repeat_workStart
                    FPPunchType.WORK_STOP -> R.string.punch_card_repeat_workStop
                    else -> 0
                }
            }
            PT_OVER_WORK_CHECK_OUT_TIME -> R.string.PT_OverWorkCheckOutTime
            else -> 0
        }

        // 若是兩個 id 中有一個是零(找不到)，改依錯誤訊息內容判斷
        if (punchTypeErrorMsgResId == 0 || specifyErrorMsgResId == 0) {
            return findErrorMsgByErrorMsg(currentEmployeeName, needComa, errorMessage, punchType, getString)
        }

        val punchTypeErrorMsg = getString(punchTypeErrorMsgResId)
        val specifyErrorMsg = getString(specifyErrorMsgResId)

        // The two strings are joined with no separator between them.
        return punchTypeErrorMsg + specifyErrorMsg
    }

    /**
     * 依 [errorMessage] 內容或打卡類型，在錯誤訊息前加上對應的打卡失敗文字
     */
    private fun findErrorMsgByErrorMsg(
        currentEmployeeName: String,
        needComa: String,
        errorMessage: String,
        punchType: FPPunchType,
        getString: ((Int) -> String),
    ): String {
        // Branch order matters: an error text containing the check-in word gets the clock-in
        // prefix even when punchType is WORK_STOP. trimIndent then strips the common indent and
        // any blank first and last lines.
        return when {
            errorMessage.contains(getString(R.string.PT_CheckIn)) || punchType == FPPunchType.WORK_START -> {
                (getString(R.string.PT_ClockInCheckInFailed) + errorMessage).trimIndent()
            }

            errorMessage.contains(getString(R.string.PT_CheckOut)) || punchType == FPPunchType.WORK_STOP -> {
                (getString(R.string.PT_ClockOutCheckInFailed) + errorMessage).trimIndent()
            }

            punchType == FPPunchType.REST_START -> {
                (getString(R.string.PT_BreakStartCheckInFailed) + errorMessage).trimIndent()
            }

            punchType == FPPunchType.REST_END -> {
                (getString(R.string.PT_BreakEndCheckInFailed) + errorMessage).trimIndent()
            }

            // Only this path puts the employee name and needComa in front of the failure text.
            punchType == FPPunchType.OUT_OF_OFFICE -> {
                (currentEmployeeName + needComa + getString(R.string.PT_GoOutCheckInFailed) + errorMessage).trimIndent()
            }

            else -> errorMessage
        }
    }

    /**
     * 拍照完成後切換為已拍照狀態
     */
    fun onPictureTaken() {
        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePictureTaken)
    }

    /**
     * Only sets the state to FDStateNormal; assignMessage calls it after a card expires or when
     * the message is empty.
     */
    fun enableThreshold() {
        fciState.modifyState(viewModelScope, FaceDetectState.FDStateNormal)
    }
}
