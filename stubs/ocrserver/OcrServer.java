package ocrserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Small working replacement for the bank-card OCR API (yhk.market.alicloudapi.com), which can't be
 * had: an HTTPS server that answers POST /rest/160601/ocr/ocr_bank_card.json in that API's format,
 * reading the card number from the posted image with Debian's tesseract. Its certificate is the
 * key entry of a PKCS12 file; the JVM that calls it resolves the host to this machine and trusts
 * that file (see scripts/android-resources.sh and the surefire argLine).
 */
public class OcrServer {
    private final HttpsServer server;

    public OcrServer(int port, String keyStoreFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/rest/160601/ocr/ocr_bank_card.json", this::recognize);
    }

    public static void main(String[] args) throws Exception {
        new OcrServer(443, "target/ocr.p12", "changeit").start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void recognize(HttpExchange exchange) throws IOException {
        JSONObject value = new JSONObject();
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            String image = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("inputs").getJSONObject(0).getJSONObject("image").getString("dataValue");
            String cardNumber = readDigits(Base64.getDecoder().decode(image));
            value.put("success", cardNumber.length() >= 12);
            value.put("card_num", cardNumber);
        } catch (Exception e) {
            status = 400;
            value.put("success", false);
        }
        // {"outputs":[{"outputLabel":"ocr_bank_card","outputValue":{"dataType":50,"dataValue":"<JSON>"}}]}
        JSONObject outputValue = new JSONObject();
        outputValue.put("dataType", 50);
        outputValue.put("dataValue", value.toJSONString());
        JSONObject output = new JSONObject();
        output.put("outputLabel", "ocr_bank_card");
        output.put("outputValue", outputValue);
        JSONObject answer = new JSONObject();
        answer.put("outputs", new Object[]{output});
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readDigits(byte[] image) throws IOException, InterruptedException {
        Path file = Files.createTempFile("card", ".img");
        try {
            Files.write(file, image);
            Process tesseract = new ProcessBuilder("tesseract", file.toString(), "stdout", "--psm", "7",
                    "-c", "tessedit_char_whitelist=0123456789").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            return text.replaceAll("[^0-9]", "");
        } finally {
            Files.delete(file);
        }
    }
}
