package com.br.welviza.activity;

/**
 * The backend's page for changing the settlement card or the phone, shown like MyWeiViewActivity.
 */
public class ChangeBankWebViewActivity extends MyWeiViewActivity {
}
