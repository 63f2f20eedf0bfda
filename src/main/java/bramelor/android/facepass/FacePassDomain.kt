/*
 * Groups the five base URLs of one deployment into an enum constant and exposes the active one
 * through the companion's domain property.
 */
package bramelor.android.facepass

import com.bramelor.android.facepass.util.DomainUtils

enum class FacePassDomain(
    val portalUrl: String,
    val authUrl: String,
    val authLoginUrl: String,
    val frontendUrl: String,
    val pTUrl: String
) {
    /**
     * Each URL passes through DomainUtils.localServer once, when the enum class is first
     * initialized.
     */
    COM(
        DomainUtils.localServer("https://portal.company.example/api/"),
        DomainUtils.localServer("https://auth.company.example/api/"),
        DomainUtils.localServer("https://auth.company.example/"),
        DomainUtils.localServer("https://hrm.company.example/"),
        DomainUtils.localServer("https://pt.company.example/")
    );

    companion object {
        /**
         * This getter has no backing field and always returns COM.
         */
        val domain: FacePassDomain get() {
            return COM
        }
    }
}
