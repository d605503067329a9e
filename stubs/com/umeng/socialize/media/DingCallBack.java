package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Plain stand-in for the share SDK's DingTalk callback screen (not served): an empty Activity.
 */
public class DingCallBack extends Activity {
}
