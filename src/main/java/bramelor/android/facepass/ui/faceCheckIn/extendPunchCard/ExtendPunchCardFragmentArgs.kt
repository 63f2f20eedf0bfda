/*
 * Turns the extend-punch-card screen's two navigation arguments into a Bundle and back, under the
 * fixed keys "key_punch_card" and "key_extend_work_reason_type". toBundle writes them, and
 * fromBundle reads the same keys. fromBundle throws IllegalArgumentException when either key is
 * absent or the punch card is null, so the two methods' key strings must stay identical.
 */
package bramelor.android.facepass.ui.faceCheckIn.extendPunchCard

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import bramelor.android.facepass.data.model.ExtendWorkReasonType
import bramelor.android.facepass.data.model.FPPunchCard

data class ExtendPunchCardFragmentArgs(
    val keyPunchCard: FPPunchCard,
    val keyExtendWorkReasonType: Array<ExtendWorkReasonType>?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the class, not the instance, so every call takes the same branch; if
        // FPPunchCard implements neither interface, the call throws before anything is stored.
        if (Parcelable::class.java.isAssignableFrom(FPPunchCard::class.java)) {
            result.putParcelable("key_punch_card", this.keyPunchCard as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FPPunchCard::class.java)) {
            result.putSerializable("key_punch_card", this.keyPunchCard as Serializable)
        } else {
            throw UnsupportedOperationException(FPPunchCard::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // A null array is still stored under the key, so fromBundle's presence check passes and
        // the field comes back null.
        result.putParcelableArray("key_extend_work_reason_type", this.keyExtendWorkReasonType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExtendPunchCardFragmentArgs {
            // Without the fragment's class loader, the bundle could not rebuild the app's own
            // Parcelable types when it unparcels.
            bundle.classLoader = ExtendPunchCardFragmentArgs::class.java.classLoader
            val keyPunchCard: FPPunchCard?
            if (bundle.containsKey("key_punch_card")) {
                if (!Parcelable::class.java.isAssignableFrom(FPPunchCard::class.java) && !Serializable::class.java.isAssignableFrom(
                        FPPunchCard::class.java
                    )
                ) {
                    throw UnsupportedOperationException(FPPunchCard::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // The cast lets null through, which the next check rejects, but it throws
                // ClassCastException if some other type was stored under the key.
                keyPunchCard = bundle.get("key_punch_card") as FPPunchCard?
                if (keyPunchCard == null) {
                    throw IllegalArgumentException("Argument \"key_punch_card\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"key_punch_card\" is missing and does not have an android:defaultValue")
            }

            // The key must be present even though its value may be null; the safe calls carry a
            // stored null through to the field.
            return if (bundle.containsKey("key_extend_work_reason_type")) {
                val existingReasonTypes: Array<ExtendWorkReasonType>? =
                    bundle.getParcelableArray("key_extend_work_reason_type")
                        ?.map {
                            // getParcelableArray yields plain Parcelable elements, so each is cast
                            // back; an element of another type throws ClassCastException.
                            it as ExtendWorkReasonType
                        }?.toTypedArray()

                ExtendPunchCardFragmentArgs(keyPunchCard, existingReasonTypes)
            } else {
                throw IllegalArgumentException("Required argument \"key_extend_work_reason_type\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
