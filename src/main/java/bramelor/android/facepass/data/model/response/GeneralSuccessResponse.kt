package bramelor.android.facepass.data.model.response

import bramelor.android.facepass.data.model.Meta

/**
 * The general API response class from Apollo Server. data field is the only field that made up
 * by generalized data class.
 */
data class GeneralSuccessResponse<T>(
    override val meta: Meta,
    val data: T
) : ApolloResponseBase
