// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob;

/** Result of an asynchronous SDK call such as EMChatManager.login. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
