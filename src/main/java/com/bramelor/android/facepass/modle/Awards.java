/*
 * Response model for the award-settings GET declared in its annotation.
 * LotteryManager.apiGetAwards copies each field into SharedPreferences. Awards and AttendanceType
 * are read there as comma-separated lists, Odds is multiplied by 10000 for the draw, and MaxAmount
 * becomes the remaining award pool.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.util.ApiUtil;

import java.util.Date;

@ApiUtil.ApiRequest(
        get = Awards.class,
        path = "api/hrmlicense/TAPunchClock/FacePassLottery/Awards")
public class Awards {
    private Date Date;
    private int MaxAmount;
    private float Odds;
    private String Awards;
    private String AttendanceType;

    public Date getDate() {
        return Date;
    }

    public int getMaxAmount() {
        return MaxAmount;
    }

    public float getOdds() {
        return Odds;
    }

    public String getAwards() {
        return Awards;
    }

    public String getAttendanceType() {
        return AttendanceType;
    }

    @Override
    public String toString() {
        return "Awards{" +
                "Date=" + Date +
                ", MaxAmount=" + MaxAmount +
                ", Odds=" + Odds +
                ", Awards='" + Awards + '\'' +
                '}';
    }
}
