/*
 * Holds the punch-clock schedule returned by the Calendars endpoint, parsed by Gson, and decides
 * whether a punch counts as extended work. A caller passes a punch type, an employee id and the
 * punch time. The class finds the employee in mEmployees, then the first calendar rule whose
 * start-to-end window contains the time. It compares the time with that rule's work-on time minus
 * the advance minutes, or its work-off time plus the postpone minutes. The reason-type lists for
 * each direction are exposed for a choice dialog, and mSaveTime is set by the caller through a
 * chaining setter.
 */
package com.bramelor.android.facepass.modle;

import com.google.gson.annotations.SerializedName;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.DialogUtils;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The annotation gives ApiUtil.get the endpoint path and names this class as the GET response
 * type; the domain is left at its PT default.
 */
@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/Calendars",
        get = PunchClockCalendars.class
)
public class PunchClockCalendars implements Serializable {
    /**
     * Tag passed to the tracker when a punch is found to be outside the allowed window.
     */
    private final String TAG = "PunchClockCalendars";
    /**
     * Replaced with a new tracker each time isAdvanceWork or isPostponeWork returns true.
     */
    private ApolloTracker apolloTracker;

    @SerializedName("Employees")
    private List<Employee> mEmployees;
    @SerializedName("IsFacePassEnableOutOfOffice")
    private boolean mIsFacePassEnableOutOfOffice;
    /**
     * When false, isAdvanceWork returns false whatever the time.
     */
    @SerializedName("AdvanceWorkStatus")
    private boolean mAdvanceWorkStatus;
    /**
     * Minutes before the scheduled work-on time that a start punch must precede to count as
     * advance work.
     */
    @SerializedName("AdvanceWorkMinute")
    private int mAdvanceWorkMinute;
    @SerializedName("PostponeWorkStatus")
    private boolean mPostponeWorkStatus;
    /**
     * Minutes after the scheduled work-off time that a stop punch must follow to count as
     * postponed work.
     */
    @SerializedName("PostponeWorkMinute")
    private int mPostponeWorkMinute;
    @SerializedName("AdvanceWorkReasonType")
    private List<ExtendWorkReasonType> mAdvanceWorkReasonType;
    @SerializedName("PostponeWorkReasonType")
    private List<ExtendWorkReasonType> mPostponeWorkReasonType;

    /**
     * Has no serialized name; holds a timestamp supplied by the caller through setSaveTime.
     */
    private long mSaveTime;

    public long getSaveTime() {
        return mSaveTime;
    }

    /**
     * Returns this so the call can be chained straight after parsing.
     */
    public PunchClockCalendars setSaveTime(long saveTime) {
        mSaveTime = saveTime;
        return this;
    }

    public boolean isFacePassEnableOutOfOffice() {
        return mIsFacePassEnableOutOfOffice;
    }

    /**
     * WORK_START maps to the advance reasons and WORK_STOP to the postpone reasons; any other type
     * gives null, and either list is null if the response omitted it.
     */
    public List<ExtendWorkReasonType> getExtendWorkReasonType(PunchType punchType) {
        switch (punchType) {
            case WORK_START:
                return mAdvanceWorkReasonType;
            case WORK_STOP:
                return mPostponeWorkReasonType;
            default:
                return null;
        }
    }

    /**
     * At most one side can be true for a given call, because each check only accepts its own punch
     * type.
     */
    public boolean isExtendWork(PunchType punchType, String employeeId, Date currentTime) {
        return isAdvanceWork(punchType, employeeId, currentTime) || isPostponeWork(punchType, employeeId, currentTime);
    }

