package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened with extra "download_url" after a merchant's photos are submitted; a plain screen, its
 * content not in this project.
 */
public class DownloadYundianmengActivity extends AppCompatActivity {
}
