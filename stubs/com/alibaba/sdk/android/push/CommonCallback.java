package com.alibaba.sdk.android.push;

/**
 * Stand-in for the push SDK (not served): the answer to a push service call.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
