package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the user's own screens; its content lies outside this app's jobs.
 */
public class AddCardActivity extends AppCompatActivity {
}
