/*
 * Hosts the web pages after login and carries results from native features back to them. It opens
 * index.html or the URL in "urlMsg", checks permissions, and asks the server whether a newer
 * version exists. Results of started activities go to callPage, with code 8888 for a bank card and
 * anything else to returnPageResult. Page requests for WeChat payment and sharing are built into
 * SDK requests, and whether WeChat accepted each one is reported back through callPage.
 */
package com.nornetra.masterlightnew.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornetra.masterlightnew.api.UserLoginApi;
import com.nornetra.masterlightnew.entity.BankCardInfo;
import com.nornetra.masterlightnew.entity.LatestVersion;
import com.nornetra.masterlightnew.entity.RealNameAuthenticationInfo;
import com.nornetra.masterlightnew.entity.WxPay;
import com.nornetra.masterlightnew.http.HttpCallBack;
import com.nornetra.masterlightnew.service.AppUpgradeService;
import com.nornetra.masterlightnew.util.setPermission;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The web screen after the login: index.html, or the page a push message names (urlMsg).
 */
public class MainActivity extends BaseActivity {
    /**
     * Passed to returnPageResult as the picture answer's "OssType". It stays null until something
     * assigns it.
     */
    public String OssType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String urlMsg = getIntent().getStringExtra("urlMsg");
        // Activity index 1 tells the WebViewClick bridge which screen it serves.
        // UserRegisterActivity uses 2.
        openPage(1, TextUtils.isEmpty(urlMsg) ? INDEX_URL : urlMsg);
        setPermission.CheckPermissions(this, 1);
        // Runs after openPage, so the answer's dialog appears over the page. The callback comes on
        // the main thread.
        checkLatestVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent with a non-empty urlMsg loads that page into the existing WebView. One
        // without urlMsg leaves the current page as it is.
        String urlMsg = intent.getStringExtra("urlMsg");
        if (!TextUtils.isEmpty(urlMsg)) {
            webView.loadUrl(urlMsg);
        }
    }

    /**
     * Offers the server's latest version when it is newer than this one and none is downloading.
     */
    private void checkLatestVersion() {
        new UserLoginApi().latestVersion(this, new HttpCallBack() {
            @Override
            public void success(JSONObject result) {
                final LatestVersion latest = result.getObject("data", LatestVersion.class);
                int versionCode;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // Compares the server's version string, as an integer, with the installed
                // versionCode. For example, server "12" against installed 11 shows the dialog,
                // while "11" returns quietly. No offer is made while MyApplication reports a
                // download in progress.
                if (Integer.parseInt(latest.getVersion()) <= versionCode || myApplication.isApkdowning()) {
                    return;
                }
                new MaterialDialog.Builder(MainActivity.this)
                        .title("发现新版本 " + latest.getVersionname())
                        .content(latest.getIntroduction())
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // AppUpgradeService receives the download address in the "url"
                                // extra.
                                Intent intent = new Intent(MainActivity.this, AppUpgradeService.class);
                                intent.putExtra("url", latest.getUrl());
                                startService(intent);
                            }
                        })
                        .show();
            }

            // A failed version check is silent. The page works on as before.
            @Override
            public void error(String errorMsg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8888 is the bank-card scan. A cancel, or an empty or absent "bankCard" extra, gives a
        // null code and bankCardResult false.
        if (requestCode == 8888) {
            String code = resultCode == RESULT_OK && data != null ? data.getStringExtra("bankCard") : null;
            BankCardInfo info = new BankCardInfo();
            info.setBankCardCode(code);
            info.setBankCardResult(!TextUtils.isEmpty(code));
            callPage("ReturnBankCardInfo", info);
        } else {
            // Every other code, such as 2222 for a scanned code or a picture request, is answered
            // by BaseActivity.
            returnPageResult(requestCode, resultCode, data, OssType);
        }
    }

    public void ReturnRealNameAuthenticationInfo(RealNameAuthenticationInfo info) {
        callPage("ReturnRealNameAuthenticationInfo", info);
    }

    /**
     * Both payment entry points share one path. The request is built only from the keys in info.
     */
    public void ChatPayInfo(String info) {
        weChatPay(info);
    }

    public void ChatPayAmountInfo(String info) {
        weChatPay(info);
    }

    /**
     * The page's order becomes a WeChat payment request; the page learns whether WeChat took it.
     */
    private void weChatPay(String info) {
        // The order's keys appid, partnerid, prepayid, package, noncestr, timestamp and sign map
        // one-to-one onto PayReq. An absent key leaves that field null.
        JSONObject order = JSON.parseObject(info);
        PayReq req = new PayReq();
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.packageValue = order.getString("package");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.sign = order.getString("sign");
        WxPay wxPay = new WxPay();
        wxPay.setPaycode(req.prepayId);
        // sendReq only reports whether the request was handed to WeChat, not whether payment
        // succeeded. The page gets that boolean with the prepay id as paycode.
        wxPay.setWxresult(WXAPIFactory.createWXAPI(this, req.appId, true).sendReq(req));
        callPage("ReturnWxPay", wxPay);
    }

    /**
     * Shares a mini program when userName is given, else the web page at linkUrl; type "1" shares
     * to the moments, else to a chat.
     */
    public void linkSharing(String title, String createMode, String desc, String thumbImage, String type,
                            String path, String linkContent, String userName, String vscode, String appId,
                            String linkUrl) {
        WXMediaMessage message;
        if (!TextUtils.isEmpty(userName)) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = linkUrl;
            miniProgram.userName = userName;
            miniProgram.path = path;
            // vscode "1" opens the test build and "2" the preview build. Any other value,
            // including null, opens the release build.
            miniProgram.miniprogramType = "1".equals(vscode) ? WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
                    : "2".equals(vscode) ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                    : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            message = new WXMediaMessage(miniProgram);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = linkUrl;
            message = new WXMediaMessage(webpage);
        }
        message.title = title;
        // An empty desc falls back to linkContent as the description.
        message.description = TextUtils.isEmpty(desc) ? linkContent : desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time keeps each share's transaction distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = "1".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Unlike payment, the page receives the bare boolean from sendReq, here created with the
        // share's own appId.
        callPage("ReturnLinkSharing", WXAPIFactory.createWXAPI(this, appId, true).sendReq(req));
    }
}
