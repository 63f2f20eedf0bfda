/*
 * Holds a face search result and punch type so that invoking it later records a punch of that type
 * for the result's id through the view model.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult

class PunchCardAction(private val result: FaceSearchResult,
                      private val model: FaceCheckInViewModel,
                      private val type: FPPunchType) {

        operator fun invoke() {
            val id = result.id
            model.punch(type, id)
        }
    }
