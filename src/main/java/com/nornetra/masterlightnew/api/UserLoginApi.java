/*
 * Each public method names a server path and its form fields, and post does the rest. It reads the
 * server address, builds the form on a new thread, POSTs it and reads the whole answer. It then
 * posts the outcome to the main thread. The caller's HttpCallBack gets exactly one of success or
 * error.
 */
package com.nornetra.masterlightnew.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The app server's user calls: form-encoded POSTs to the address in the string server_url, which
 * the "server" key of the nornetra_config preferences overrides. The answer is JSON; its
 * "success" decides between success(answer) and error(its "message"), both on the main thread.
 */
public class UserLoginApi {

    //发送验证码
    public void loginsend(Context context, String mobile, String type, String client, HttpCallBack callBack) {
        post(context, "loginsend", callBack, "mobile", mobile, "type", type, "client", client);
    }

    //密码登录
    public void login(Context context, String mobile, String password, String meid, HttpCallBack callBack) {
        post(context, "login", callBack, "mobile", mobile, "password", password, "meid", meid);
    }

    //验证码登录
    public void mobileLogin(Context context, String mobile, String code, String meid, HttpCallBack callBack) {
        post(context, "mobileLogin", callBack, "mobile", mobile, "code", code, "meid", meid);
    }

    //实名认证令牌
    public void describeVerifyToken(Context context, String meid, String token, HttpCallBack callBack) {
        post(context, "describeVerifyToken", callBack, "meid", meid, "token", token);
    }

    //最新版本
    public void latestVersion(Context context, HttpCallBack callBack) {
        // No fields, so the POST body is empty.
        post(context, "latestVersion", callBack);
    }

    private void post(Context context, final String path, final HttpCallBack callBack, final String... params) {
        // Read on each call, so a changed "server" preference applies to the next request.
        final String server = context.getSharedPreferences("nornetra_config", Context.MODE_PRIVATE)
                .getString("server", context.getString(R.string.server_url));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = null;
                String failure;
                try {
                    StringBuilder form = new StringBuilder();
                    // params alternate name and value. A null value is sent as empty, and a
                    // trailing unpaired name is dropped. For example, ("mobile","138","type",null)
                    // gives "mobile=138&type=". Only values are URL-encoded.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                    }
                    // The path is appended directly, so the address must end with "/".
                    HttpURLConnection con = (HttpURLConnection) new URL(server + "api/" + path).openConnection();
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(20000);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = con.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Status 400 and above reads the error stream, so a JSON error body still
                    // supplies its "message".
                    InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    answer = JSON.parseObject(body.toString("UTF-8"));
                    // Kept even when success is true, but only used on the error path.
                    failure = answer.getString("message");
                } catch (Exception e) {
                    // Any failure, including a connection error, a timeout or an answer that is
                    // not a JSON object, gives this message.
                    failure = "网络连接失败：" + e.getMessage();
                }
                final JSONObject result = answer;
                final String message = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null answer or a missing or false "success" goes to error.
                        if (result != null && result.getBooleanValue("success")) {
                            callBack.success(result);
                        } else {
                            callBack.error(message);
                        }
                    }
                });
            }
        }.start();
    }
}
