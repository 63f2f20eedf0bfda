/*
 * Upload request for a stored photo, built from the photo file alone. The file name's
 * underscore-separated parts supply the time, device, company, employee and picture type, and the
 * path is kept for the upload through PhotoRequest. isValidPhoto checks that none of these values
 * came out empty.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.manager.FolderManager;
import com.bramelor.android.facepass.util.ApiUtil;

import java.io.File;

@ApiUtil.ApiRequest(
        path = "api/hrmlicense/TAPunchClock/checkIn/tablet/KeepPhoto")
public class KeepPhoto implements PhotoRequest {
    public static final String NULL_EMPLOYEE_ID = "00000000-0000-0000-0000-000000000000";
    private String EmployeeId;
    private String RecognitoryTime;
    private String DeviceCode;
    private String CompanyId;
    private String PictureType;

    /**
     * transient keeps the local path out of the object's serialized form, while getFilePath still
     * exposes it.
     */
    private transient String mPhotoPath;

    public KeepPhoto(File photo) {
        mPhotoPath = photo.getPath();

        // The name must have enough parts for every FolderManager.FileInfo index, or the array
        // lookups below throw.
        String[] info = photo.getName().split("_");
        RecognitoryTime = info[FolderManager.FileInfo.RECOGNITORY_TIME.getIndex()];
        DeviceCode = info[FolderManager.FileInfo.DEVICE_CODE.getIndex()];
        CompanyId = info[FolderManager.FileInfo.COMPANY_ID.getIndex()];
        EmployeeId = info[FolderManager.FileInfo.EMPLOYEE_ID.getIndex()];
        PictureType = info[FolderManager.FileInfo.PICTURE_TYPE.getIndex()];
    }

    @Override
    public String getFilePath() {
        return mPhotoPath;
    }

    public boolean isValidPhoto() {
        return !mPhotoPath.isEmpty() &&
                !RecognitoryTime.isEmpty() &&
                !DeviceCode.isEmpty() &&
                !CompanyId.isEmpty() &&
                !EmployeeId.isEmpty() &&
                !PictureType.isEmpty();
    }
}
