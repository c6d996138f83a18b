package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the wallet; a plain screen, its content not in this project.
 */
public class MyCertificateActivity extends AppCompatActivity {
}
