/*
 * Robolectric tests that drive the account screens against the backend object inherited from Host.
 * Each test logs in, builds an activity with setup(), clicks views by id, and then checks visible
 * text, started intents, local storage, and the parameters and user records the backend has
 * recorded. Effects that follow a request are awaited with waitFor or waitForToast before they are
 * asserted.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.br.welviza.activity.AddCardActivity;
import com.br.welviza.activity.LoginActivity;
import com.br.welviza.activity.MoreSetActivity;
import com.br.welviza.activity.MyCardActivity;
import com.br.welviza.activity.MyInfoActivity;
import com.br.welviza.activity.MyWxCodeActivity;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.bean.BankCardModelBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host {

    /**
     * Reads stored login and card data through SPConfig, using the application context.
     */
    private SPConfig sp() {
        return SPConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splitNoticeSwitchReachesTheBackendAndLogoutClearsTheLogin() {
        loginAs("13800000001");
        MoreSetActivity activity = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        // The version label is checked straight after setup(), before any interaction.
        assertEquals("当前版本：V1.0", ((TextView) activity.findViewById(R.id.moreset_bbh)).getText().toString());
        // The first tap turns the split notice off. The request carries notice_auth "0" and type
        // "1", and the user's split_notice becomes "0".
        click(activity, R.id.moreset_frts);
        waitForToast("设置成功");
        assertEquals("0", backend.lastParams.get("user/notice").get("notice_auth"));
        assertEquals("1", backend.lastParams.get("user/notice").get("type"));
        assertEquals("0", backend.user("13800000001").getAsJsonObject("profile").get("split_notice").getAsString());
        // A second tap turns the notice back on; the backend record is polled until it reads "1".
        click(activity, R.id.moreset_frts);
        waitFor(() -> "1".equals(backend.user("13800000001").getAsJsonObject("profile").get("split_notice").getAsString()));

        // Logout goes through the confirm dialog. Confirming clears the stored user, sets the push
        // alias to empty while keeping its two tags, opens the login screen and finishes this
        // activity.
        click(activity, R.id.moreset_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertNull(sp().getUserInfo());
        SharedPreferences push = activity.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertEquals("", push.getString("alias", null));
        assertEquals(new HashSet<>(Arrays.asList("代理", "已开通")), push.getStringSet("tags", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardsFromTheCacheAddGatedByStatusReloadOnResult2() {
        loginAs("13800000001");
        // Three cached cards fill the list, so the first count comes from storage before any reply
        // arrives.
        sp().saveUserBank(new Gson().fromJson("{\"list\":[{\"bank_name\":\"A\"},{\"bank_name\":\"B\"},{\"bank_name\":\"C\"}]}", BankCardModelBean.DataBean.class));
        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // With cards present, the main add button is hidden and mycard_bt1 adds instead. For this
        // user, the add screen receives can="1".
        assertEquals(View.GONE, activity.findViewById(R.id.mycard_bt).getVisibility());
        click(activity, R.id.mycard_bt1);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCardActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("can"));

        // Result code 2 from the add screen triggers a reload. The backend's two cards replace the
        // three cached ones, and the main add button shows again.
        shadowOf(activity).receiveResult(add, 2, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mycard_bt).getVisibility());
        assertEquals("工商银行 6222 **** **** 0001", text(row(list, 0)));

        // Setting the backend status to "2" and logging in again refreshes the stored profile. The
        // add button then starts nothing and shows the refusal dialog for missing real-name
        // certification.
        backend.user("13800000001").getAsJsonObject("profile").addProperty("status", "2");
        loginAs("13800000001");
        click(activity, R.id.mycard_bt);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("未通过实名认证，不能进行绑卡操作", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
    }

    @Test
    public void myInfoShowsTheStoredProfile() {
        loginAs("13800000001");
        // Every field is read from the stored profile. The toolbar shows a back label, and tapping
        // it finishes the activity.
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.myinfo_zh)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.myinfo_name)).getText().toString());
        assertEquals("110101199001011234", ((TextView) activity.findViewById(R.id.myinfo_num)).getText().toString());
        assertEquals("6222020000000000001", ((TextView) activity.findViewById(R.id.myinfo_card)).getText().toString());
        assertEquals("北京分行", ((TextView) activity.findViewById(R.id.myinfo_bankaddress)).getText().toString());
        assertTrue(activity.findViewById(R.id.toolbar_left_text).isShown());
        assertEquals("返回", text(activity.findViewById(R.id.toolbar_back)));
        click(activity, R.id.toolbar_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxCodeIsPickedUploadedAndSaved() {
        loginAs("13800000001");
        MyWxCodeActivity activity = Robolectric.buildActivity(MyWxCodeActivity.class).setup().get();
        // Uploading before any picture is chosen only shows a toast asking for the QR image.
        click(activity, R.id.mywxcode_up);
        assertEquals("请选取微信要上传的微信二维码", ShadowToast.getTextOfLatestToast());

        // A picture file is made available to the picker. Tapping the image view picks it and
        // reveals the preview.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qr.png"));
        click(activity, R.id.mywxcode_img);
        waitFor(() -> activity.findViewById(R.id.mywxcode_imgcode).getVisibility() == View.VISIBLE);
        // This upload sends exactly one file. The backend stores a URL ending in /files/ plus that
        // upload's name, and the stored profile holds the same URL.
        click(activity, R.id.mywxcode_up);
        waitFor(activity::isFinishing);
        assertEquals(1, uploads().size());
        String url = backend.user("13800000001").getAsJsonObject("profile").get("wx_qrcode").getAsString();
        assertTrue(url.endsWith("/files/" + uploads().get(0)));
        assertEquals(url, sp().getUserInfo().getProfile().getWx_qrcode());
    }
}
