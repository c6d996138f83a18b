/*
 * Drives MainActivity against the Backend, seeded fresh for each test, and checks what it shows
 * for logged-out and seeded users. The checks cover the wallet tab and its badges, the cached
 * cards and banners, the message read state, the dialogs that gate the payment button by profile
 * status, the certification prompt and the update offer. Private fields are read by name through
 * ReflectionHelpers, and dialogs are found as ShadowDialog's latest dialog. Host's waitFor and
 * click run the main looper until the Backend's answers have been handled.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.br.welviza.activity.InputMoneyActivity;
import com.br.welviza.activity.MainActivity;
import com.br.welviza.activity.MyCertificateActivity;
import com.br.welviza.appconfig.Constant;
import com.br.welviza.appconfig.SPConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends Host {

    /**
     * Sets both static MyApp flags before each test; theNewDataStatusDecidesTheCertificationPrompt
     * sets the opposite pair to reach its prompt.
     */
    @Before
    public void noPrompts() {
        MyApp.isDiglog = true;
        MyApp.isDiglog2 = false;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that holds at once still idles the main looper one round, running what setup
        // posted.
        waitFor(() -> true);
        return activity;
    }

    /**
     * badge is the name of a MainActivity field, badgeItem or newsBadgeItem here, read
     * reflectively.
     */
    static boolean hidden(MainActivity activity, String badge) {
        return ((BadgeItem) ReflectionHelpers.getField(activity, badge)).isHidden();
    }

    /**
     * Only the content of the most recent dialog is read, so the text of an earlier dialog is
     * never seen here.
     */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content));
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    private SPConfig sp() {
        return SPConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedOutShowsTheWalletWithoutBadges() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.wallet_pager).isShown());
        assertTrue(((Fragment) ReflectionHelpers.getField(activity, "newsFrag")).isHidden());
        assertFalse(activity.findViewById(R.id.toolbar_left_text).isShown());
        assertTrue(hidden(activity, "badgeItem"));
        assertTrue(hidden(activity, "newsBadgeItem"));
        // Tapping the account entry while logged out shows the login-required dialog instead of
        // opening a screen.
        click(activity, R.id.wellet_myzh);
        assertEquals("请先登录", dialogText());
    }

    @Test
    public void seededUserCachesCardsAndBannersAndKeepsMessages() {
        loginAs("13800000001");
        MainActivity activity = start();
        // The wait ends once both the bank cards and the banner data are cached in SPConfig.
        waitFor(() -> sp().getUserBank().getList() != null && sp().getAD_Data() != null);
        assertEquals(2, sp().getUserBank().getList().size());
        assertEquals("新人活动", sp().getAD_Data().getList().get(0).getName());
        assertFalse(hidden(activity, "badgeItem"));

        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar_container);
        bar.selectTab(1);
        // Selecting the second tab must clear the first badge.
        waitFor(() -> hidden(activity, "badgeItem"));
        bar.selectTab(2);
        waitFor(() -> true);
        click(activity, R.id.toolbar_right);
        // The toolbar's right button on the third tab must empty the Backend's messages and mark
        // them read in SPConfig.
        waitFor(() -> backend.list("messages").size() == 0 && sp().isRead());

        bar.selectTab(0);
        JsonObject message = new JsonObject();
        message.addProperty("uid", "1");
        message.addProperty("title", "收款到账");
        message.addProperty("content", "您有一笔新的收款");
        message.addProperty("time", "2026-12-02 10:00");
        backend.list("messages").add(message);
        backend.lastParams.clear();
        // After a new message is added, the MY_INCOME broadcast must bring back the news badge and
        // clear the read flag.
        activity.sendBroadcast(new Intent(Constant.MY_INCOME));
        waitFor(() -> !hidden(activity, "newsBadgeItem"));
        assertFalse(sp().isRead());
    }

    @Test
    public void statusGatesThePaymentButtons() {
        loginAs("13800000001");
        MainActivity activity = start();
        // Each row holds status, taste_status and the expected dialog text. An empty text means
        // the tap opens InputMoneyActivity with pay_type "2". For example, status "3" shows the
        // audit_memo itself as the text.
        String[][] cases = {
                {"1", "1", ""},
                {"0", "1", "您的资料正在审核中，请耐心等待"},
                {"-1", "1", "您的账号已冻结，请联系客服"},
                {"2", "0", "您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？"},
                {"2", "1", ""},
                {"4", "0", "请完善基本信息"},
                {"3", "1", "资料不清晰"},
        };
        for (String[] c : cases) {
            JsonObject profile = backend.user("13800000001").getAsJsonObject("profile");
            profile.addProperty("status", c[0]);
            profile.addProperty("taste_status", c[1]);
            profile.addProperty("audit_memo", "资料不清晰");
            // Storing the login again puts the edited profile into SPConfig, where the tap reads
            // it.
            loginAs("13800000001");
            // The previous latest dialog is kept so that a dialog new to this row can be told
            // apart from the last row's.
            Dialog before = ShadowDialog.getLatestDialog();
            click(activity, R.id.wellet_smf);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (c[2].isEmpty()) {
                assertEquals(InputMoneyActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("2", next.getStringExtra("pay_type"));
            } else {
                assertTrue(next == null && ShadowDialog.getLatestDialog() != before);
                // The status value is the assertion message, so a failing row names its case.
                assertEquals(c[0], c[2], dialogText());
            }
        }
        // The last row's dialog is still the latest, and its confirm must open
        // MyCertificateActivity.
        confirm();
        assertEquals(MyCertificateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewDataStatusDecidesTheCertificationPrompt() {
        // The reversed flags let the prompt appear at start with no tap; status "2" with
        // status_data_new.info "0" selects the certification text.
        MyApp.isDiglog = false;
        MyApp.isDiglog2 = true;
        JsonObject profile = backend.user("13800000001").getAsJsonObject("profile");
        profile.addProperty("status", "2");
        profile.getAsJsonObject("status_data_new").addProperty("info", "0");
        loginAs("13800000001");
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", dialogText());
    }

    @Test
    public void aNewerReleaseOffersItsDownload() {
        // With the stored release at version_code "2", start-up shows the release notes in a
        // dialog, and confirming starts ACTION_VIEW on the download URL.
        backend.store.getAsJsonObject("release").addProperty("version_code", "2");
        MainActivity activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("修复已知问题", dialogText());
        confirm();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18080/download/app.apk"), view.getData());
    }
}
