/*
 * Maps numeric punch codes to punch kinds; only WORK_START and WORK_STOP carry a non-empty
 * extend-work code.
 */
package bramelor.android.facepass.data.model

enum class FPPunchType(val type : Int, val extendWorkCode : String) {
    UNKNOWN(0, ""),
    WORK_START(1, "AdvanceWork"),
    WORK_STOP(2, "PostponeWork"),
    OUT_OF_OFFICE(4, ""),
    REST_START(5, ""),
    REST_END(6, "");

    companion object {
        /**
         * Codes without a case, such as 3 or any negative, give UNKNOWN.
         */
        fun fromType(type : Int) : FPPunchType {
            return when(type) {
                1 -> WORK_START

                2 -> WORK_STOP

                4 -> OUT_OF_OFFICE

                5 -> REST_START

                6 -> REST_END

                0-> UNKNOWN

                else -> UNKNOWN
            }
        }
    }
}
