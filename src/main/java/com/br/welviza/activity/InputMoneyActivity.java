package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the wallet; its content lies outside this app's jobs.
 */
public class InputMoneyActivity extends AppCompatActivity {
}
