/*
 * Opens index.html at the route for a forgotten password or for registration, and hands any
 * activity result back to that page.
 */
package com.nornetra.masterlightnew.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The web screen for registering (type 2) or a forgotten password (type 1).
 */
public class UserRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 opens "#/forgetPassword". Any other value, including a missing extra (default 2),
        // opens "#/register".
        openPage(2, INDEX_URL + (getIntent().getIntExtra("type", 2) == 1 ? "#/forgetPassword" : "#/register"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No OssType on this screen, so picture answers carry a null OssType.
        returnPageResult(requestCode, resultCode, data, null);
    }
}
