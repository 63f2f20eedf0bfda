/*
 * Describes a reason type that can be offered as a dialog choice and passed between components as
 * a Parcelable. Its choice id is derived from the reason type id string, and its display text is
 * the name.
 */
package bramelor.android.facepass.data.model

import android.os.Parcel
import android.os.Parcelable
import com.bramelor.android.facepass.util.DialogUtils

data class ExtendWorkReasonType(val checkInPersonalReasonTypeId: String, val code: String, val name: String) : DialogUtils.ChoiceItem, Parcelable {
    override fun describeContents(): Int =0

    /**
     * The id is derived from the string's hashCode, so equal id strings always give the same int.
     */
    override fun getId(): Int = checkInPersonalReasonTypeId.hashCode()

    override fun getText(): CharSequence = name

    /**
     * Writes the fields in constructor order, and createFromParcel must read them back in that
     * same order. Each read uses !!, so a null string read from the parcel throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(checkInPersonalReasonTypeId)
        dest.writeString(code)
        dest.writeString(name)
    }

    fun isOtherReasonType(): Boolean {
        // The match ignores case, so "r9999" also counts as the other reason type.
        return CODE_OTHER.equals(code, ignoreCase = true)
    }

    companion object {
        // Reason code that marks the "other" reason type
        private const val CODE_OTHER = "R9999"

        @JvmField
        val CREATOR: Parcelable.Creator<ExtendWorkReasonType> = object : Parcelable.Creator<ExtendWorkReasonType> {
            override fun createFromParcel(source: Parcel): ExtendWorkReasonType =
                    ExtendWorkReasonType(
                            source.readString()!!,
                            source.readString()!!,
                            source.readString()!!)

            override fun newArray(size: Int): Array<ExtendWorkReasonType?> = arrayOfNulls(size)
        }
    }
}
