/*
 * Request callback: subclasses must handle a parsed JSON success or an error message, while the
 * start and end hooks do nothing by default.
 */
package com.nornetra.masterlightnew.http;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * 功能：数据请求回调抽象类
 *
 */
public abstract class HttpCallBack {

    public Type mType;

    public void start() {
    }

    public abstract void success(JSONObject result);

    public abstract void error(String errorMsg);

    public void end() {
    }
}
