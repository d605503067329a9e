/*
 * Turns a camera photo into a bank-card number. It starts the camera, reads the photo file it
 * wrote, and sends the photo base64-encoded in a JSON body to the OCR client. It unwraps the card
 * number from the answer and finishes with it as the result. The photo file from
 * BaseActivity.photoFile links the camera request to the read that follows.
 */
package com.nornetra.masterlightnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornetra.masterlightnew.http.HttpsApiClient_bank;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a bank card: a photo of the phone's camera app goes to the bank-card OCR API; the card
 * number goes back as the extra "bankCard", and a failed call or no number gives RESULT_CANCELED.
 */
public class ScanCamera extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes into photoFile(). Its result arrives in onActivityResult below with
        // request code 1.
        takePhoto(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null on a cancel or an unreadable file, and the screen then closes.
        byte[] photo = null;
        try {
            if (resultCode == RESULT_OK) {
                photo = Files.readAllBytes(photoFile().toPath());
            }
        } catch (IOException e) {
            // No photo was taken.
        }
        if (photo == null) {
            // With no setResult, the caller receives RESULT_CANCELED.
            finish();
            return;
        }
        // The API's request: {"inputs":[{"image":{"dataType":50,"dataValue":"<base64>"}}]}
        JSONObject image = new JSONObject();
        image.put("dataType", 50);
        // NO_WRAP keeps the base64 free of line breaks inside the JSON string.
        image.put("dataValue", Base64.encodeToString(photo, Base64.NO_WRAP));
        JSONObject input = new JSONObject();
        input.put("image", image);
        JSONObject body = new JSONObject();
        body.put("inputs", new Object[]{input});
        // The callbacks may arrive off the main thread, so both go through returnCardNumber.
        HttpsApiClient_bank.getInstance().bank_Ocr(body.toJSONString().getBytes(), new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                returnCardNumber(null);
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                String cardNumber = null;
                try {
                    // Answer: {"outputs":[{"outputValue":{"dataValue":"{\"success\":true,\"card_num\":\"...\"}"}}]}
                    JSONObject value = JSON.parseObject(JSON.parseObject(new String(response.getBody(), "UTF-8"))
                            .getJSONArray("outputs").getJSONObject(0).getJSONObject("outputValue").getString("dataValue"));
                    // success false or absent leaves cardNumber null.
                    if (value.getBooleanValue("success")) {
                        cardNumber = value.getString("card_num");
                    }
                } catch (Exception e) {
                    // Not the API's answer (an error page of the gateway): no number.
                }
                returnCardNumber(cardNumber);
            }
        });
    }

    /**
     * Sets RESULT_OK with "bankCard" only for a number. It finishes on the main thread either way.
     */
    private void returnCardNumber(final String cardNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cardNumber != null) {
                    setResult(RESULT_OK, new Intent().putExtra("bankCard", cardNumber));
                }
                finish();
            }
        });
    }
}
