/*
 * Response model for the GET declared in its annotation. It exposes the company id and face set
 * token exactly as returned.
 */
package com.bramelor.android.facepass.modle;

import com.bramelor.android.facepass.util.ApiUtil;

@ApiUtil.ApiRequest(
        get = FacePassInfo.class,
        path = "api/hrmlicense/TAPunchClock/FacePassInfo")
public class FacePassInfo {
    private String CompanyId;
    private String FaceSetToken;

    public String getCompanyId() {
        return CompanyId;
    }

    public String getFaceSetToken() {
        return FaceSetToken;
    }
}
