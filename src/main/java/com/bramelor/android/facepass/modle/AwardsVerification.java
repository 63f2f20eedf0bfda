/*
 * Request body for the award-availability POST. The annotation names AwardsVerificationResponse as
 * its result type, and LotteryManager.apiIsAwardsAvailable sends it.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.util.ApiUtil;

@ApiUtil.ApiRequest(
        post = AwardsVerification.AwardsVerificationResponse.class,
        path = "api/hrmlicense/TAPunchClock/FacePassLottery/IsAwardsAvailable")
public class AwardsVerification {
    private String DeviceCode;
    private String Awards;
    private String AttendanceType;
    private String Date;
    private String EmployeeId;

    /**
     * Parameters come in the order device, date, awards, employee, attendance type, which differs
     * from the field order, so check argument positions at call sites.
     */
    public AwardsVerification(String deviceCode, String date, String awards, String employeeId, String attendanceType) {
        DeviceCode = deviceCode;
        Date = date;
        Awards = awards;
        EmployeeId = employeeId;
        AttendanceType = attendanceType;
    }

    public class AwardsVerificationResponse {
        private boolean IsAvailable;

        public boolean isAvailable() {
            return IsAvailable;
        }
    }
}
