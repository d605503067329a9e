/*
 * A MaterialDialog subclass that takes its builder unchanged and enlarges the dialog's text each
 * time the dialog is shown.
 */
package com.nornetra.masterlightnew.custom;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

//这是一个自定义弹出提示框
public class MainDialogPrompt extends MaterialDialog {
    public MainDialogPrompt(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        // The sizes are set after super.show(): content text 20, and both the positive and
        // negative buttons 18, in TextView's default sp units.
        super.show();
        this.getContentView().setTextSize(20);
        getActionButton(DialogAction.POSITIVE).setTextSize(18);
        getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }
}
