package com.nornetra.masterlightnew.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 钉钉返回第三开发者APP时进入的Activity类
 */
public class DDShareActivity extends DingCallBack {
}
