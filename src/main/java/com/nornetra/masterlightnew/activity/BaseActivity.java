package com.nornetra.masterlightnew.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornetra.masterlightnew.entity.CallInfo;
import com.nornetra.masterlightnew.entity.QrCodeInfo;
import com.nornetra.masterlightnew.util.WebViewClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens' base: the application, and for the web screens (MainActivity,
 * UserRegisterActivity) the WebView, its bridge and the answers that go back to the page.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    public static final String INDEX_URL = "file:///android_asset/index.html";
    public MyApplication myApplication;
    protected WebView webView;
    private boolean canGoBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication) getApplication();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the page; it reaches WebViewClick's jobs as window.android.
     */
    protected void openPage(int activityIndex, String url) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(new WebViewClick(this, activityIndex)), "android");
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Calls the page's function of that name with the answer as JSON, on the WebView's thread (the
     * page's calls of the bridge arrive on another).
     */
    protected void callPage(String function, Object answer) {
        final String script = function + "(" + JSON.toJSONString(answer) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * "0" or "false" keeps the back key from leaving the page.
     */
    public void setCanGoBack(String canGoBack) {
        this.canGoBack = !"0".equals(canGoBack) && !"false".equalsIgnoreCase(canGoBack);
    }

    @Override
    public void onBackPressed() {
        if (webView == null || canGoBack && !webView.canGoBack()) {
            super.onBackPressed();
        } else if (canGoBack) {
            webView.goBack();
        }
    }

    public void setStatusBarColor(String color) {
        int parsed = Color.parseColor(color);
        runOnUiThread(() -> getWindow().setStatusBarColor(parsed));
    }

    public void ReturnCallInfo(CallInfo callInfo) {
        callPage("ReturnCallInfo", callInfo);
    }

    /**
     * Result 2222 (a scanned code) or picked pictures go back to the page.
     */
    protected void returnPageResult(int requestCode, int resultCode, Intent data, String ossType) {
        if (requestCode == 2222) {
            String qrCode = resultCode == RESULT_OK && data != null ? data.getStringExtra("qrCode") : null;
            QrCodeInfo info = new QrCodeInfo();
            info.setQrCode(qrCode);
            info.setQrCodeResult(qrCode != null);
            callPage("ReturnQrCodeInfo", info);
        } else if (resultCode == RESULT_OK && data != null) {
            List<String> pictures = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                pictures.add(clip.getItemAt(i).getUri().toString());
            }
            if (clip == null && data.getData() != null) {
                pictures.add(data.getData().toString());
            }
            JSONObject answer = new JSONObject();
            answer.put("requestCode", requestCode);
            answer.put("OssType", ossType);
            answer.put("pictures", pictures);
            callPage("ReturnPictureInfo", answer);
        }
    }

    /**
     * Asks the phone's camera app for a photo into photoFile().
     */
    protected void takePhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    protected File photoFile() {
        return new File(getCacheDir(), "photo.jpg");
    }
}
