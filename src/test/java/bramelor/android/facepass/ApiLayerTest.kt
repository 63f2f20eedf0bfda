/*
 * Each test calls the app's API services against the replacement server from TestServer. The calls
 * run inside runBlocking and take the flow's first value, or null when it emits none. The error
 * handlers, onApiFailed and onFacePlusApiFailed, capture the parsed error envelope into a local
 * variable for the assertions.
 */
package bramelor.android.facepass

import bramelor.android.facepass.api.defaultApiService
import bramelor.android.facepass.api.defaultFaceDetectApiService
import bramelor.android.facepass.data.model.faceplusplus.GeneralFacePlusErrorResponse
import bramelor.android.facepass.data.model.faceplusplus.onFacePlusApiFailed
import bramelor.android.facepass.data.model.response.GeneralErrorResponse
import bramelor.android.facepass.extension.onApiFailed
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel
import bramelor.android.facepass.usecase.FCIUseCase
import com.bramelor.android.facepass.util.LaFileUtil
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's API layer against the server the setting names: clients, call adapter, error flows. */
@RunWith(RobolectricTestRunner::class)
class ApiLayerTest : AppTest() {

    @Test
    fun theIssuedCredentialGetsTheDevicesInfoAndAnotherGetsTheErrorEnvelope() {
        // register() signs in on the server and saves the LA file. The license key, company id and
        // face-set token compared below are read back from that file.
        register()
        FacePassApp.licenseKey = LaFileUtil.getLicenseKey(context)
        val info = runBlocking {
            // Any API error fails the test at once through the thrown AssertionError.
            defaultApiService(FacePassDomain.domain.pTUrl).fetchFacePassInfo().onApiFailed { throw AssertionError(it.toString()) }.firstOrNull()
        }
        assertEquals(LaFileUtil.getCompanyId(context), info!!.body()!!.data.companyId)
        assertEquals(LaFileUtil.getFaceSetToken(context), info.body()!!.data.faceSetToken)

        // With a key the server never issued, the handler receives the 401 error envelope and the
        // flow emits nothing, so passed stays null.
        FacePassApp.licenseKey = "not-issued"
        var error: GeneralErrorResponse? = null
        val passed = runBlocking {
            defaultApiService(FacePassDomain.domain.pTUrl).fetchFacePassInfo().onApiFailed { error = it }.firstOrNull()
        }
        assertNull(passed)
        assertEquals("401", error!!.meta.httpStatusCode)
        assertEquals("Unauthorized", error!!.error!!.status)
    }

    @Test
    fun aFaceServiceErrorReachesItsHandlerWithItsMessage() {
        var error: GeneralFacePlusErrorResponse? = null
        // A 16-byte zero image is sent as the picture. The asserted message depends only on the
        // server rejecting the unknown face-set token.
        val picture = MultipartBody.Part.createFormData("image_file", "face.jpg", ByteArray(16).toRequestBody("image/jpeg".toMediaType()))
        runBlocking {
            defaultFaceDetectApiService(false).search("", "", "no-such-face-set", 1, "no-such-face", picture)
                .onFacePlusApiFailed { error = it }.firstOrNull()
        }
        assertEquals("INVALID_FACESET_TOKEN", error!!.errorMessage)
    }

    @Test
    fun noServerGivesTheClientFailureCode() {
        var failure: String? = null
        // The server is stopped for the duration of the block. checkFacePass reports through its
        // last callback, which stores the code. await drives the main looper for up to ten seconds
        // until that callback has run.
        TestServer.down {
            FaceCheckInViewModel(FCIUseCase()).checkFacePass("", { _, _ -> }, {}, { code, _ -> failure = code })
            await { failure != null }
        }
        assertEquals(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, failure)
    }
}
