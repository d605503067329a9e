/*
 * Forwards each call a web page makes to the wvClientClickListener given at construction, which is
 * the only state and never changes. A method returns a value only by calling the listener directly
 * on the bridge's own thread, because the page waits for that value. A method returning nothing
 * goes through onUiThread, so the JavaScript call returns before the listener has run. The
 * interface at the end is the contract a screen's listener must meet, one method per bridge call.
 */
package com.nornetra.masterlightnew.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object that the web screens register on their WebView: each method is one the page calls,
 * handed on to the screen's listener (WebViewClick). Calls that answer nothing run on the UI thread,
 * as the WebView calls in on a thread of its own.
 */
public class JsInterface {
    /**
     * Set once in the constructor and shared by every bridge call. Calls arrive on the bridge's
     * thread and the main thread alike, so the listener must handle both.
     */
    private final wvClientClickListener listener;

    public JsInterface(wvClientClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the call at once when already on the main thread. Otherwise it posts the call to the
     * main looper's queue, so it runs after this method has returned and in posting order.
     */
    private static void onUiThread(Runnable call) {
        // Compares loopers rather than threads: only the main thread owns the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            // A new Handler each time is enough here: it only exists to post onto the main queue.
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    /**
     * Returns to the page, so it cannot be posted. It runs on the bridge thread, and the page
     * blocks until the listener answers.
     */
    @JavascriptInterface
    public Boolean sendSMS(String phone, String content) {
        return listener.sendSMS(phone, content);
    }

    @JavascriptInterface
    public void callCustomerService(String orderInfo) {
        onUiThread(() -> listener.callCustomerService(orderInfo));
    }

    /**
     * Posting means a following back-key press may still see the old setting for a moment.
     */
    @JavascriptInterface
    public void disableEnableReturnKey(String canGoBack) {
        onUiThread(() -> listener.disableEnableReturnKey(canGoBack));
    }

    @JavascriptInterface
    public void bankCardDistinguish() {
        onUiThread(() -> listener.bankCardDistinguish());
    }

    @JavascriptInterface
    public void realNameAuthentication(String meidid) {
        onUiThread(() -> listener.realNameAuthentication(meidid));
    }

    @JavascriptInterface
    public boolean weChatPay(String info) {
        return listener.weChatPay(info);
    }

    @JavascriptInterface
    public boolean weChatPayAmount(String info) {
        return listener.weChatPayAmount(info);
    }

    @JavascriptInterface
    public void savePicture(String picCode) {
        onUiThread(() -> listener.savePicture(picCode));
    }

    @JavascriptInterface
    public boolean linkSharing(String title, String createMode, String desc, String thumbImage, String type, String path, String linkContent, String userName, String vscode, String appId, String linkUrl) {
        return listener.linkSharing(title, createMode, desc, thumbImage, type, path, linkContent, userName, vscode, appId, linkUrl);
    }

    @JavascriptInterface
    public void callExternalNavigation(String Longitude, String Latitude, String addressName, String mapType) {
        onUiThread(() -> listener.callExternalNavigation(Longitude, Latitude, addressName, mapType));
    }

    @JavascriptInterface
    public void copyToClipboard(String linkValue) {
        onUiThread(() -> listener.copyToClipboard(linkValue));
    }

    /**
     * Returns a String straight to the page, built by the listener on the bridge thread.
     */
    @JavascriptInterface
    public String getUserInfo() {
        return listener.getUserInfo();
    }

    /**
     * Three-argument form without OssType. The four-argument overload below carries it as well.
     * Both post to the main thread.
     */
    @JavascriptInterface
    public void openPictiureSelector(String maxSelectNum, String requestCode, String mode) {
        onUiThread(() -> listener.openPictiureSelector(maxSelectNum, requestCode, mode));
    }

    @JavascriptInterface
    public void openPictiureSelector(String maxSelectNum, String requestCode, String mode, String OssType) {
        onUiThread(() -> listener.openPictiureSelector(maxSelectNum, requestCode, mode, OssType));
    }

    @JavascriptInterface
    public Boolean setStatusBarRes(String type, String contentType) {
        return listener.setStatusBarRes(type, contentType);
    }

    @JavascriptInterface
    public Boolean setKeyVaulse(String key, String vaule) {
        return listener.setKeyVaulse(key, vaule);
    }

    /**
     * Pairs with setKeyVaulse: both call the listener synchronously, so a get issued after a set
     * by the page sees the listener's result in order.
     */
    @JavascriptInterface
    public String getKeyVaulse(String key) {
        return listener.getKeyVaulse(key);
    }

    @JavascriptInterface
    public void SaveDataCacheFunction(String params) {
        onUiThread(() -> listener.SaveDataCacheFunction(params));
    }

    @JavascriptInterface
    public String LoadDataCacheFunction(String params) {
        // Unlike SaveDataCacheFunction, which is posted, this runs at once on the bridge thread. A
        // load issued right after a save can therefore run before the save does.
        return listener.LoadDataCacheFunction(params);
    }

    @JavascriptInterface
    public void PlaySound1(String content) {
        onUiThread(() -> listener.PlaySound1(content));
    }

    @JavascriptInterface
    public String getDeviceinfo() {
        return listener.getDeviceinfo();
    }

    /**
     * Returns the listener's boolean at once. Any scan result reaches the page later by another
     * route.
     */
    @JavascriptInterface
    public boolean scanningCode(String isQrcodeOrBarcode) {
        return listener.scanningCode(isQrcodeOrBarcode);
    }

    @JavascriptInterface
    public Boolean getGPSLoaction() {
        return listener.getGPSLoaction();
    }

    @JavascriptInterface
    public void getCallLongTime(String Tel) {
        onUiThread(() -> listener.getCallLongTime(Tel));
    }

    @JavascriptInterface
    public void GetGuidFunction() {
        onUiThread(() -> listener.GetGuidFunction());
    }

    @JavascriptInterface
    public void callCustomer(String Tel) {
        onUiThread(() -> listener.callCustomer(Tel));
    }

    @JavascriptInterface
    public Boolean goLoginActivity() {
        return listener.goLoginActivity();
    }

    public interface wvClientClickListener {
        Boolean sendSMS(String phone, String content);

        void callCustomerService(String orderInfo);

        void disableEnableReturnKey(String canGoBack);

        void bankCardDistinguish();

        void realNameAuthentication(String meidid);

        boolean weChatPay(String info);

        boolean weChatPayAmount(String info);

        void savePicture(String picCode);

        boolean linkSharing(String title, String createMode, String desc, String thumbImage, String type, String path, String linkContent, String userName, String vscode, String appId, String linkUrl);

        void callExternalNavigation(String Longitude, String Latitude, String addressName, String mapType);

        void copyToClipboard(String linkValue);

        String getUserInfo();

        void openPictiureSelector(String maxSelectNum, String requestCode, String mode);

        void openPictiureSelector(String maxSelectNum, String requestCode, String mode, String OssType);

        Boolean setStatusBarRes(String type, String contentType);

        Boolean setKeyVaulse(String key, String vaule);

        String getKeyVaulse(String key);

        void SaveDataCacheFunction(String params);

        String LoadDataCacheFunction(String params);

        void PlaySound1(String content);

        String getDeviceinfo();

        boolean scanningCode(String isQrcodeOrBarcode);

        Boolean getGPSLoaction();

        void getCallLongTime(String Tel);

        void GetGuidFunction();

        void callCustomer(String Tel);

        Boolean goLoginActivity();
    }
}
