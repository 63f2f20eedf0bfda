/*
 * Interprets a face-search response: candidate results with confidence scores, plus a threshold
 * used to pick one matching person. getSelectResult chooses and caches the first result above the
 * adjusted threshold that has a non-empty user id, and otherwise falls back to a shared empty
 * sentinel. getUserId and getUserName read from that choice. Each Result lazily splits its
 * pipe-delimited user_id into an id and names.
 */
package com.bramelor.android.facepass.modle;

import com.google.gson.annotations.SerializedName;
import com.bramelor.android.facepass.config.FaceSearchConfig;
import com.bramelor.android.facepass.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FaceSearch extends FaceErrorMessage {
    private List<Face> faces = new ArrayList<>();
    private Threshold thresholds;
    private List<Result> results = new ArrayList<>();
    private Result mSelectResult;

    /**
     * A single shared "no match" value. Result.isEmpty compares by identity, so an equal copy
     * would not count as empty.
     */
    private static Result mEmptyResult = new Result();

    public String getUserId() {
        return getSelectResult().getId();
    }

    public String getUserName() {
        return getSelectResult().getName();
    }

    /**
     * Overrides the cached choice. Setting null makes the next getSelectResult search again.
     */
    public void setSelectResult(Result selectResult) {
        mSelectResult = selectResult;
    }

    /**
     * True if any result has an empty parsed id, including one whose user_id is missing.
     */
    public boolean hasEmptyUserIdResult() {
        for (Result result : results) {
            if (!result.isNotEmptyUserId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The choice is cached after the first call, so later changes to results or to the threshold
     * offset are not seen. Selection follows list order, not highest confidence: with threshold 70
     * and confidences 65, 80, 90, the 80 entry is chosen.
     */
    public Result getSelectResult() {
        if (mSelectResult != null) {
            return mSelectResult;
        }

        for (Result result : results) {
            if (result.isValid(thresholds.getValue())) {
                mSelectResult = result;
                return result;
            }
        }

        mSelectResult = mEmptyResult;
        return mSelectResult;
    }

    @Override
    public String toString() {
        return "FaceSearch{" +
                "faces=" + faces +
                ", thresholds=" + thresholds +
                ", results=" + results +
                ", mSelectResult=" + mSelectResult +
                '}';
    }

    private static class Face {
        private String face_token;

        @Override
        public String toString() {
            return "Face{" +
                    "face_token='" + face_token + '\'' +
                    '}';
        }
    }

    private static class Threshold {
        /**
         * Gson reads this field from the JSON property named "1e-5".
         */
        @SerializedName("1e-5")
        private double value;

        /**
         * Adds FaceSearchConfig's offset on every call and logs both values. A value of 70 with an
         * offset of 2 gives 72.
         */
        public double getValue() {
            Logger.i("TEST", "threshold origin value:" + value + ", offset value:" + FaceSearchConfig.getOffset() +
                    ",final:" + (value + FaceSearchConfig.getOffset()));
            return value + FaceSearchConfig.getOffset();
        }

        @Override
        public String toString() {
            return "Threshold{" +
                    "value=" + value +
                    '}';
        }
    }

    public static class Result {
        private double confidence;
        private String user_id;
        private String face_token;

        /**
         * Filled by parseUserId from user_id, or set directly by the three-argument constructor. A
         * non-null mId also marks the result as already parsed.
         */
        private String mId;
        private String mName;
        private String mEnglishName;

        public Result() {
            // empty initial
        }

        public Result(String id, String name, String englishName) {
            mId = id;
            mName = name;
            mEnglishName = englishName;
        }

        public String getId() {
            parseUserId();
            return mId;
        }

        public String getName() {
            parseUserId();
            return mName;
        }

        /**
         * Runs only once, since mId becomes non-null here even when empty. The second segment is
         * skipped: "A|B|C|D" gives id A, name C and English name D, while "A" alone gives id A and
         * empty names.
         */
        private void parseUserId() {
            if (mId != null) {
                return;
            }

            mId = "";
            mName = "";
            mEnglishName = "";

            if (user_id == null) {
                return;
            }

            // split takes a regex, so the bar must be escaped; a bare | would split between every
            // character.
            String[] userIdInfo = user_id.split("\\|");
            if (userIdInfo.length >= 1) {
                mId = userIdInfo[0];
            }

            if (userIdInfo.length >= 3) {
                mName = userIdInfo[2];
            }

            if (userIdInfo.length >= 4) {
                mEnglishName = userIdInfo[3];
            }
        }

        private boolean isValid(double threshold) {
            Logger.i("TEST", "confidence:" + confidence + ",threshold:" + threshold);
            // The comparison is strict, so a confidence equal to the threshold is rejected.
            return confidence > threshold && isNotEmptyUserId();
        }

        private boolean isNotEmptyUserId() {
            return !getId().equals("");
        }

        public boolean isEmpty() {
            return this == mEmptyResult;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "confidence=" + confidence +
                    ", user_id='" + user_id + '\'' +
                    ", face_token='" + face_token + '\'' +
                    ", mId='" + mId + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mEnglishName='" + mEnglishName + '\'' +
                    '}';
        }
    }
}
