package com.br.welviza.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The bank card scanner: camera and card recognition are the device's. On a device it answers result 10011 with StringR (the number), StringBN (the bank), StringCT (the card type), path (the photo) and PicR.
 */
public class GetCreditCardInfoActivity extends AppCompatActivity {
}
