package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened after the bank card step when zmrz_auth is "1"; its content lies outside this app's jobs.
 */
public class SafePayActivity extends AppCompatActivity {
}
