package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

/**
 * Stand-in for the push SDK's service object (the SDK is not served and its cloud can't be had):
 * it registers the app and binds the account that push messages are addressed to. Messages reach
 * the app as broadcasts to {@link MessageReceiver}.
 */
public class CloudPushService {
    private String account;

    public CloudPushService(Context context) {
        AmsGlobalHolder.setPackageName(context.getPackageName());
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFailed("ACCOUNT_EMPTY", "no account to bind");
            return;
        }
        this.account = account;
        callback.onSuccess(account);
    }

    public String getAccount() {
        return account;
    }
}
