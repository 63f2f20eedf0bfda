/*
 * Fixed set of states for the face check-in screen, covering face detection, picture taking, face
 * checking, punch-card requests and message display. The class is sealed, so a when over it can be
 * exhaustive with no else branch. Each state is an object that carries no data and compares by
 * identity.
 */
package bramelor.android.facepass.ui.faceCheckIn

sealed class FaceDetectState {

    object FDStateNormal: FaceDetectState()

    object FDStateNoFace: FaceDetectState()

    object FDStateFaceInValid: FaceDetectState()

    object FDStateFaceValid: FaceDetectState()

    object FDStateTakePicturePreparing: FaceDetectState()

    object FDStatePictureTaking: FaceDetectState()

    object FDStatePictureTaken: FaceDetectState()

    object FDStateFaceDetectingStart: FaceDetectState()

    object FDStateFaceDetecting: FaceDetectState()

    object FDStateFaceDetectingEnd: FaceDetectState()

    object FDStateFaceDetectingSuccess: FaceDetectState()

    object FDStateFaceDetectingError: FaceDetectState()

    object FDStatePunchCardState: FaceDetectState()

    object FDStatePunchCardCancel: FaceDetectState()

    object FDStatePunchCardRequesting: FaceDetectState()

    /**
     * PunchInAction sets this state first whenever the punch request yields a non-null response.
     */
    object FDStatePunchCardSuccess: FaceDetectState()

    object FDStatePunchCardFailed: FaceDetectState()

    object FDStateMessageShowing : FaceDetectState()
}
