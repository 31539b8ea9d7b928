/*
 * The listener that OssService uploads report to. onProgress gives byte counts and a whole
 * percentage during the transfer, then onSuccess brings the stored object key, or onFailure brings
 * whichever exception is non-null.
 */
package com.zenvorio.gwei.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OssServiceCallback {
    void onSuccess(PutObjectRequest request, PutObjectResult result,String finalPath);

    void onProgress(PutObjectRequest request, long currentSize, long totalSize, int suggestProgress);

    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
}
