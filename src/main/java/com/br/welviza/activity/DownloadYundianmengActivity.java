package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened with extra "download_url" after a merchant's photos are submitted; its content lies
 * outside this app's jobs.
 */
public class DownloadYundianmengActivity extends AppCompatActivity {
}
