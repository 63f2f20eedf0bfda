/*
 * Maps each face detection state to a visibility value for five parts of the check-in screen: the
 * photo result, the camera preview, the punch-card options, the focus indicator and the check
 * border. Each function returns View.VISIBLE or View.GONE for the states it lists. In the states
 * it does not decide, it passes the caller's current visibility through unchanged. The camera and
 * border are shown from FDStateNormal through FDStatePictureTaking, where the photo result is
 * hidden, so the preview and the result swap at FDStatePictureTaken.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.view.View

/**
 * The result is hidden during live preview and capture, then shown from FDStatePictureTaken onward
 * through the detection and punch-card states.
 */
fun photoResultShown(visibility: Int, state: FaceDetectState): Int = when(state) {
    FaceDetectState.FDStateNormal,FaceDetectState.FDStateNoFace,FaceDetectState.FDStateFaceInValid,
        FaceDetectState.FDStateFaceValid,FaceDetectState.FDStateTakePicturePreparing,
        FaceDetectState.FDStatePictureTaking -> View.GONE
    FaceDetectState.FDStatePictureTaken,FaceDetectState.FDStateFaceDetectingStart,
        FaceDetectState.FDStateFaceDetecting,FaceDetectState.FDStateFaceDetectingEnd,
        FaceDetectState.FDStateFaceDetectingSuccess,FaceDetectState.FDStateFaceDetectingError,
        FaceDetectState.FDStatePunchCardState,FaceDetectState.FDStatePunchCardCancel,
        FaceDetectState.FDStatePunchCardRequesting,FaceDetectState.FDStatePunchCardSuccess,
        FaceDetectState.FDStatePunchCardFailed -> View.VISIBLE
    // While a message shows, the element keeps its current visibility, so passing View.VISIBLE
    // returns View.VISIBLE.
    FaceDetectState.FDStateMessageShowing -> visibility
}

/**
 * Returns the exact inverse of photoResultShown in every state except FDStateMessageShowing, where
 * both return the passed value.
 */
fun cameraShown(visibility: Int, state: FaceDetectState): Int = when(state) {
    FaceDetectState.FDStateNormal,FaceDetectState.FDStateNoFace,FaceDetectState.FDStateFaceInValid,
        FaceDetectState.FDStateFaceValid,FaceDetectState.FDStateTakePicturePreparing,
        FaceDetectState.FDStatePictureTaking -> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,FaceDetectState.FDStateFaceDetectingStart,
        FaceDetectState.FDStateFaceDetecting,FaceDetectState.FDStateFaceDetectingEnd,
        FaceDetectState.FDStateFaceDetectingSuccess,FaceDetectState.FDStateFaceDetectingError,
        FaceDetectState.FDStatePunchCardState,FaceDetectState.FDStatePunchCardCancel,
        FaceDetectState.FDStatePunchCardRequesting,FaceDetectState.FDStatePunchCardSuccess,
        FaceDetectState.FDStatePunchCardFailed -> View.GONE
    FaceDetectState.FDStateMessageShowing -> visibility
}

/**
 * Options appear once detection succeeds and stay through the punch-card request and its success
 * or failure. Cancel, detection errors and FDStateMessageShowing hide them, so unlike the other
 * functions a message does not preserve their visibility.
 */
fun punchCardOption(visibility: Int, state: FaceDetectState): Int = when(state) {
    FaceDetectState.FDStateNormal,FaceDetectState.FDStateNoFace,FaceDetectState.FDStateFaceInValid,
        FaceDetectState.FDStateFaceValid,FaceDetectState.FDStateTakePicturePreparing,
        FaceDetectState.FDStatePictureTaking,FaceDetectState.FDStatePictureTaken,
        FaceDetectState.FDStateFaceDetectingStart,FaceDetectState.FDStateFaceDetecting,
        FaceDetectState.FDStateFaceDetectingEnd,FaceDetectState.FDStateFaceDetectingError,
        FaceDetectState.FDStatePunchCardCancel,FaceDetectState.FDStateMessageShowing -> View.GONE
    FaceDetectState.FDStateFaceDetectingSuccess,FaceDetectState.FDStatePunchCardState,
        FaceDetectState.FDStatePunchCardRequesting,FaceDetectState.FDStatePunchCardSuccess,
        FaceDetectState.FDStatePunchCardFailed -> View.VISIBLE
    else -> visibility
}

/**
 * The indicator is shown only while a valid face is framed and the picture is being prepared or
 * taken. FDStateNormal is not listed, so it falls to the else branch and keeps the passed
 * visibility.
 */
fun focusState(visibility: Int, state: FaceDetectState): Int = when(state) {
    FaceDetectState.FDStateFaceValid,FaceDetectState.FDStateTakePicturePreparing,
        FaceDetectState.FDStatePictureTaking -> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,FaceDetectState.FDStateFaceDetectingStart,
        FaceDetectState.FDStateFaceDetecting,FaceDetectState.FDStateFaceDetectingEnd,
        FaceDetectState.FDStateFaceDetectingSuccess,FaceDetectState.FDStateFaceDetectingError,
        FaceDetectState.FDStatePunchCardState,FaceDetectState.FDStatePunchCardCancel,
        FaceDetectState.FDStatePunchCardRequesting,FaceDetectState.FDStatePunchCardSuccess,
        FaceDetectState.FDStatePunchCardFailed,FaceDetectState.FDStateMessageShowing,
        FaceDetectState.FDStateNoFace,FaceDetectState.FDStateFaceInValid -> View.GONE
    else -> visibility
}

/**
 * Uses the same split as cameraShown, so the border appears exactly while the preview does, and
 * both keep their own passed values during FDStateMessageShowing.
 */
fun checkBorderState(visibility: Int, state: FaceDetectState): Int = when(state) {
    FaceDetectState.FDStateNormal,FaceDetectState.FDStateNoFace,FaceDetectState.FDStateFaceInValid,
        FaceDetectState.FDStateFaceValid,FaceDetectState.FDStateTakePicturePreparing,
        FaceDetectState.FDStatePictureTaking -> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,FaceDetectState.FDStateFaceDetectingStart,
        FaceDetectState.FDStateFaceDetecting,FaceDetectState.FDStateFaceDetectingEnd,
        FaceDetectState.FDStateFaceDetectingSuccess,FaceDetectState.FDStateFaceDetectingError,
        FaceDetectState.FDStatePunchCardState,FaceDetectState.FDStatePunchCardCancel,
        FaceDetectState.FDStatePunchCardRequesting,FaceDetectState.FDStatePunchCardSuccess,
        FaceDetectState.FDStatePunchCardFailed -> View.GONE
    FaceDetectState.FDStateMessageShowing -> visibility
}
