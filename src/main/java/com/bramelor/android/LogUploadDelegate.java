package com.bramelor.android;

import com.bramelor.apollologger.api.upload.UploadProgressBody;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

/**
 * log upload delegate protocol
 * <p>
 * Raw log upload progress
 */

public interface LogUploadDelegate extends UploadProgressBody.UploadProgressBodyDelegate {

    /**
     * get upload file header config
     *
     * @return FileHeaderConfig
     */
    FileHeaderConfig uploadFileWithHeaderConfig();

    // 上傳完成
    void onUploadCompleted();

    // 上傳失敗
    void onError(Throwable e);

}
