/*
 * Carries an employee id, device code and attendance type between Android components as a
 * Parcelable, with optional text fields set after construction.
 */
package bramelor.android.facepass.data.model

import android.os.Parcel
import android.os.Parcelable

data class FPPunchCard(val employeeId: String, val deviceCode: String, @FPAttendanceType val attendanceType: Int) : Parcelable {
    var extendWorkHourType : String? = null
    var checkInTimeOutType : String? = null
    var checkInPersonalReasonTypeId : String? = null
    var checkInPersonalReason : String? = null

    enum class CheckInTimeOutType(val code : String){
        PUBLIC_OVER_TIME("Overtime"),
        PRIVATE_OVER_TIME("Personal")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the three constructor values are written, in this order, and createFromParcel reads
     * them back in the same order, so both lists must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(employeeId)
        dest.writeString(deviceCode)
        dest.writeInt(attendanceType)
    }

    companion object CREATOR : Parcelable.Creator<FPPunchCard> {
        override fun createFromParcel(parcel: Parcel): FPPunchCard {
            // The !! throws if either string was written as null.
            return FPPunchCard(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<FPPunchCard?> {
            return arrayOfNulls(size)
        }
    }
}
