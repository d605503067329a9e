/*
 * Client for a bank-card OCR endpoint, built on the cloud API SDK's HttpApiClient and shared
 * through one static instance. The overridden init fixes HTTPS and this host. Both request methods
 * POST raw body bytes to the same path: one is asynchronous and the other blocks.
 */
package com.nornetra.masterlightnew.http;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

public class HttpsApiClient_bank extends HttpApiClient {

    public static final String HOST = "yhk.market.alicloudapi.com";

    /**
     * Created when the class loads, so getInstance returns the same object to every caller.
     */
    static HttpsApiClient_bank instance = new HttpsApiClient_bank();

    public static HttpsApiClient_bank getInstance(){
        return instance;
    }
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        //设置请求的协议
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        //设置请求的Host，域名或IP
        httpClientBuilderParams.setHost(HOST);
        // Scheme and host are set before delegating, so the base client is built with them
        // whatever the caller passed.
        super.init(httpClientBuilderParams);
    }
    public  void  bank_Ocr(byte[] objectBody,ApiCallback callback){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY, "/rest/160601/ocr/ocr_bank_card.json", objectBody);
        // Returns at once, and the response or failure goes to callback.
        sendAsyncRequest(request, callback);
    }

    /**
     * 同步调用接口
     */
    public   ApiResponse bank_Ocr_syncMode(byte[] objectBody){
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY, "/rest/160601/ocr/ocr_bank_card.json", objectBody);
        // Blocks the calling thread until the response arrives.
        return sendSyncRequest(request);
    }
}
