/*
 * Writes a GeneralErrorResponse to standard output, using its toString, when invoked as a
 * function.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.response.GeneralErrorResponse

class GeneralErrorLogger {

        operator fun invoke(response: GeneralErrorResponse) {
            println(response)
        }
    }
