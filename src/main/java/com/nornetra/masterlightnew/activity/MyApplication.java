/*
 * Holds app-wide state shared by every screen: the logged-in user, the push service, and a flag
 * for a running upgrade download. At start it also sets up the bank-card OCR client once, so
 * ScanCamera can call it later. Screens reach this object through BaseActivity.myApplication.
 */
package com.nornetra.masterlightnew.activity;

import android.app.Application;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.alibaba.sdk.android.push.CloudPushService;
import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.entity.UserInfo;
import com.nornetra.masterlightnew.http.HttpsApiClient_bank;

/**
 * The app: the logged-in user, the push service, the bank-card OCR client, and whether an
 * upgrade is downloading.
 */
public class MyApplication extends Application {
    public UserInfo userInfo;
    public CloudPushService pushService;
    /**
     * Read by MainActivity before offering an upgrade. Its setter is the only way to change it.
     */
    private boolean apkdowning;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any activity starts, since Application.onCreate runs first.
        pushService = new CloudPushService(this);
        HttpClientBuilderParams params = new HttpClientBuilderParams();
        // The key and secret come from string resources. The singleton client must be initialised
        // here before its first OCR call.
        params.setAppKey(getString(R.string.ocr_app_key));
        params.setAppSecret(getString(R.string.ocr_app_secret));
        HttpsApiClient_bank.getInstance().init(params);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isApkdowning() {
        return apkdowning;
    }

    public void setApkdowning(boolean apkdowning) {
        this.apkdowning = apkdowning;
    }
}
