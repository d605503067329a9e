package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Plain stand-in for the share SDK's callback screen (not served): an empty Activity.
 */
public class ShareCallbackActivity extends Activity {
}
