/*
 * Exercises the JsInterface bridge of MainActivity and UserRegisterActivity under Robolectric.
 * Each test feeds a bridge method the strings a page would pass and checks the result: started
 * intents, dialogs, toasts, system services, files, or the page calls pageCall reports. Every
 * MainActivity here is built through main, which first consumes the permission-request intent, so
 * started later yields only intents the bridge caused. Shared state (call-log provider,
 * permissions, user info, ANDROID_ID, GPS provider, storage state) is set before the activity is
 * built. Timed steps advance the main looper's clock instead of waiting.
 */
package com.nornetra.masterlightnew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nornetra.masterlightnew.activity.JsInterface;
import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;
import com.nornetra.masterlightnew.activity.UserRegisterActivity;
import com.nornetra.masterlightnew.entity.UserInfo;
import com.nornetra.masterlightnew.util.publicunit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebScreensTest extends AppTest {

    /**
     * Fails at once if the first intent the new activity started is not the runtime-permission
     * request, and consumes that intent so a later started call sees the next one.
     */
    private static MainActivity main(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(activity).getAction());
        return activity;
    }

    private static MainActivity main() {
        return main(null);
    }

    /**
     * The type extra picks the page: 2 loads #/register and 1 loads #/forgetPassword.
     */
    private static UserRegisterActivity register(int type) {
        return Robolectric.buildActivity(UserRegisterActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screensOpenTheirPages() {
        assertEquals("file:///android_asset/index.html", shadowOf(webView(main())).getLastLoadedUrl());
        assertTrue(webView(main()).getSettings().getJavaScriptEnabled());
        // An urlMsg extra replaces the default index page with the given address, fragment and
        // query included.
        MainActivity pushed = main(new Intent().putExtra("urlMsg", "file:///android_asset/index.html#/order?id=7"));
        assertEquals("file:///android_asset/index.html#/order?id=7", shadowOf(webView(pushed)).getLastLoadedUrl());
        assertEquals("file:///android_asset/index.html#/register", shadowOf(webView(register(2))).getLastLoadedUrl());
        assertEquals("file:///android_asset/index.html#/forgetPassword", shadowOf(webView(register(1))).getLastLoadedUrl());
    }

    @Test
    public void sendSMS() {
        MainActivity activity = main();
        page(activity).sendSMS("13800000001", "您好");
        Intent sms = started(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("您好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void callCustomerAfterConfirming() {
        MainActivity activity = main();
        // The dash splits number and extension: 13800000001-12 is dialled as tel:13800000001,,,12,
        // and only after the user confirms.
        page(activity).callCustomer("13800000001-12");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在联系客户...", loading.getContentView().getText().toString());
        // While the connecting dialog shows, no call has started. Two seconds of looper time close
        // the dialog and start the call.
        assertNull(started(activity));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        Intent call = started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001,,,12", call.getDataString());
    }

    @Test
    public void callCustomerFromTheWebViewsThread() throws InterruptedException {
        MainActivity activity = main();
        JsInterface page = page(activity);
        // The call arrives from a thread other than the main one, as WebView bridge calls do. idle
        // then runs any work it posted to the main looper before the dialog is looked up.
        Thread bridge = new Thread(() -> page.callCustomer("13800000001"));
        bridge.start();
        bridge.join();
        shadowOf(activity.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("tel:13800000001", started(activity).getDataString());
    }

    @Test
    public void callLogWithoutPermissionOffersSettings() {
        // Empties the permissions the package requests before the activity is built. The test then
        // expects the help dialog, not a call-log answer.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .requestedPermissions = new String[0];
        MainActivity activity = main();
        page(activity).getCallLongTime("13800000001");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.string_help_text1), dialog.getContentView().getText().toString());
        // The dialog's negative button opens the app's details screen in Settings.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(activity).getAction());
    }

    @Test
    public void callLogGivesTodaysCallToThatNumber() {
        // Three calls: another number just now; the asked number a second ago, lasting 75 s; and
        // the asked number two days ago, lasting 300 s. The expected 75 shows that only today's
        // call to that number counts.
        MatrixCursor calls = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
        calls.addRow(new Object[]{"", "13900000002", System.currentTimeMillis(), 30, 1});
        calls.addRow(new Object[]{"", "13800000001", System.currentTimeMillis() - 1000, 75, 1});
        calls.addRow(new Object[]{"", "13800000001", System.currentTimeMillis() - 2 * 86400000L, 300, 1});
        // The provider answers every call-log query with these rows whatever the selection, so any
        // filtering by number or date happens inside the bridge method.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return calls;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String s, String[] a) {
                return 0;
            }
        });
        // Permissions are granted on the application before the screen is built. register(2) is
        // used here, so main's permission-request check does not apply.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        UserRegisterActivity activity = register(2);
        page(activity).getCallLongTime("13800000001");
        assertTrue(pageCall(activity), pageCall(activity).startsWith("ReturnCallInfo({\"callLong\":\"75\""));
    }

    @Test
    public void externalNavigationNeedsTheMapApp() {
        JsInterface page = page(main());
        // Type 1 and type 2 each name a map app. With neither installed, each gives its own toast.
        page.callExternalNavigation("116.39", "39.9", "天安门", "1");
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        page.callExternalNavigation("116.39", "39.9", "天安门", "2");
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyToClipboard() {
        page(main()).copyToClipboard("https://app.example/o/1");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Application.CLIPBOARD_SERVICE);
        assertEquals("https://app.example/o/1", clipboard.getText().toString());
    }

    @Test
    public void userAndDeviceInfo() {
        // Only mobile is set, so getUserInfo gives JSON with that one field. The register screen
        // answers an empty string instead.
        UserInfo user = new UserInfo();
        user.setMobile("13800000001");
        ((MyApplication) context).setUserInfo(user);
        // This ANDROID_ID is what the device info reports as mobile_meid.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JsInterface page = page(main());
        assertEquals("{\"mobile\":\"13800000001\"}", page.getUserInfo());
        assertEquals("", page(register(2)).getUserInfo());
        String device = page.getDeviceinfo();
        assertTrue(device, device.contains("\"mobile_brand\":\"" + Build.BRAND + "\""));
        assertTrue(device, device.contains("\"mobile_meid\":\"a1b2c3\""));
    }

    @Test
    public void gpsSwitch() {
        LocationManager location = (LocationManager) context.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JsInterface page = page(main());
        // getGPSLoaction follows the GPS provider's enabled state at call time, not at build time.
        assertFalse(page.getGPSLoaction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(page.getGPSLoaction());
    }

    @Test
    public void keyValues() {
        JsInterface page = page(main());
        // A key never set reads as an empty string. Setting a key again replaces its value without
        // touching other keys.
        assertEquals("", page.getKeyVaulse("city"));
        assertTrue(page.setKeyVaulse("city", "杭州"));
        assertTrue(page.setKeyVaulse("area", "西湖"));
        assertTrue(page.setKeyVaulse("city", "宁波"));
        assertEquals("宁波", page.getKeyVaulse("city"));
        assertEquals("西湖", page.getKeyVaulse("area"));
    }

    @Test
    public void dataCacheStaysInItsFolder() {
        // Marks external storage as mounted before the cache is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsInterface page = page(main());
        page.SaveDataCacheFunction("{\"filename\":\"orders.txt\",\"filecontent\":\"订单一\\n订单二\"}");
        // Content is stored line by line: a newline-separated value reads back with each line
        // ended by CRLF, the last one included.
        assertEquals("订单一\r\n订单二\r\n", page.LoadDataCacheFunction("{\"filename\":\"orders.txt\"}"));
        page.SaveDataCacheFunction("{\"filename\":\"gbk.txt\",\"filecontent\":\"镕铸\"}");
        assertEquals("镕铸\r\n", page.LoadDataCacheFunction("{\"filename\":\"gbk.txt\"}"));
        // A filename with ../ is not written outside the cache folder, and loading such a name
        // gives null.
        page.SaveDataCacheFunction("{\"filename\":\"../escape.txt\",\"filecontent\":\"x\"}");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.txt").exists());
        assertNull(page.LoadDataCacheFunction("{\"filename\":\"../orders.txt\"}"));
    }

    /**
     * The timeout bounds the run. A TextView that was never laid out splits one character a line,
     * so 匠多 gives 匠\n多.
     */
    @Test(timeout = 20000)
    public void textNotLaidOutSplitsOneCharacterALine() {
        TextView text = new TextView(context);
        text.setText("匠多");
        assertEquals("匠\n多", publicunit.autoSplitText(text));
    }

    @Test
    public void savePicture() throws Exception {
        MainActivity activity = main();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The image goes in as a base64 data URL. The first broadcast is a media scan naming the
        // saved file; the test then checks that file's folder and bytes.
        page(activity).savePicture("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        Intent scan = shadowOf((Application) context).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals("jiangduoduobtc", saved.getParentFile().getName());
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void playSound() throws InterruptedException {
        page(main()).PlaySound1("2");
        // Sound code 2 plays the raw resource newsysgonggao.
        assertTrue(playsSound(R.raw.newsysgonggao));
    }

    @Test
    public void pictureSelectorBothForms() {
        MainActivity activity = main();
        // In the four-argument form the second argument comes back as requestCode and the fourth
        // as OssType; here the picker allows several images.
        page(activity).openPictiureSelector("3", "188", "2", "avatar");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/5"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        String answer = pageCall(activity);
        assertTrue(answer, answer.startsWith("ReturnPictureInfo({\"requestCode\":188,"));
        assertTrue(answer, answer.contains("\"OssType\":\"avatar\"")
                && answer.contains("\"pictures\":[\"content://media/external/images/media/5\"]"));

        UserRegisterActivity register = register(2);
        page(register).openPictiureSelector("1", "189", "1");
        picker = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK, picked);
        answer = pageCall(register);
        assertTrue(answer, answer.startsWith("ReturnPictureInfo({\"requestCode\":189,") && !answer.contains("OssType"));
    }

    @Test
    public void returnKeyAndStatusBar() {
        UserRegisterActivity activity = register(2);
        // 0 turns the back key off, so back does not finish the screen; 1 turns it on again.
        page(activity).disableEnableReturnKey("0");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // #FF8800 is taken as opaque, giving 0xFFFF8800. A colour name such as orange is refused
        // with false.
        assertTrue(page(activity).setStatusBarRes("1", "#FF8800"));
        assertEquals(0xFFFF8800, activity.getWindow().getStatusBarColor());
        assertFalse(page(activity).setStatusBarRes("1", "orange"));
        page(activity).disableEnableReturnKey("1");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goLoginActivity() {
        MainActivity activity = main();
        // goLoginActivity answers true, starts LoginActivity and finishes MainActivity.
        assertTrue(page(activity).goLoginActivity());
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
