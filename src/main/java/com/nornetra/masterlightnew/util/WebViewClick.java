/*
 * Carries out native device actions requested through JsInterface.wvClientClickListener and hands
 * the results back to the hosting activity. The actions cover messaging, dialing, map navigation,
 * clipboard, image saving and picking, QR scanning, real-name verification, app-private key/value
 * storage, cache files and reading today's call log. Every method works through the shared
 * context, and activityIndex decides whether that context is cast to MainActivity or
 * UserRegisterActivity before its methods are called. Results that come back asynchronously return
 * through those activities: onActivityResult for codes 8888 and 2222 and for the picker's request
 * code, and ReturnCallInfo or ReturnRealNameAuthenticationInfo for computed results. Real-name
 * verification runs in a fixed chain: realNameAuthentication, then getToken, then
 * alRealNameAuthentication, then the SDK callback.
 */
package com.nornetra.masterlightnew.util;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.activity.JsInterface;
import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.LoginActivitySdk;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.ScanCamera;
import com.nornetra.masterlightnew.activity.TestScanActivity;
import com.nornetra.masterlightnew.activity.UserRegisterActivity;
import com.nornetra.masterlightnew.api.UserLoginApi;
import com.nornetra.masterlightnew.custom.MainDialogPrompt;
import com.nornetra.masterlightnew.entity.AlTokenInfo;
import com.nornetra.masterlightnew.entity.CallInfo;
import com.nornetra.masterlightnew.entity.RealNameAuthenticationInfo;
import com.nornetra.masterlightnew.http.HttpCallBack;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Each override maps one bridge request onto an Android intent, a dialog, a file operation or a
 * call into the hosting activity.
 */
public class WebViewClick implements JsInterface.wvClientClickListener {
    /**
     * Doubles as the hosting activity, so it must be an instance of the class that activityIndex
     * names.
     */
    public Context context;
    /**
     * Used only by gcj02_To_Bd09 as the scale for its small sine and cosine corrections.
     */
    public static double pi = Math.PI;
    public int activityIndex = -1; // 默认为-1,1.为mainactivity,2为UserRegisterActivity
    private Map<String, String> resultunifiedorder;

    /**
     * Several methods cast context to MainActivity without checking activityIndex:
     * bankCardDistinguish, weChatPay, weChatPayAmount, linkSharing and realNameAuthentication.
     * They therefore need a MainActivity context whatever index is passed. The GPSLocation built
     * here is what getGPSLoaction queries.
     */
    public WebViewClick(Context context, int index) {
        this.context = context;
        this.activityIndex = index;
        gpsLocation = new GPSLocation(context, 1);
    }

