/*
 * Interprets a face-detection response that lists detected faces with quality, mouth and eye
 * attributes, and judges whether the first face is usable. isInvalid runs the checks in order and
 * stops at the first failure. The empty-face check comes first because every attribute accessor
 * dereferences the first face. The print methods format the same attributes as a report line or as
 * a tab-separated debug row.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.manager.ReportManager;

import java.util.List;

public class FaceDetect extends FaceErrorMessage {
    private List<Face> faces;

    public boolean isFaceEmpty() {
        return faces == null || faces.isEmpty();
    }

    /**
     * Needs at least one face, so call isFaceEmpty first. The mouth and eye checks below share
     * this precondition.
     */
    public boolean isFaceQualityInvalid() {
        return getAttributes().facequality.isInvalid();
    }

    public boolean isMouthStatusInvalid() {
        return getAttributes().mouthstatus.isInvalid();
    }

    public boolean isEyeStatusInvalid() {
        return getAttributes().eyestatus.isInvalid();
    }

    /**
     * Order matters: the empty check must stay first, or the attribute checks throw on a response
     * with no faces.
     */
    public boolean isInvalid() {
        if (isFaceEmpty()) {
            return true;
        }

        if (isFaceQualityInvalid()) {
            return true;
        }

        if (isMouthStatusInvalid()) {
            return true;
        }

        if (isEyeStatusInvalid()) {
            return true;
        }
        return false;
    }

    /**
     * Sends one readable line through ReportManager.reportError. The eye entries are printed
     * through EyeStatus.toString.
     */
    public void printFaceAttributes(String tag) {
        String logContent = tag + ", face quality  value:" + getAttributes().facequality.value +
                ", threshold:" + getAttributes().facequality.threshold +
                ", month open:" + getAttributes().mouthstatus.open +
                ", month close:" + getAttributes().mouthstatus.close +
                ", eye left:" + getAttributes().eyestatus.left_eye_status +
                ", eye right:" + getAttributes().eyestatus.right_eye_status;

        ReportManager.getInstance().reportError("Face Attributes", logContent);
    }

    /**
     * Builds one tab-separated row: the time with underscores turned into slashes, then the
     * overall invalid flag, then for each check a 1/0 invalid flag followed by its raw values, and
     * finally the remark. Like the other attribute readers, it needs at least one face.
     */
    public void printDebugLog(String time, String remark) throws Exception {
        String logContent = time.replace("_", "/") + "\t" +
                (isInvalid() ? "1" : "0") + "\t" +
                (isFaceQualityInvalid() ? "1" : "0") + "\t" +
                getAttributes().facequality.value + "\t" +
                (isMouthStatusInvalid() ? "1" : "0") + "\t" +
                getAttributes().mouthstatus.open + "\t" +
                getAttributes().mouthstatus.close + "\t" +
                (isEyeStatusInvalid() ? "1" : "0") + "\t" +
                getAttributes().eyestatus.left_eye_status.no_glass_eye_open + "\t" +
                getAttributes().eyestatus.right_eye_status.no_glass_eye_open + "\t" +
                getAttributes().eyestatus.left_eye_status.normal_glass_eye_open + "\t" +
                getAttributes().eyestatus.right_eye_status.normal_glass_eye_open + "\t" +
                remark;

        System.out.println(logContent);
    }

    /**
     * Returns null when faces is an empty list. Only the first face's token is returned.
     */
    public String getFaceToken() {
        Face face = getFace();
        if (face == null) {
            return null;
        }

        return face.face_token;
    }

    private Face.Attributes getAttributes() {
        return getFace().attributes;
    }

    /**
     * Only the first face is ever considered; any further faces are ignored.
     */
    private Face getFace() {
        if (faces.size() == 0) {
            return null;
        }

        return faces.get(0);
    }

    @Override
    public String toString() {
        return "FaceDetect{" +
                "faces=" + faces +
                '}';
    }

    public class Face {
        private String face_token;
        private Attributes attributes;

        @Override
        public String toString() {
            return "Face{" +
                    "attributes=" + attributes +
                    ", face_token='" + face_token + '\'' +
                    '}';
        }

        public class Attributes {
            private FaceQuality facequality;
            private MouthStatus mouthstatus;
            private EyesStatus eyestatus;

            @Override
            public String toString() {
                return "Attributes{" +
                        "facequality=" + facequality +
                        ", mouthstatus=" + mouthstatus +
                        ", eyestatus=" + eyestatus +
                        '}';
            }
        }

        private class FaceQuality {
            private double value;
            private double threshold;

            /**
             * Quality fails when the value is below the threshold sent with it; equal values pass.
             */
            public boolean isInvalid() {
                return value < threshold;
            }

            @Override
            public String toString() {
                return "FaceQuality{" +
                        "value='" + value + '\'' +
                        ", threshold='" + threshold + '\'' +
                        '}';
            }
        }

        private class MouthStatus {
            private double close;
            private double open;

            /**
             * Fails only when both scores are under 70: close 40 with open 50 fails, while close
             * 80 with open 10 passes.
             */
            public boolean isInvalid() {
                return close < 70 && open < 70;
            }

            @Override
            public String toString() {
                return "MouthStatus{" +
                        "close='" + close + '\'' +
                        ", open='" + open + '\'' +
                        '}';
            }
        }

        private class EyesStatus {
            private EyeStatus left_eye_status;
            private EyeStatus right_eye_status;

            /**
             * The pair fails if either eye fails.
             */
            public boolean isInvalid() {
                return left_eye_status.isInvalid() || right_eye_status.isInvalid();
            }

            @Override
            public String toString() {
                return "EyesStatus{" +
                        "left_eye_status=" + left_eye_status +
                        ", right_eye_status=" + right_eye_status +
                        '}';
            }

            private class EyeStatus {
                private double no_glass_eye_open;
                private double normal_glass_eye_open;

                /**
                 * An eye fails only when both its open scores are under 70: 60 and 65 fail, while
                 * 60 and 75 pass.
                 */
                public boolean isInvalid() {
                    return no_glass_eye_open < 70 && normal_glass_eye_open < 70;
                }

                @Override
                public String toString() {
                    return "EyeStatus{" +
                            "no_glass_eye_open='" + no_glass_eye_open + '\'' +
                            ", normal_glass_eye_open='" + normal_glass_eye_open + '\'' +
                            '}';
                }
            }
        }
    }
}
