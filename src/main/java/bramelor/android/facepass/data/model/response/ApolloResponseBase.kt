package bramelor.android.facepass.data.model.response

import bramelor.android.facepass.data.model.Meta

/**
 * Marker of Apollo Server Response.
 */
interface ApolloResponseBase {
    /**
     * Shared by the success and error wrappers, so meta can be read without knowing which one
     * arrived.
     */
    val meta: Meta
}
