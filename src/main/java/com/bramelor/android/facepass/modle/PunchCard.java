/*
 * Request body for a punch. It is built with the employee, the device and a numeric attendance
 * type, and can then be filled in with optional details: extended work hours, a timeout type and a
 * personal reason. Each setter returns this so calls can be chained, and fields that are never set
 * stay null.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.util.ApiUtil;

import java.io.Serializable;

@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/punch/tablet")
public class PunchCard implements Serializable {
    private String EmployeeId;
    private String DeviceCode;
    private int AttendanceType;
    private String ExtendWorkHourType;
    private String CheckInTimeoutType;
    private String CheckInPersonalReasonTypeId;
    private String CheckInPersonalReason;

    public PunchCard(String employeeId, String deviceCode, int attendanceType) {
        EmployeeId = employeeId;
        DeviceCode = deviceCode;
        AttendanceType = attendanceType;
    }

    public int getAttendanceType() {
        return AttendanceType;
    }

    /**
     * Stores the code from PunchType.getExtendWorkCode, not the enum itself.
     */
    public PunchCard setExtendWorkHourType(PunchType type) {
        ExtendWorkHourType = type.getExtendWorkCode();
        return this;
    }

    /**
     * The field CheckInTimeoutType shares its name with the nested enum. Java resolves the
     * parameter type to the enum and the assignment target to the String field, which receives
     * "Overtime" or "Personal".
     */
    public PunchCard setCheckInTimeoutType(CheckInTimeoutType type) {
        CheckInTimeoutType = type.getCode();
        return this;
    }

    public PunchCard setCheckInPersonalReasonTypeId(String reasonId) {
        CheckInPersonalReasonTypeId = reasonId;
        return this;
    }

    public PunchCard setCheckInPersonalReason(String reason) {
        CheckInPersonalReason = reason;
        return this;
    }

    /**
     * Maps each timeout kind to the string code that setCheckInTimeoutType stores in the request.
     */
    public enum CheckInTimeoutType {
        PUBLIC_OVER_TIME("Overtime"),
        PRIVATE_OVER_TIME("Personal");

        private String mCode;

        CheckInTimeoutType(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    @Override
    public String toString() {
        return "PunchCard{" +
                "EmployeeId='" + EmployeeId + '\'' +
                ", DeviceCode='" + DeviceCode + '\'' +
                ", AttendanceType=" + AttendanceType +
                ", ExtendWorkHourType='" + ExtendWorkHourType + '\'' +
                ", CheckInTimeoutType='" + CheckInTimeoutType + '\'' +
                ", CheckInPersonalReasonTypeId='" + CheckInPersonalReasonTypeId + '\'' +
                ", CheckInPersonalReason='" + CheckInPersonalReason + '\'' +
                '}';
    }
}
