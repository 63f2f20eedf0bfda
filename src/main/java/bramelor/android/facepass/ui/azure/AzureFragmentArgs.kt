/*
 * Carries the integer navigation argument fromWhere for the Azure screen, writing it into a Bundle
 * under the key "fromWhere" and reading it back. An absent key yields 0, the same as the
 * constructor default.
 */
package bramelor.android.facepass.ui.azure

import android.os.Bundle
import androidx.navigation.NavArgs

data class AzureFragmentArgs(
    val fromWhere: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("fromWhere", this.fromWhere)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AzureFragmentArgs {
            bundle.setClassLoader(AzureFragmentArgs::class.java.classLoader)
            val __fromWhere : Int
            if (bundle.containsKey("fromWhere")) {
                __fromWhere = bundle.getInt("fromWhere")
            } else {
                __fromWhere = 0
            }
            return AzureFragmentArgs(__fromWhere)
        }
    }
}
