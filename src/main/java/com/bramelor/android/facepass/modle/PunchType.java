/*
 * Lists punch kinds, each with a numeric type code and an extended-work code. getInstance maps a
 * numeric code back to its constant and falls back to UNKNOWN for unmatched codes such as 3.
 * toString returns the numeric code, so string concatenation of WORK_START gives "1" rather than
 * the constant name.
 */
package com.bramelor.android.facepass.modle;

public enum PunchType {
    UNKNOWN(0, "UNKNOWN"),
    WORK_START(1, "AdvanceWork"),
    WORK_STOP(2, "PostponeWork"),
    OUT_OF_OFFICE(4, "OUT_OF_OFFICE"),
    REST_START(5, "REST_START"),
    REST_END(6, "REST_END");

    private int mType;
    private String mExtendWorkCode;

    PunchType(int type, String extendWorkCode) {
        mType = type;
        mExtendWorkCode = extendWorkCode;
    }

    public static PunchType getInstance(int type) {
        for(PunchType punchType : PunchType.values()) {
            if (punchType.getType() == type) {
                return punchType;
            }
        }
        return UNKNOWN;
    }

    public int getType() {
        return mType;
    }

    public String getExtendWorkCode() {
        return mExtendWorkCode;
    }

    @Override
    public String toString() {
        return "" + mType;
    }
}