    /**
     * Example: work-on 09:00 and AdvanceWorkMinute 30 give a threshold of 08:30. A start punch at
     * 08:20 returns true; one at exactly 08:30 returns false because before is strict.
     */
    public boolean isAdvanceWork(PunchType punchType, String employeeId, Date currentTime) {
        // Also returns false when the employee is unknown or no calendar rule covers the punch
        // time.
        if (punchType != PunchType.WORK_START || !mAdvanceWorkStatus || getCalendars(employeeId, currentTime) == null) {
            return false;
        }
        Calendar advanceWorkTimeMinusMinuteCal = Calendar.getInstance();
        // The rule is looked up again here and gives the same rule as the null check above.
        advanceWorkTimeMinusMinuteCal.setTime(getCalendars(employeeId, currentTime).mWorkOnTime);
        advanceWorkTimeMinusMinuteCal.add(Calendar.MINUTE, -mAdvanceWorkMinute);
        if (currentTime.before(advanceWorkTimeMinusMinuteCal.getTime())) {
            apolloTracker = new ApolloTracker();
            apolloTracker.logTrace(TAG, "DEBUG", currentTime + " VS " + advanceWorkTimeMinusMinuteCal.getTime());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: work-off 18:00 and PostponeWorkMinute 15 give 18:15. A stop punch at 18:16 returns
     * true; one at exactly 18:15 returns false because after is strict.
     */
    public boolean isPostponeWork(PunchType punchType, String employeeId, Date currentTime) {
        if (punchType != PunchType.WORK_STOP || !mPostponeWorkStatus || getCalendars(employeeId, currentTime) == null) {
            return false;
        }
        Calendar postponeWorkTimePlusMinuteCal = Calendar.getInstance();
        postponeWorkTimePlusMinuteCal.setTime(getCalendars(employeeId, currentTime).mWorkOffTime);
        postponeWorkTimePlusMinuteCal.add(Calendar.MINUTE, mPostponeWorkMinute);
        if (currentTime.after(postponeWorkTimePlusMinuteCal.getTime())) {
            apolloTracker = new ApolloTracker();
            apolloTracker.logTrace(TAG, "DEBUG", currentTime + " VS " + postponeWorkTimePlusMinuteCal.getTime());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the employee id is not found, or when none of that employee's rules covers
     * the time.
     */
    private Calendars getCalendars(String employeeId, Date currentTime) {
        if (getEmployee(employeeId) != null) {
            return getEmployee(employeeId).getCalendars(currentTime);
        }
        return null;
    }

    /**
     * Linear search by exact id match, where the first match wins; expects mEmployees to be
     * non-null.
     */
    private Employee getEmployee(String employeeId) {
        for (Employee employee : mEmployees) {
            if (employee.mEmployeeId.equals(employeeId)) {
                return employee;
            }
        }
        return null;
    }


    private class Employee implements Serializable {
        @SerializedName("EmployeeId")
        private String mEmployeeId;
        @SerializedName("Calendars")
        private List<Calendars> mCalendars;

        /**
         * Both window bounds are inclusive, and when windows overlap the first rule in list order
         * is returned.
         */
        public Calendars getCalendars(Date currentTime) {
            long currentMillis = currentTime.getTime();
            for (Calendars calendars : mCalendars) {
                long fromMillis = calendars.mRuleStartTime.getTime();
                long toMillis = calendars.mRuleEndTime.getTime();
                if (fromMillis <= currentMillis && currentMillis <= toMillis) {
                    return calendars;
                }
            }
            return null;
        }
    }

    /**
     * One schedule rule: the validity window, plus the work-on and work-off times used as the base
     * for the minute offsets.
     */
    private class Calendars implements Serializable {
        @SerializedName("RuleStartTime")
        private Date mRuleStartTime;
        @SerializedName("RuleEndTime")
        private Date mRuleEndTime;
        @SerializedName("WorkOnTime")
        private Date mWorkOnTime;
        @SerializedName("WorkOffTime")
        private Date mWorkOffTime;
    }

    /**
     * A selectable reason for an extended-work punch, shown by name in a DialogUtils choice list.
     */
    public static class ExtendWorkReasonType implements Serializable, DialogUtils.ChoiceItem {
        /**
         * Reason code marking the "other" choice; isOtherReasonType compares it
         * case-insensitively.
         */
        private static final transient String CODE_OTHER = "R9999";

        @SerializedName("CheckInPersonalReasonTypeId")
        private String mCheckInPersonalReasonTypeId;
        @SerializedName("Code")
        private String mCode;
        @SerializedName("Name")
        private String mName;

        public String getCheckInPersonalReasonTypeId() {
            return mCheckInPersonalReasonTypeId;
        }

        public String getName() {
            return mName;
        }

        public boolean isOtherReasonType() {
            return CODE_OTHER.equalsIgnoreCase(mCode);
        }

        @Override
        public CharSequence getText() {
            return mName;
        }

        @Override
        public int getId() {
            // The dialog id is the hash code of the reason type id string.
            return mCheckInPersonalReasonTypeId.hashCode();
        }

        @Override
        public String toString() {
            return "ExtendWorkReasonType{"
                    + "mCheckInPersonalReasonTypeId='" + mCheckInPersonalReasonTypeId + '\''
                    + ", mCode='" + mCode + '\''
                    + ", mName='" + mName
                    + "'}";
        }
    }
}
