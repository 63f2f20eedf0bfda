package bramelor.android.facepass.data.model.response

import bramelor.android.facepass.data.model.Meta

/**
 * The generic response class of Apollo server if the request involve some server-side error.
 * This class has no generic type parameter, as it is pure error.
 */
data class GeneralErrorResponse(
    val error: AppError?,
    override val meta: Meta
) : ApolloResponseBase
