package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the user's own screens; a plain screen, its content not in this project.
 */
public class ChangePwdActivity extends AppCompatActivity {
}
