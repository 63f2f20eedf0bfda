/*
 * Holds the read-only result of a log report-back request. Each string field starts as an empty
 * string, so its getter never returns null.
 */
package com.bramelor.apollologger.api.mappingModel;

import java.util.ArrayList;

public class ReportBackResult {
    /**
     * 唯一识别码
     */
    private String requestId = "";

    private String mD5 = "";

    private String deviceId = "";

    private String employeeId = "";

    private String companyId = "";

    private String userId = "";

    private String zipFileName = "";

    /**
     * Unlike the strings, this list has no initializer, so it is null until assigned; its getter
     * returns the list itself, so a caller's changes affect this object.
     */
    private ArrayList<String> compressedFilesName;

    public String getRequestId() {
        return requestId;
    }

    public String getmD5() {
        return mD5;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public ArrayList<String> getCompressedFilesName() {
        return compressedFilesName;
    }

}
