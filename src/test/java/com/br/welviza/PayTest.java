/*
 * Tests OnePayActivity's card payment with an SMS code against the Backend. Opening an order loads
 * the bank list and the user's identity. Asking for a code checks the form in a fixed order and
 * sends pay/send_code, and paying with the right code marks the order paid and opens
 * Pay_successActivity. The failure cases are a wrong code, a card number the Backend refuses, an
 * unknown order, a failing bank-list request and no network. Fields are filled through
 * RegisterTest.type, and results are read from the Backend's codes, lastParams and orders.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.br.welviza.activity.OnePayActivity;
import com.br.welviza.activity.Pay_successActivity;
import com.br.welviza.appconfig.SPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends Host {

    /**
     * The seeded order number; the Backend stores the sent code in codes under this key.
     */
    private static final String SN = "P20261201001";

    /**
     * Each start logs in the seeded user first and passes sn with a fixed amount of 100.00.
     */
    private OnePayActivity start(String sn) {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnePayActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("money", "100.00");
        return Robolectric.buildActivity(OnePayActivity.class, intent).setup().get();
    }

    private OnePayActivity open() {
        OnePayActivity activity = start(SN);
        // The first bank's name appears only once the bank list has arrived, so open returns after
        // that request.
        waitFor(() -> "工商银行".equals(value(activity, R.id.pay_text_bank_name)));
        return activity;
    }

    static String value(OnePayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void fill(OnePayActivity activity, String card, String time, String cvv, String tel) {
        RegisterTest.type(activity, R.id.pay_edit_bank, card);
        RegisterTest.type(activity, R.id.pay_edit_time, time);
        RegisterTest.type(activity, R.id.pay_edit_cvv, cvv);
        RegisterTest.type(activity, R.id.pay_edit_tel, tel);
    }

    /** Asks for the SMS code, with the second bank picked from the popup or the first as shown. */
    private String askCode(OnePayActivity activity, boolean pick) {
        if (pick) {
            click(activity, R.id.pay_text_bank_name);
            // The bank picker is a popup window whose content is a ListView; clicking position 1
            // picks the second bank.
            ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            banks.performItemClick(null, 1, 1);
            assertEquals("招商银行", value(activity, R.id.pay_text_bank_name));
        }
        fill(activity, "6225880000000001", "1228", "123", "13800000001");
        // The toast is checked right after the tap, before the request is answered; the code is in
        // backend.codes only once the request has arrived.
        click(activity, R.id.confirmation_code_tv);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        waitFor(() -> backend.codes.containsKey(SN));
        assertEquals(pick ? "CMB" : "ICBC", backend.lastParams.get("pay/send_code").get("bankCode"));
        // card_no carries the ID number shown in the form, not the bank card number.
        assertEquals("110101199001011234", backend.lastParams.get("pay/send_code").get("card_no"));
        return backend.codes.get(SN);
    }

    @Test
    public void paysAnOrderWithTheSmsCode() {
        OnePayActivity activity = open();
        assertEquals("认证支付", value(activity, R.id.toolbar_title));
        assertEquals("￥ 100.00", value(activity, R.id.pay_text_money));
        assertEquals("110101199001011234", value(activity, R.id.pay_edit_idcart));
        // The code the Backend stored is typed in, and paying finishes the activity once the
        // Backend accepts it.
        RegisterTest.type(activity, R.id.confirmation_et, askCode(activity, true));
        click(activity, R.id.pay_text_pay);
        waitFor(activity::isFinishing);
        assertEquals("1", backend.list("orders").get(0).getAsJsonObject().get("status").getAsString());
        // A successful payment also sets is_pay to "1" in the stored user profile.
        assertEquals("1", SPConfig.getInstance(activity).getUserInfo().getProfile().getIs_pay());
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pay_successActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("100.00", success.getStringExtra("money"));
    }

    @Test
    public void aWrongCodeKeepsTheScreen() {
        OnePayActivity activity = open();
        String code = askCode(activity, false);
        // Picks a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        RegisterTest.type(activity, R.id.confirmation_et, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.pay_text_pay);
        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());
        assertEquals("0", backend.list("orders").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aRefusedCodeStopsTheCountdown() throws InterruptedException {
        OnePayActivity activity = open();
        fill(activity, "12345", "1228", "123", "13800000001");
        click(activity, R.id.confirmation_code_tv);
        // "12345" passes the screen's own card check, but the Backend refuses it with this
        // message.
        waitForToast("信用卡号错误");
        // The sleep leaves time for a countdown tick to be posted; after idling, the button must
        // still show its initial text.
        Thread.sleep(1500);
        waitFor(() -> true);
        assertEquals("获取验证码", value(activity, R.id.confirmation_code_tv));
    }

    @Test
    public void aFailedBankListIsToldAndClosesTheDialog() {
        // An unknown order number gets an error answer, whose message is toasted, and the loading
        // dialog is closed.
        start("P404");
        waitForToast("订单不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without its orders the stand-in fails and closes the connection unanswered.
        backend.store.remove("orders");
        // This request fails without an answer, giving the generic failure toast; with no banks
        // loaded, tapping the bank name leaves it empty.
        OnePayActivity failed = start(SN);
        waitForToast("网络请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(failed, R.id.pay_text_bank_name);
        assertEquals("", value(failed, R.id.pay_text_bank_name));
    }

    @Test
    public void cardChecksRunInOrder() {
        OnePayActivity activity = open();
        String name = value(activity, R.id.pay_edit_name);
        String idcard = value(activity, R.id.pay_edit_idcart);
        // Each row is card, expiry, CVV, phone, name, ID number and the expected toast. Each row
        // makes valid only the fields checked before its target, so the toasts prove the order:
        // card, name, ID, phone, expiry, CVV.
        Object[][] steps = {
                {"", "", "", "", name, idcard, "请输入正确银行卡号"},
                {"6225880000000001", "", "", "", "", idcard, "请输入正确姓名"},
                {"6225880000000001", "", "", "", name, "", "请输入正确身份证号"},
                {"6225880000000001", "", "", "1380000", name, idcard, "请输入正确手机号"},
                {"6225880000000001", "12", "", "13800000001", name, idcard, "请输入正确有效期"},
                {"6225880000000001", "1228", "12", "13800000001", name, idcard, "请输入正确CVV2码"},
        };
        for (Object[] step : steps) {
            fill(activity, (String) step[0], (String) step[1], (String) step[2], (String) step[3]);
            ((TextView) activity.findViewById(R.id.pay_edit_name)).setText((String) step[4]);
            ((TextView) activity.findViewById(R.id.pay_edit_idcart)).setText((String) step[5]);
            click(activity, R.id.confirmation_code_tv);
            assertEquals(step[6], ShadowToast.getTextOfLatestToast());
        }
        fill(activity, "6225880000000001", "1228", "123", "13800000001");
        // With no active network the screen stops before any request is sent, so no code is
        // stored.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        click(activity, R.id.confirmation_code_tv);
        assertEquals("网络没有连接", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.codes.containsKey(SN));
    }
}
