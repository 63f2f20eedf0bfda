package bramelor.android.facepass

enum class FacePassDomain(
    val portalUrl: String,
    val authUrl: String,
    val authLoginUrl: String,
    val frontendUrl: String,
    val pTUrl: String
) {
    COM(
        "https://portal.company.example/api/",
        "https://auth.company.example/api/",
        "https://auth.company.example/",
        "https://hrm.company.example/",
        "https://pt.company.example/"
    );

    companion object {
        /**
         * Always returns COM, the only entry, so every URL comes from that one set.
         */
        fun getDomain(): FacePassDomain {
            return COM
        }
    }
}
