/*
 * Robolectric tests of the login screen against the local server that AppTest starts. They cover
 * the first-run agreement dialog, password and SMS-code login, an unreachable server, password
 * visibility, field rules, the register and forgot-password links and the runtime permission
 * request. Each test opens a fresh activity and drives its views by id. It then waits on toasts or
 * on finishing through await, which pumps the main looper while background calls answer.
 */
package com.nornetra.masterlightnew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;
import com.nornetra.masterlightnew.activity.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * setup runs create, start and resume, so when this returns the screen is fully shown and its
     * first-run and permission logic has already run.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Compares only the start of the latest toast; String.valueOf turns a missing toast into
     * "null", so the check keeps waiting instead of throwing.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /**
     * A successful login finishes the screen, starts MainActivity with type 1, stores the user in
     * the application and sets the mobile as the push account; each of these is asserted in turn.
     */
    private void assertLoggedIn(LoginActivity activity, String mobile) throws InterruptedException {
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        MyApplication app = (MyApplication) activity.getApplication();
        assertEquals(mobile, app.getUserInfo().getMobile());
        assertEquals(mobile, app.pushService.getAccount());
    }

    @Test
    public void agreementOnFirstRun() {
        // Clearing the share preferences drops the isFirstRun=false that AppTest wrote, so the
        // agreement dialog appears.
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity agreed = open();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting keeps the screen open; the version label shows v1.0 and login stays disabled
        // until the fields are filled.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("v1.0", ((TextView) agreed.findViewById(R.id.tv_ver)).getText().toString());
        assertFalse(agreed.findViewById(R.id.btn_login).isEnabled());

        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity refused = open();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Refusing the agreement closes the screen.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void passwordLogin() throws InterruptedException {
        LoginActivity activity = open();
        // The server knows 13800000001 but 654321 is the wrong password, so only an error toast
        // appears and the screen stays open.
        type(activity, R.id.et_userName, "13800000001");
        type(activity, R.id.et_passWord, "654321");
        click(activity, R.id.btn_login);
        awaitToast("手机号或密码错误");
        assertFalse(activity.isFinishing());

        // The right password logs in, and the server gives this user the id 1001.
        type(activity, R.id.et_passWord, "123456");
        click(activity, R.id.btn_login);
        assertLoggedIn(activity, "13800000001");
        assertEquals("1001", ((MyApplication) activity.getApplication()).getUserInfo().getId());
    }

    @Test
    public void codeLoginWithTheIssuedCode() throws InterruptedException {
        List<String> sms = new ArrayList<>();
        // The test server logs each SMS it would send under the appserver logger; this handler
        // collects those lines so the test can read the issued code.
        Logger.getLogger("appserver").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                sms.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        LoginActivity activity = open();
        click(activity, R.id.tv_safecodelogin);
        type(activity, R.id.et_usertel, "13900000002");
        click(activity, R.id.tv_login_getsafecode);
        TextView getCode = activity.findViewById(R.id.tv_login_getsafecode);
        // Asking for a code disables the button at once, before the server answers.
        assertFalse(getCode.isEnabled());
        awaitToast("验证码已发送");
        String issued = sms.get(sms.size() - 1);
        assertTrue(issued, issued.startsWith("SMS to 13900000002"));

        // A wrong code only gets an error toast.
        type(activity, R.id.et_safecode, "0000");
        click(activity, R.id.btn_login);
        awaitToast("验证码错误");

        // Moving the main looper 61 seconds ahead runs out the resend countdown, so the button is
        // enabled again with its first label.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // The issued code is the last six characters of the logged SMS line.
        type(activity, R.id.et_safecode, issued.substring(issued.length() - 6));
        click(activity, R.id.btn_login);
        assertLoggedIn(activity, "13900000002");
    }

    @Test
    public void serverUnreachable() throws InterruptedException {
        // Points the app at port 1 on localhost, where the test server isn't running, so the
        // request fails with the network-error toast and the screen stays open.
        context.getSharedPreferences("nornetra_config", Context.MODE_PRIVATE).edit()
                .putString("server", "http://127.0.0.1:1/").commit();
        LoginActivity activity = open();
        type(activity, R.id.et_userName, "13800000001");
        type(activity, R.id.et_passWord, "123456");
        click(activity, R.id.btn_login);
        awaitToast("网络连接失败");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showAndHidePassword() {
        LoginActivity activity = open();
        EditText password = activity.findViewById(R.id.et_passWord);
        // Each click toggles between showing the password as text and masking it.
        click(activity, R.id.iv_login_showpass);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(activity, R.id.iv_login_showpass);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void fieldRules() {
        LoginActivity activity = open();
        View login = activity.findViewById(R.id.btn_login);
        // A "2" that can't begin a valid mobile is cleared at once, with a format toast.
        type(activity, R.id.et_userName, "2");
        assertEquals("", ((EditText) activity.findViewById(R.id.et_userName)).getText().toString());
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_userName, "13800000001");
        // With a mobile but no password, clicking login only shows a prompt for the password.
        click(activity, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Login is enabled from two password characters on and turns off again when the mobile
        // drops to ten digits.
        type(activity, R.id.et_passWord, "1");
        assertFalse(login.isEnabled());
        type(activity, R.id.et_passWord, "12");
        assertTrue(login.isEnabled());
        type(activity, R.id.et_userName, "1380000000");
        assertFalse(login.isEnabled());

        // Code mode hides the password row; an empty phone field is reported first, and login
        // needs a code of four characters.
        click(activity, R.id.tv_safecodelogin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_safecode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_password).getVisibility());
        click(activity, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_usertel, "13800000001");
        type(activity, R.id.et_safecode, "123");
        assertFalse(login.isEnabled());
        type(activity, R.id.et_safecode, "1234");
        assertTrue(login.isEnabled());
    }

    @Test
    public void registerAndForgotPassword() {
        LoginActivity activity = open();
        // Register starts UserRegisterActivity with type 2, and forgot-password starts an activity
        // with type 1.
        click(activity, R.id.btn_userregister);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(2, register.getIntExtra("type", 0));
        click(activity, R.id.btn_finpasswrod);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void asksOnlyForMissingPermissions() {
        // The first open asks for the missing permissions, CAMERA among them; once all of them are
        // granted, a second open makes no request.
        String[] permissions = shadowOf(open()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.CAMERA));

        shadowOf((Application) context).grantPermissions(permissions);
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }
}
