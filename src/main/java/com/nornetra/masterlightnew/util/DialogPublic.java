package com.nornetra.masterlightnew.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A loading dialog: a spinner and a message, not cancellable by the user.
 */
public class DialogPublic {
    private MaterialDialog loadingDialog;

    public void showLoadingDialog(Context context, String message) {
        loadingDialog = new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
