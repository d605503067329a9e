/*
 * Adds no behaviour of its own; everything comes from the library's ShareCallbackActivity.
 */
package com.nornetra.masterlightnew.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