    /**
     * 发送系统短信
     */
    @Override
    public Boolean sendSMS(String phone, String content) {
        // ACTION_SENDTO with an smsto: URI only opens a messaging app with the number and body
        // filled in, and the user still sends it. The result is true once startActivity returns.
        // It stays false if anything throws, for example when no app handles the intent.
        Boolean res = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", content);
            context.startActivity(intent);
            res = true;
        } catch (Exception e) {

        }
        return res;
    }

    @Override
    public void callCustomerService(String orderInfo) {
        // orderInfo is passed on unchanged as an extra for LoginActivitySdk to read.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivitySdk.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    @Override
    public void disableEnableReturnKey(String canGoBack) {
        // The string is forwarded as-is to the activity's setCanGoBack. For an index other than 1
        // or 2 the request is ignored.
        if (activityIndex == 1) {
            ((MainActivity) context).setCanGoBack(canGoBack);
        } else if (activityIndex == 2) {
            ((UserRegisterActivity) context).setCanGoBack(canGoBack);
        }
    }

    @Override
    public void bankCardDistinguish() {
        // The scan result comes back to MainActivity.onActivityResult under request code 8888.
        Intent in = new Intent(context, ScanCamera.class);
        ((MainActivity) context).startActivityForResult(in, 8888);
    }

    @Override
    public void realNameAuthentication(String meidid) {
        // Reads the session token from the application's user info and starts the verification
        // chain. Any exception, such as missing user info or a context that is not a MainActivity,
        // is swallowed, and the page then gets no result at all.
        try {
            String Token = ((MainActivity) context).myApplication.userInfo
                    .getToken();
            getToken(Token);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean weChatPay(String info) {
        ((MainActivity) context).ChatPayInfo(info);
        return true;
    }

    @Override
    public boolean weChatPayAmount(String info) {
        ((MainActivity) context).ChatPayAmountInfo(info);
        return true;
    }

    @Override
    public void savePicture(String picCode) {

        // Drops everything up to the first comma. "data:image/png;base64,iVBO" becomes "iVBO".
        // With no comma, indexOf returns -1, the start index becomes 0, and the whole string is
        // decoded.
        String code = picCode.substring(picCode.indexOf(",") + 1,
                picCode.length());

        // 所有图片保存位置
        File allPicture = new File(Environment.getExternalStorageDirectory(),
                "jiangduoduobtc");

        // mkdir creates only this one level, so the external storage root must already exist.
        if (!allPicture.exists()) {
            allPicture.mkdir();
        }
        // 单个图片
        String name = System.currentTimeMillis() + ".png";
        // 创建图片保存位置
        File pictureFile = new File(allPicture, name);
        // 解码base64为字节数组
        byte[] codetobyte = Base64.decode(code, Base64.DEFAULT);
        for (int i = 0; i < codetobyte.length; ++i) {
            if (codetobyte[i] < 0) {// 调整异常数据
                codetobyte[i] += 256;
            }
        }
        try {
            // 创建输出流
            OutputStream out = new FileOutputStream(pictureFile);
            // 输出
            out.write(codetobyte);
            out.flush();
            out.close();
            // Without this broadcast, gallery apps would not list the new file until the next
            // media scan.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(pictureFile));
            context.sendBroadcast(intent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存图片出错", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存图片出错", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefix for the app-details settings URI built in startAppSettings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    @Override
    public boolean linkSharing(String title, String createMode, String desc,
                               String thumbImage, String type, String path, String linkContent,
                               String userName, String vscode, String appId, String linkUrl) {
        ((MainActivity) context).linkSharing(title, createMode, desc, thumbImage, type,
                path, linkContent, userName, vscode, appId, linkUrl);
        return true;
    }

    @Override
    public void callExternalNavigation(String Longitude, String Latitude,
                                       String addressName, String mapType) {
        // mapType "1" hands the coordinates over unchanged. "2" first converts them with
        // gcj02_To_Bd09. Any other value does nothing.
        if (mapType.equals("1")) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("androidamap://viewMap?sourceApplication="
                                + "匠多多" + "&poiname=" + addressName + "&lat="
                                + Latitude + "&lon=" + Longitude + "&dev="
                                + 2));
                // setPackage limits the intent to that package, so no chooser appears. When the
                // check fails, only a toast is shown.
                if (isInstalled("com.autonavi.minimap")) {
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapType.equals("2")) {
            try {
                // Latitude goes first because gcj02_To_Bd09 takes (lat, lon), and the converted
                // pair is read back through getWgLat and getWgLon.
                Gps gps = gcj02_To_Bd09(Double.valueOf(Latitude), Double.valueOf(Longitude));
                // Intent.getIntent parses the intent: URI, and its embedded package clause plays
                // the role that setPackage plays in the branch above.
                Intent intent = Intent
                        .getIntent("intent://map/marker?location="
                                + String.valueOf(gps.getWgLat()) + "," + String.valueOf(gps.getWgLon())
                                + "&title=我的位置&content=" + addressName
                                + "&src=yourCompanyName|yourAppName" + "#Intent;scheme=bdapp;"
                                + "package=com.baidu.BaiduMap;end");
                if (isInstalled("com.baidu.BaiduMap")) {
                    context.startActivity(intent); // 启动调用
                } else {
                    Toast.makeText(context, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Created in the constructor with the same context.
     */
    public GPSLocation gpsLocation;

    /**
     * Asks the server for a verify token using device info from MEIDInfo and the session token.
     * The callback runs later, so this method returns before verification starts. On success the
     * "data" object is read as AlTokenInfo and its verify token starts the SDK flow. On failure
     * the server's error text is shown as a toast.
     */
    private void getToken(String Token) {
        UserLoginApi http = new UserLoginApi();
        http.describeVerifyToken(context, MEIDInfo.getMeidInfo(context), Token, new HttpCallBack() {
            @Override
            public void success(JSONObject json) {
                AlTokenInfo result = json.getObject("data", AlTokenInfo.class);
                alRealNameAuthentication(result.getVerifyToken());
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 实名认证
     *
     * @param Token 认证令牌
     */
    public void alRealNameAuthentication(String Token) {
        // Starts the identity SDK with the verify token and reports the outcome to MainActivity.
        // Only an activityIndex of 1 gets a report.
        try {
            CloudRealIdentityTrigger.start(context, Token,
                    new ALRealIdentityCallback() {
                        @Override
                        public void onAuditResult(ALRealIdentityResult result,
                                                  String code) {
                            // ALRealIdentityResult.AUDIT_PASS 认证通过
                            // ALRealIdentityResult.AUDIT_FAIL 认证失败
                            // ALRealIdentityResult.AUDIT_NOT 认证中
                            // ALRealIdentityResult.AUDIT_EXCEPTION 系统异常
                            RealNameAuthenticationInfo realNameAuthenticationInfo = new RealNameAuthenticationInfo();
                            // Both the SDK's code and its result name are kept, so the page can
                            // tell a failure from a pending audit even though both carry false.
                            realNameAuthenticationInfo.setMsg(code);
                            realNameAuthenticationInfo
                                    .setAlRealIdentityResult(result.toString());
                            // Only AUDIT_PASS sets true. AUDIT_FAIL and AUDIT_NOT send false.
                            // AUDIT_EXCEPTION or any other result sends nothing back.
                            if (result == ALRealIdentityResult.AUDIT_PASS) {
                                realNameAuthenticationInfo
                                        .setRealNameResult(true);
                                if (activityIndex == 1) {
                                    ((MainActivity) context)
                                            .ReturnRealNameAuthenticationInfo(realNameAuthenticationInfo);
                                }
                            } else if (result == ALRealIdentityResult.AUDIT_FAIL) {
                                realNameAuthenticationInfo
                                        .setRealNameResult(false);
                                if (activityIndex == 1) {
                                    ((MainActivity) context)
                                            .ReturnRealNameAuthenticationInfo(realNameAuthenticationInfo);
                                }
                            } else if (result == ALRealIdentityResult.AUDIT_NOT) {
                                realNameAuthenticationInfo
                                        .setRealNameResult(false);
                                if (activityIndex == 1) {
                                    ((MainActivity) context)
                                            .ReturnRealNameAuthenticationInfo(realNameAuthenticationInfo);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures when starting the SDK, as opposed to audit failures, appear only as a toast
            // showing the exception text.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void copyToClipboard(String linkValue) {
        try {
            // Uses the plain-text setText of android.content.ClipboardManager. A failure is
            // swallowed, and no toast is shown.
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(linkValue);
            Toast.makeText(context, "文字已复制剪贴板", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    @Override
    public String getUserInfo() {
        // Returns the application's user info as JSON only when hosted by MainActivity. Any other
        // host, or any exception, yields an empty string, never null.
        try {
            if (activityIndex == 1) {
                return JSON.toJSONString(((MainActivity) context).myApplication
                        .getUserInfo());
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void openPictiureSelector(String maxSelectNum, String requestCode,
                                     String mode) {
        // Clears the picker's cache directory before opening so earlier picks are not reused.
        // maxSelectNum, requestCode and mode must parse as integers, because Integer.valueOf
        // throws otherwise and nothing here catches it. requestCode goes both to openGallery and
        // to forResult.
        PictureFileUtils.deleteCacheDirFile(context);
        themeId = R.style.picture_default_style;
        // OssType is reset to "-1" here, while the four-argument overload stores the caller's
        // value. MainActivity reads this field when the picked files come back.
        if (activityIndex == 1) {
            ((MainActivity) context).OssType = "-1";
            PictureSelector.create((MainActivity) context)
                    .openGallery(Integer.valueOf(requestCode))
                    .theme(themeId)
                    .maxSelectNum(Integer.valueOf(maxSelectNum))
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(Integer.valueOf(mode))
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true).sizeMultiplier(0.5f).compress(false)
                    .isGif(false).openClickSound(false).previewEggs(true)
                    .videoQuality(1).recordVideoSecond(60)
                    .forResult(Integer.valueOf(requestCode));
        } else if (activityIndex == 2) {
            PictureSelector.create((UserRegisterActivity) context)
                    .openGallery(Integer.valueOf(requestCode))
                    .theme(themeId)
                    .maxSelectNum(Integer.valueOf(maxSelectNum))
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(Integer.valueOf(mode))
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true).sizeMultiplier(0.5f).compress(false)
                    .isGif(false).openClickSound(false).previewEggs(true)
                    .videoQuality(1).recordVideoSecond(60)
                    .forResult(Integer.valueOf(requestCode));
        }
    }

    /**
     * Assigned right before each picker launch and read only by those launches.
     */
    private int themeId;

    @Override
    public void openPictiureSelector(String maxSelectNum, String requestCode,
                                     String mode, String OssType) {
        // Same picker setup as the three-argument overload, except the caller's OssType is stored
        // on MainActivity first.
        PictureFileUtils.deleteCacheDirFile(context);
        themeId = R.style.picture_default_style;
        if (activityIndex == 1) {
            ((MainActivity) context).OssType = OssType;
            PictureSelector.create((MainActivity) context)
                    .openGallery(Integer.valueOf(requestCode))
                    .theme(themeId)
                    .maxSelectNum(Integer.valueOf(maxSelectNum))
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(Integer.valueOf(mode))
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true).sizeMultiplier(0.5f).compress(false)
                    .isGif(false).openClickSound(false).previewEggs(true)
                    .videoQuality(1).recordVideoSecond(60)
                    .forResult(Integer.valueOf(requestCode));
        } else if (activityIndex == 2) {
            PictureSelector.create((UserRegisterActivity) context)
                    .openGallery(Integer.valueOf(requestCode))
                    .theme(themeId)
                    .maxSelectNum(Integer.valueOf(maxSelectNum))
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(Integer.valueOf(mode))
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true).sizeMultiplier(0.5f).compress(false)
                    .isGif(false).openClickSound(false).previewEggs(true)
                    .videoQuality(1).recordVideoSecond(60)
                    .forResult(Integer.valueOf(requestCode));
        }
    }

    @Override
    public Boolean setStatusBarRes(String type, String contentType) {
        // Type "1" forwards contentType to the host's setStatusBarColor, and type "2" is accepted
        // with no action. The result is true unless something throws: a null type raises
        // NullPointerException, which is caught and gives false.
        Boolean res = false;
        try {
            if (type.equals("1")) {
                if (activityIndex == 1) {
                    ((MainActivity) context).setStatusBarColor(contentType);
                } else if (activityIndex == 2) {
                    ((UserRegisterActivity) context)
                            .setStatusBarColor(contentType);
                }
            } else if (type.equals("2")) {

            }
            res = true;
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    @Override
    public Boolean setKeyVaulse(String key, String value) {
        // Stores one key in the private properties file jdddata.cfg by loading the whole file,
        // setting the key and writing everything back, so other keys survive. A missing file
        // leaves prop empty and the new file holds only this key. Other IO errors return false.
        Properties prop = new Properties();
        try {
            try {
                FileInputStream in = context.openFileInput("jdddata.cfg");
                prop.load(in);
                in.close();
                // Opening config.properties for output and closing it creates or empties that
                // private file. jdddata.cfg stays the only file read and written here.
                context.openFileOutput("config.properties", Context.MODE_PRIVATE).close();
                Enumeration enuKeys = prop.propertyNames();
                if (enuKeys.hasMoreElements()) {
                    while (enuKeys.hasMoreElements()) {
                        String storedKey = ((String) enuKeys.nextElement());
                        if (!storedKey.equals(key)) {
                            prop.setProperty(storedKey, prop.getProperty(storedKey));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            }
            // put replaces any earlier value for the key, and store then rewrites the complete
            // set.
            prop.put(key, value);
            FileOutputStream out = context.openFileOutput("jdddata.cfg",
                    Context.MODE_PRIVATE);
            prop.store(out, "");
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    @Override
    public String getKeyVaulse(String key) {
        // Returns the stored value, or an empty string when the file is missing, the key is absent
        // or reading fails, so callers cannot tell these cases apart.
        Properties prop = new Properties();
        String value = "";
        try {
            FileInputStream in = context.openFileInput("jdddata.cfg");
            prop.load(in);
            in.close();
            Object stored = prop.get(key);
            if (stored != null) {
                value = stored.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return value;
    }

    @Override
    public void SaveDataCacheFunction(String params) {
        // params must be a JSON object with "filename" and "filecontent". The file goes under the
        // directory from publicunit.createSDCardDir. A createFile failure is only logged, and the
        // write is still attempted.
        JSONObject objData = (JSONObject) JSON.parse(params);
        String file = objData.getString("filename");
        String filecontent = objData.getString("filecontent");
        String dir = publicunit.createSDCardDir();
        File cacheFile = new File(dir + file);
        // The name is joined to dir by string concatenation, so the check passes only when the
        // result resolves inside dir. For a dir of "/sdcard/c/", the name "../x" resolves to
        // "/sdcard/x" and nothing is written.
        if (!isInsideDir(dir, cacheFile)) {
            return;
        }
        try {
            publicunit.createFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            publicunit.writeTxtFile(filecontent, cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String LoadDataCacheFunction(String params) {
        // Reads the file named by "filename" from the same directory as SaveDataCacheFunction. The
        // result is null when the name resolves outside that directory or the read throws.
        JSONObject objData = (JSONObject) JSON.parse(params);
        String file = objData.getString("filename");
        String dir = publicunit.createSDCardDir();
        File cacheFile = new File(dir + file);
        String strs = null;
        if (!isInsideDir(dir, cacheFile)) {
            return strs;
        }
        try {
            strs = publicunit.readTxtFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    @Override
    public void PlaySound1(String content) {
        // The text and context are handed to a new PlaySound task as its execute arguments.
        new PlaySound().execute(content, context);
    }

    @Override
    public String getDeviceinfo() {
        // Serializes whatever GetPhoneInfo.getPhoneInfo returns for two empty strings and this
        // context.
        return JSON.toJSONString(GetPhoneInfo.getPhoneInfo("", "", context));
    }

    @Override
    public boolean scanningCode(String isQrcodeOrBarcode) {
        // Always returns false. The scan result arrives later in the host's onActivityResult under
        // request code 2222, and an index other than 1 or 2 launches nothing.
        Intent intent = new Intent(context, TestScanActivity.class);
        intent.putExtra("isQrcodeOrBarcode", isQrcodeOrBarcode);
        if (activityIndex == 1) {
            ((MainActivity) context).startActivityForResult(intent, 2222);
        } else if (activityIndex == 2) {
            ((UserRegisterActivity) context)
                    .startActivityForResult(intent, 2222);

        }
        return false;
    }

    @Override
    public Boolean getGPSLoaction() {
        // Reports the GPSLocation check directly.
        if (gpsLocation.gpsPowerCheck()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void getCallLongTime(String Tel) {
        // Finds how long the latest calls with Tel lasted today and reports the duration and time
        // through ReturnCallInfo. Without the permissions it shows the settings dialog and returns
        // without reporting anything.
        if (!checkCallPermissions()) {
            showMissingPermissionDialog(context
                    .getString(R.string.string_help_text1));
            return;
        }
        // Defaults to the current time, and is replaced by a matching call's time when one is
        // found.
        String calltimes = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date nowTime = new Date();
            calltimes = format.format(nowTime);
        } catch (Exception e) {

        }

        // "-1" means no connected call was found. It is also what a null cursor, a
        // SecurityException or a zero-length matching call reports.
        String callLong = "-1";
        try {
            // Sorting by date descending lets the loop stop at the first call from an earlier day.
            Cursor managedCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                            CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    null, null, CallLog.Calls.DATE + " DESC");
            if (managedCursor != null) {
                Integer i = 0;
                Integer longestCall = 0;
                while (managedCursor.moveToNext()) {
                    i++;
                    long callDate = managedCursor.getLong(managedCursor
                            .getColumnIndex(CallLog.Calls.DATE));
                    // 只统计今天的通话记录
                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date callDay = new Date(callDate);
                    Date today = new Date();
                    // Days are compared as yyyy-MM-dd strings in the default time zone. If even
                    // the first row is from another day, the result is "0", not "-1".
                    if (!dayFormat.format(callDay).equals(dayFormat.format(today))) {
                        callLong = String.valueOf(longestCall);
                        break;
                    }
                    String callNumber = managedCursor.getString(managedCursor
                            .getColumnIndex(CallLog.Calls.NUMBER));
                    // A row matches when its number equals one of the forms of Tel produced by
                    // OldTel, NewTel or NewTel1, or when its normalized number equals
                    // NewTel2(Tel).
                    if (callNumber.equals(publicunit.OldTel(Tel))) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date callTime = new Date(callDate);
                            calltimes = format.format(callTime);
                        } catch (Exception e) {

                        }
                        callLong = String.valueOf(managedCursor
                                .getInt(managedCursor
                                        .getColumnIndex(CallLog.Calls.DURATION)));


                        // A matching call with zero duration counts as not connected, so it sets
                        // "-1" and shows a toast.
                        if (managedCursor.getInt(managedCursor
                                .getColumnIndex(CallLog.Calls.DURATION)) == 0) {
                            callLong = "-1";
                            Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
                        }
                    } else if (callNumber.equals(publicunit.NewTel(Tel))) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date callTime = new Date(callDate);
                            calltimes = format.format(callTime);
                        } catch (Exception e) {

                        }
                        callLong = String.valueOf(managedCursor
                                .getInt(managedCursor
                                        .getColumnIndex(CallLog.Calls.DURATION)));

                        if (managedCursor.getInt(managedCursor
                                .getColumnIndex(CallLog.Calls.DURATION)) == 0) {
                            callLong = "-1";
                            Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
                        }
                    } else if (callNumber.equals(publicunit.NewTel1(Tel))) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date callTime = new Date(callDate);
                            calltimes = format.format(callTime);
                        } catch (Exception e) {

                        }
                        callLong = String.valueOf(managedCursor
                                .getInt(managedCursor
                                        .getColumnIndex(CallLog.Calls.DURATION)));

                        if (managedCursor.getInt(managedCursor
                                .getColumnIndex(CallLog.Calls.DURATION)) == 0) {
                            callLong = "-1";
                            Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
                        }
                    } else if (publicunit.getNormalTel(callNumber).equals(publicunit.NewTel2(Tel))) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date callTime = new Date(callDate);
                            calltimes = format.format(callTime);
                        } catch (Exception e) {

                        }
                        callLong = String.valueOf(managedCursor
                                .getInt(managedCursor
                                        .getColumnIndex(CallLog.Calls.DURATION)));

                        if (managedCursor.getInt(managedCursor
                                .getColumnIndex(CallLog.Calls.DURATION)) == 0) {
                            callLong = "-1";
                            Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
                        }
                    }
                    // callLong keeps its value on non-matching rows, so the maximum only changes
                    // on matched rows.
                    if (Integer.valueOf(callLong) > longestCall) {
                        longestCall = Integer.valueOf(callLong);
                    }
                    // At most four rows are examined. Example rows: matched 45 s, unmatched,
                    // matched 0 s, unmatched. longestCall stays 45 and the fourth row breaks with
                    // "45". If the cursor runs out first, the last callLong value is reported.
                    if (i > 3) {
                        callLong = String.valueOf(longestCall);
                        break;
                    }
                }
                managedCursor.close();

            } else {
                // A null cursor is reported the same way as an unanswered call.
                callLong = "-1";
                Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
            }
        } catch (SecurityException e) {
            callLong = "-1";
            Toast.makeText(context, "电话未接通", Toast.LENGTH_LONG).show();
        }
        // Reported to MainActivity or UserRegisterActivity according to activityIndex.
        CallInfo callInfo = new CallInfo();
        callInfo.setCallLong(callLong);
        callInfo.setCallTime(calltimes);
        if (activityIndex == 1) {
            ((MainActivity) context).ReturnCallInfo(callInfo);
        } else if (activityIndex == 2) {
            ((UserRegisterActivity) context).ReturnCallInfo(callInfo);
        }
    }

    @Override
    public void GetGuidFunction() {

    }

    @Override
    public void callCustomer(String Tel) {
        // The intent is built before the dialog appears. ACTION_CALL dials without further user
        // action, which the platform allows only when CALL_PHONE is granted.
        final Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + publicunit.NewTel(Tel)));
        MaterialDialog.Builder md = new MaterialDialog.Builder(context)
                .content("确定立即联系客户吗？").positiveText("确定")
                .negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEUTRAL) {

                        } else if (which == DialogAction.POSITIVE) {
                            final DialogPublic loadingDialog = new DialogPublic();
                            loadingDialog.showLoadingDialog(context, "正在联系客户...");
                            // 延迟2秒后关闭加载框并拨号
                            Handler handler = new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    try {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismissLoadingDialog();
                                        }
                                    } catch (Exception e) {

                                    }
                                    context.startActivity(intent);
                                }

                            };
                            // Message.obtain supplies an empty message. Only the delay matters.
                            handler.sendMessageDelayed(Message.obtain(), 2000);
                        } else if (which == DialogAction.NEGATIVE) {

                        }
                    }
                });
        // The builder is shown through MainDialogPrompt, unlike showMissingPermissionDialog, which
        // calls md.show() itself.
        MainDialogPrompt mdp = new MainDialogPrompt(md);
        mdp.show();
    }

    @Override
    public Boolean goLoginActivity() {
        // The login screen is started with type 1 and the hosting activity is finished. For other
        // index values nothing happens, yet true is still returned.
        if (activityIndex == 1) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
            ((MainActivity) context).finish();
        } else if (activityIndex == 2) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
            ((UserRegisterActivity) context).finish();
        }
        return true;
    }

    private void showMissingPermissionDialog(String c) {
        // Only the negative button, labelled for settings, does anything: it opens this app's
        // settings page. The positive button just closes the dialog.
        MaterialDialog.Builder md = new MaterialDialog.Builder(context).title("权限申请")
                .content(c).positiveText("退出").negativeText("设置")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        if (which == DialogAction.NEUTRAL) {
                        } else if (which == DialogAction.POSITIVE) {
                        } else if (which == DialogAction.NEGATIVE) {
                            startAppSettings();
                        }
                    }
                });
        md.show();
    }

    private void startAppSettings() {
        // The "package:" URI takes the user to this app's details page in system settings, where
        // permissions can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * True only when CALL_PHONE and READ_CALL_LOG are granted to the package named in pkgName. On
     * devices whose Build.BRAND equals the literal in the check and that run API 23 or higher,
     * write-settings access is required too.
     */
    public boolean checkCallPermissions() {
        String pkgName = "com.nornetra.masterlightnew";
        PackageManager pm = context.getPackageManager();
        boolean CALL_PHONE = (pm.checkPermission(
                Manifest.permission.CALL_PHONE, pkgName) == PackageManager.PERMISSION_GRANTED);
        boolean READ_CALL_LOG = (pm.checkPermission(
                Manifest.permission.READ_CALL_LOG, pkgName) == PackageManager.PERMISSION_GRANTED);
        // Stays true on every device that skips the brand check.
        boolean WRITE_SETTINGS = true;
        if (Build.BRAND.equals("Meizu")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WRITE_SETTINGS = Settings.System.canWrite(context);
        }
        if (CALL_PHONE && READ_CALL_LOG && WRITE_SETTINGS) {
            return true;
        } else {
            return false;
        }
    }

    /***** 辅助功能 *******/
    private static boolean isInsideDir(String dir, File file) {
        // Compares canonical paths, so ".." segments and symbolic links are resolved before the
        // prefix test. An IOException counts as outside.
        try {
            String base = new File(dir).getCanonicalPath();
            // The trailing separator keeps "/a/b" from accepting "/a/bc/x". It also means the
            // directory path itself is not counted as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isInstalled(String packageName) {
        // Decides by whether /data/data/<package> exists as seen by this process.
        return new File("/data/data/" + packageName).exists();
    }


    /**
     * Converts by perturbing the polar radius and angle of (lon, lat), then adding fixed offsets.
     * For input (0, 0): z = 0, theta = 0.000003, so the result is lat 0.006, lon 0.0065. The Gps
     * is built in (lat, lon) order.
     */
    public static Gps gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = sqrt(x * x + y * y) + 0.00002 * sin(y * pi);
        double theta = atan2(y, x) + 0.000003 * cos(x * pi);
        double bd_lon = z * cos(theta) + 0.0065;
        double bd_lat = z * sin(theta) + 0.006;
        return new Gps(bd_lat, bd_lon);
    }
}
