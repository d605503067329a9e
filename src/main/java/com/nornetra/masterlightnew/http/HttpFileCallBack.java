/*
 * File transfer callback: subclasses receive the saved file, integer progress or an error message,
 * while the start and end hooks do nothing by default.
 */
package com.nornetra.masterlightnew.http;

import java.io.File;

/**
 * 功能：上传下载数据的回调抽象类
 *
 */
public abstract class HttpFileCallBack {
    public void start() {
    }
    //下载完成成功回调返回保存的文件
    public abstract void success(File result);
    //进度回调
    public  abstract void progress(int progress);
    //下载失败的回调
    public abstract void  error(String errorMsg);


    public void end() {
    }
}
