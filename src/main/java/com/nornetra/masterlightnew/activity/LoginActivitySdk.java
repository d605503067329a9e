/*
 * Shows a plain text screen naming the order the user asks customer service about, taken from the
 * "orderInfo" extra.
 */
package com.nornetra.masterlightnew.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The customer-service screen: shows the order that the user asks about.
 */
public class LoginActivitySdk extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView orderView = new TextView(this);
        orderView.setPadding(48, 96, 48, 48);
        orderView.setTextSize(16);
        // When the extra is absent, string concatenation prints the word null after the label.
        orderView.setText("联系客服\n\n咨询的订单：\n" + getIntent().getStringExtra("orderInfo"));
        setContentView(orderView);
    }
}
