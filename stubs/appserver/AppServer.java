package appserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Small working replacement for the app's server, which can't be had. It speaks the protocol of
 * api.UserLoginApi (form POSTs to /api/NAME, JSON answers with "success" and "message") for the
 * users of a seeded file (id,mobile,password a line): login checks the password; loginsend issues
 * a code and "sends" it by writing it to the log (the SMS gateway's stand-in); mobileLogin checks
 * that code; both logins answer userinfo with a token it issues; describeVerifyToken answers a
 * verify token only for such a token; latestVersion names the newest app and /apk/ serves its file.
 * Start: mvn -q compile exec:java -Dexec.mainClass=appserver.AppServer [-Dexec.arguments=PORT,USERS_FILE]
 */
public class AppServer {
    private static final Logger LOG = Logger.getLogger("appserver");
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private String latestVersion = "2";

    public AppServer(int port, String usersFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(usersFile))) {
            String[] user = line.split(",");
            if (!line.startsWith("#") && user.length == 3) {
                users.put(user[1].trim(), new String[]{user[0].trim(), user[2].trim()});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::api);
        // The upgrade's file: 128 KB of placeholder bytes with a Content-Length.
        server.createContext("/apk/", exchange -> send(exchange, "application/vnd.android.package-archive", new byte[128 * 1024]));
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8686,
                args.length > 1 ? args[1] : "stubs/appserver/users.txt");
        server.start();
        LOG.info("app server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The version that latestVersion names (a number compared with the app's versionCode). */
    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String mobile = form.getOrDefault("mobile", "");
        String[] user = users.get(mobile);
        JSONObject answer = new JSONObject();
        switch (exchange.getRequestURI().getPath().substring("/api/".length())) {
            case "loginsend":
                if (user == null) {
                    answer.put("message", "该手机号未注册");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                LOG.info("SMS to " + mobile + ": 验证码 " + code);
                answer.put("success", true);
                break;
            case "login":
                if (user == null || !user[1].equals(form.get("password"))) {
                    answer.put("message", "手机号或密码错误");
                    break;
                }
                answer.put("success", true);
                answer.put("userinfo", userInfo(user[0], mobile));
                break;
            case "mobileLogin":
                String issued = codes.get(mobile);
                if (user == null || issued == null || !issued.equals(form.get("code"))) {
                    answer.put("message", "验证码错误");
                    break;
                }
                codes.remove(mobile);
                answer.put("success", true);
                answer.put("userinfo", userInfo(user[0], mobile));
                break;
            case "describeVerifyToken":
                if (!tokens.contains(form.get("token"))) {
                    answer.put("message", "登录已失效，请重新登录");
                    break;
                }
                JSONObject data = new JSONObject();
                data.put("verifyToken", UUID.randomUUID().toString());
                answer.put("success", true);
                answer.put("data", data);
                break;
            case "latestVersion":
                JSONObject version = new JSONObject();
                version.put("version", latestVersion);
                version.put("versionname", "1." + latestVersion);
                version.put("upgrade", "1");
                version.put("introduction", "修复已知问题");
                version.put("url", "http://127.0.0.1:" + getPort() + "/apk/masterlight.apk");
                answer.put("success", true);
                answer.put("data", version);
                break;
            default:
                answer.put("message", "未知接口");
        }
        answer.putIfAbsent("success", false);
        send(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject userInfo(String id, String mobile) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject userInfo = new JSONObject();
        userInfo.put("id", id);
        userInfo.put("mobile", mobile);
        userInfo.put("token", token);
        return userInfo;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
