/*
 * Drives the sign-in screen, which offers password login and SMS-code login on one layout,
 * switched by loginType. onCreate may finish early when the task is only being brought to the
 * front, and on first run it waits for the agreement dialog before initview wires up the views, so
 * the view fields stay null until then. Text watchers on the four inputs enable btn_login only
 * when the fields for the current mode are filled enough, and onClick handles mode switches, the
 * password toggle, navigation and the login requests. Both logins go through UserLoginApi with a
 * device identifier and, on success, open MainActivity and finish this screen. Requesting a code
 * starts a 60-second CountDownTimer that keeps the resend control disabled; onDestroy cancels it.
 */
package com.nornetra.masterlightnew.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.api.UserLoginApi;
import com.nornetra.masterlightnew.entity.UserInfo;
import com.nornetra.masterlightnew.http.HttpCallBack;
import com.nornetra.masterlightnew.niorgai.StatusBarCompat;
import com.nornetra.masterlightnew.util.MEIDInfo;
import com.nornetra.masterlightnew.util.publicunit;
import com.nornetra.masterlightnew.util.setPermission;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
    private EditText et_userName;         //用户名
    private EditText et_passWord;         //密码
    private Button btn_login;            //登录按钮
    private boolean login_showpass = false;          //密码显示隐藏
    private ImageView iv_login_showpass;           //密码显示隐藏按钮
    private TextView btn_userregister;            //注册按钮
    private TextView btn_finpasswrod;             //忘记密码
    private TextView tv_safecodelogin;             //验证码登录
    private TextView tv_passlogin;            //密码登录
    private boolean loginType = true;           //false 验证码登录  true 密码登录
    private LinearLayout ll_password;          //密码登录
    private LinearLayout ll_safecode;          //验证码登录
    private TextView tv_ver;            //版本号
    private EditText et_usertel;          //手机号
    private EditText et_safecode;           //验证码
    private TextView tv_login_getsafecode;            //获取验证码
    /**
     * Opened in initview under the name nornetra_config and read in onActivityResult for saved
     * credentials, so it is null until initview has run.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarCompat.translucentStatusBar(this, true);
        // 判断程序之前是否启动过，如果已经启动过则直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The return stops onCreate here, so neither the agreement dialog nor initview runs
            // for an instance that is only closing.
            finish();
            return;
        }
        // Installs a VM policy built with no detections enabled, which replaces any VM policy set
        // earlier in the process; the version check limits this to API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // On first run the views are wired only after the user agrees in the dialog; until then
        // btn_login and the other view fields are still null.
        if (publicunit.getIsFirstRun(this)) {  //如果是第一次运行App
            new MaterialDialog.Builder(this)
                    .title("服务协议和隐私政策")
                    .content(Html.fromHtml("请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包含但不限于：为了给你提供订单要求的实名认证、上传完工照片等服务，我们需要收集你的设备信息，个人资料，定位信息。你可以在个人信息里面查看、更改你的信息。\n" +
                            "你可阅读 <a href=\"http://www.app.example/mobile/gongxueyuan.php?action=detail&id=581\">《服务协议》</a>,<a href=\"http://www.app.example/mobile/gongxueyuan.php?action=detail&id=580\">《隐私政策》</a>了解详情，如你同意，请点击\"同意\"开始接受我们的服务"))
                    .positiveText("同意")
                    .negativeText("暂不使用")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // No neutral button is configured, so NEUTRAL is ignored; POSITIVE
                            // continues to initview and NEGATIVE closes the screen without ever
                            // wiring the views.
                            if (which != DialogAction.NEUTRAL) {
                                if (which == DialogAction.POSITIVE) {
                                    initview();
                                } else if (which == DialogAction.NEGATIVE) {
                                    finish();
                                }
                            }
                        }
                    })
                    .show();
        } else {
            initview();
        }
    }

    /**
     * Binds every view and listener for both login modes and must run before any click handler or
     * onActivityResult touches the fields; btn_login starts disabled and only the text watchers
     * turn it on.
     */
    private void initview() {
        sharedPreferences = getSharedPreferences("nornetra_config", MODE_PRIVATE);
        tv_ver = findViewById(R.id.tv_ver);
        tv_ver.setText("v1.0");
        et_userName = findViewById(R.id.et_userName);
        et_userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, so this fires when the first character is typed:
                // "5" clears the field and shows the toast, "1" stays. Clearing re-enters the
                // watcher with length 0, which does not match, so it does not loop.
                if (et_userName.getText().toString().length() == 1 && !s.toString().equals("1")) {
                    et_userName.setText("");
                    Toast.makeText(LoginActivity.this, "请输入正确格式的手机号", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only password mode drives the button here; in code mode the et_usertel and
                // et_safecode watchers own it. Example: "13800000000" with password "ab" (length
                // 2) enables it, while a one-character password keeps it disabled.
                if (loginType == true) {
                    if (s.toString().length() == 11 && et_passWord.getText().toString().length() > 1) {
                        btn_login.setEnabled(true);
                        btn_login.setBackgroundResource(R.drawable.buttonselectsharp);
                    } else {
                        btn_login.setEnabled(false);
                        btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                    }
                }
            }
        });
        et_passWord = findViewById(R.id.et_passWord);
        et_passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == true) {
                    // Same rule as the username watcher, checked from the password side so the
                    // button reflects whichever of the two fields changed last.
                    if (s.toString().length() > 1 && et_userName.getText().toString().length() == 11) {
                        btn_login.setEnabled(true);
                        btn_login.setBackgroundResource(R.drawable.buttonselectsharp);
                    } else {
                        btn_login.setEnabled(false);
                        btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                    }
                }
            }
        });
        et_usertel = findViewById(R.id.et_usertel);
        et_usertel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same first-digit check as et_userName, applied to the phone field of code mode.
                if (et_usertel.getText().toString().length() == 1 && !s.toString().equals("1")) {
                    et_usertel.setText("");
                    Toast.makeText(LoginActivity.this, "请输入正确格式的手机号", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == false) {
                    // Code mode needs an 11-character phone and at least 4 code characters: "123"
                    // keeps the button disabled, "1234" enables it.
                    if (s.toString().length() == 11 && et_safecode.getText().toString().length() >= 4) {
                        btn_login.setEnabled(true);
                        btn_login.setBackgroundResource(R.drawable.buttonselectsharp);
                    } else {
                        btn_login.setEnabled(false);
                        btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                    }
                }
            }
        });
        et_safecode = findViewById(R.id.et_safecode);
        et_safecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == false) {
                    // Mirror of the et_usertel rule, checked from the code side.
                    if (s.toString().length() >= 4 && et_usertel.getText().toString().length() == 11) {
                        btn_login.setEnabled(true);
                        btn_login.setBackgroundResource(R.drawable.buttonselectsharp);
                    } else {
                        btn_login.setEnabled(false);
                        btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                    }
                }
            }
        });
        tv_safecodelogin = findViewById(R.id.tv_safecodelogin);
        // The activity itself is the click listener for every view registered here; onClick
        // dispatches on the view id.
        tv_safecodelogin.setOnClickListener(this);
        tv_passlogin = findViewById(R.id.tv_passlogin);
        tv_passlogin.setOnClickListener(this);
        ll_password = findViewById(R.id.ll_password);
        ll_safecode = findViewById(R.id.ll_safecode);
        iv_login_showpass = findViewById(R.id.iv_login_showpass);
        iv_login_showpass.setOnClickListener(this);
        tv_login_getsafecode = findViewById(R.id.tv_login_getsafecode);
        tv_login_getsafecode.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setEnabled(false);
        btn_login.setOnClickListener(this);
        btn_userregister = findViewById(R.id.btn_userregister);
        btn_userregister.setOnClickListener(this);
        btn_finpasswrod = findViewById(R.id.btn_finpasswrod);
        btn_finpasswrod.setOnClickListener(this);
        // The permission check runs only after the views are bound, so on first run it also waits
        // for the agreement.
        setPermission.CheckPermissions(this, 2);  //检查权限
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_login_showpass:        //显示隐藏密码
                // Flips the state first, then picks the icon and transformation from the new
                // value: true shows plain text through HideReturnsTransformationMethod, false
                // masks it again.
                login_showpass = !login_showpass;
                if (login_showpass == true) {
                    iv_login_showpass.setBackgroundResource(R.drawable.login_biyan);
                    et_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_login_showpass.setBackgroundResource(R.drawable.login_eye);
                    et_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_userregister:      //注册
                // Register and forgot-password open the same UserRegisterActivity; only the type
                // extra differs, 2 here and 1 for forgot password.
                intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.btn_finpasswrod:    //忘记密码
                intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_passlogin: // 密码登录
                // loginType is set before the other mode's fields are cleared, so their watchers
                // see the new mode and skip; the button's enabled flag is next updated when a
                // field of the new mode changes, while its background is reset below.
                loginType = true;
                tv_passlogin.setTextSize(16);
                tv_passlogin.setTextColor(Color.parseColor("#ffffff"));
                tv_safecodelogin.setTextSize(15);
                tv_safecodelogin.setTextColor(Color.parseColor("#bbffffff"));
                ll_safecode.setVisibility(View.GONE);
                ll_password.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_safe_triangle).setVisibility(View.GONE);
                findViewById(R.id.iv_pass_triangle).setVisibility(View.VISIBLE);
                et_usertel.getText().clear();
                et_safecode.getText().clear();
                btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                break;
            case R.id.tv_safecodelogin:    //验证码登录
                loginType = false;
                tv_passlogin.setTextSize(15);
                tv_passlogin.setTextColor(Color.parseColor("#bbffffff"));
                tv_safecodelogin.setTextSize(16);
                tv_safecodelogin.setTextColor(Color.parseColor("#ffffff"));
                ll_safecode.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.GONE);
                findViewById(R.id.iv_safe_triangle).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_pass_triangle).setVisibility(View.GONE);
                // Clears the password-mode fields; their watchers check loginType == true and so
                // skip now that the mode is code login.
                et_userName.getText().clear();
                et_passWord.getText().clear();
                btn_login.setBackgroundResource(R.drawable.buttonnormalsharp);
                break;
            case R.id.btn_login:   //登录
                if (loginType == true) {
                    String userName = et_userName.getText().toString().trim();
                    String passWord = et_passWord.getText().toString().trim();
                    // These checks work on trimmed text while the watchers count raw length, so a
                    // password of two spaces enables the button but is rejected here with the
                    // password prompt.
                    if (userName.equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    } else if (passWord.equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Only reached when both trimmed values are non-empty; the trimmed strings
                        // are what get sent.
                        appLogin(userName, passWord);
                    }
                } else {
                    String tel = et_usertel.getText().toString().trim();
                    String safeCode = et_safecode.getText().toString().trim();
                    if (tel.equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    } else if (safeCode.equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        mobileLogin(tel, safeCode);
                    }
                }
                break;
            case R.id.tv_login_getsafecode:  // 获取验证码
                String tel = et_usertel.getText().toString().trim();
                if (tel.equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The resend control is disabled and the 60-second countdown started as soon
                    // as the request is sent, without waiting for its result, so even a failed
                    // send keeps it locked until onFinish.
                    appLoginsend(tel);
                    tv_login_getsafecode.setEnabled(false);
                    timer.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                data.getStringExtra("qrCode");
            }
        }
        if (requestCode == 8888) {  //加载保存的用户名和密码
            String userName = sharedPreferences.getString("userName", "");
            String passWord = sharedPreferences.getString("passWord", "");
            // Restores only when both saved values are non-empty; setting the text fires the
            // watchers, which enable btn_login in password mode when the lengths meet their rule.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                et_userName.setText(userName);
                et_passWord.setText(passWord);
            }
        }
    }

    //发送验证码
    private void appLoginsend(String tel) {
        UserLoginApi userLoginApi = new UserLoginApi();
        // Passes the phone number with the fixed values "login" and "app"; success only shows a
        // toast, and the user types the received code into et_safecode.
        userLoginApi.loginsend(LoginActivity.this, tel, "login", "app", new HttpCallBack() {
            @Override
            public void success(JSONObject parse) {
                Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    //密码登录
    private void appLogin(String userName, String passWord) {
        UserLoginApi userLoginApi = new UserLoginApi();
        // Sends the device identifier from MEIDInfo along with the credentials; on failure the
        // server message is shown in a toast and the screen stays open.
        userLoginApi.login(LoginActivity.this, userName, passWord, MEIDInfo.getMeidInfo(this), new HttpCallBack() {
            @Override
            public void success(JSONObject parse) {
                // Both login paths share the same success flow: store the user info, bind the
                // push account, then open MainActivity with type 1.
                UserInfo userInfo = parse.getObject("userinfo", UserInfo.class);
                myApplication.setUserInfo(userInfo);
                publicunit.bindPushAccount(myApplication);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back from MainActivity does
                // not return to login.
                finish();
            }

            @Override
            public void error(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    //验证码登录
    private void mobileLogin(String tel, String safecode) {
        UserLoginApi userLoginApi = new UserLoginApi();
        // Same request shape as appLogin but with the SMS code in place of the password; success
        // and error handling are identical.
        userLoginApi.mobileLogin(LoginActivity.this, tel, safecode, MEIDInfo.getMeidInfo(this), new HttpCallBack() {
            @Override
            public void success(JSONObject parse) {
                UserInfo userInfo = parse.getObject("userinfo", UserInfo.class);
                myApplication.setUserInfo(userInfo);
                publicunit.bindPushAccount(myApplication);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void error(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls from updating tv_login_getsafecode
        // after the activity is gone.
        timer.cancel();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the translucent status bar each time the screen returns to the foreground, not
        // only in onCreate.
        StatusBarCompat.translucentStatusBar(this, true);
    }

    /**
     * Runs 60 seconds with a tick each second; it is created with the activity, started by the
     * get-code click and cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, e.g. 45300 ms left shows 45.
            tv_login_getsafecode.setText(millisUntilFinished / 1000 + "秒重新获取");
        }

        @Override
        public void onFinish() {
            // This is the only place the get-code control is re-enabled and its label restored.
            tv_login_getsafecode.setEnabled(true);
            tv_login_getsafecode.setText("获取验证码");
        }
    };
}
