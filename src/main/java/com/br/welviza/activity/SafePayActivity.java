package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened after the bank card step when zmrz_auth is "1"; a plain screen, its content not in this project.
 */
public class SafePayActivity extends AppCompatActivity {
}
