// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.cloud;

/** Progress and result of a file transfer run by HttpFileManager. */
public interface CloudOperationCallback {
    void onSuccess(String result);

    void onError(String message);

    void onProgress(int progress);
}
