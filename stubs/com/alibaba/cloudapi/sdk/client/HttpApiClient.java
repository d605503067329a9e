package com.alibaba.cloudapi.sdk.client;

/**
 * Stand-in for the one class of the API gateway SDK that the served sdk-core-java lacks: it hands
 * every call on to the OkHttp client that package serves.
 */
public class HttpApiClient extends OkHttp3Client {
}
