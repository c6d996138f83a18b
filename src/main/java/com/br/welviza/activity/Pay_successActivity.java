/*
 * Builds its view in code as a single centred text, with no layout file; when "money" is missing,
 * string joining shows "null" after the sign.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 支付成功: shows the paid amount (extra "money").
 */
public class Pay_successActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("支付成功\n￥ " + getIntent().getStringExtra("money"));
        setContentView(textView);
    }
}
