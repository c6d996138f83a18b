/*
 * Tests the merchant hierarchy screens against the seeded merchants: the level list with its
 * total, the status tabs of one level, the search form with its result list, and the expired-login
 * path. levelIntent builds the extras that MyMerchantNextActivity and MyMerchantSearchActivity
 * read. Rows are compared as their joined texts through Host.row and Host.text.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.br.welviza.activity.LoginActivity;
import com.br.welviza.activity.MyMerchantActivity;
import com.br.welviza.activity.MyMerchantNextActivity;
import com.br.welviza.activity.MyMerchantSearchActivity;
import com.br.welviza.activity.MyMerchantSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest extends Host {

    /**
     * The same lfid goes in as both lfid and level, with a fixed title; the tests shown pass only
     * "1".
     */
    static Intent levelIntent(Class<?> cls, String lfid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("lfid", lfid);
        intent.putExtra("level", lfid);
        intent.putExtra("title", "普通会员");
        return intent;
    }

    @Test
    public void levelsWithTotalOpenTheirMerchants() {
        loginAs("13800000001");
        MyMerchantActivity activity = Robolectric.buildActivity(MyMerchantActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mymerchant_recyclerView);
        // The wait ends once the adapter holds four items. Row 1 is the level checked below, and
        // row 3 is one with no direct merchants.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("商户总数：6", ((TextView) activity.findViewById(R.id.mymerchantheadview_total)).getText().toString());
        assertEquals("普通会员 5", text(row(list, 1)));

        // A level with merchants opens MyMerchantNextActivity carrying its lfid, level and title;
        // tapping row 3 only shows a toast.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMerchantNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("lfid"));
        assertEquals("1", next.getStringExtra("level"));
        assertEquals("普通会员", next.getStringExtra("title"));

        row(list, 3).performClick();
        assertEquals("此等级无直接下级商户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusTabsListTheirMerchants() {
        loginAs("13800000001");
        MyMerchantNextActivity activity = Robolectric.buildActivity(MyMerchantNextActivity.class, levelIntent(MyMerchantNextActivity.class, "1")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.mymerchantnext_tablayout);
        // The tab titles in their expected order: all, then the four statuses.
        String[] titles = {"全部", "已认证", "审核中", "未完善", "未通过"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ((ViewPager) activity.findViewById(R.id.mymerchantnext_viewpager)).setCurrentItem(1);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so the
        // second page's fragment is found once the pager has created it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mymerchantnext_viewpager + ":1") != null);
        Fragment certified = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mymerchantnext_viewpager + ":1");
        // The fragment's root view is the list itself.
        RecyclerView list = (RecyclerView) certified.getView();
        // Two level-1 merchants are certified; each row joins name, phone number and status text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("东城便利店 13700000001 已认证", text(row(list, 0)));
        assertEquals("朝阳花店 13700000005 已认证", text(row(list, 1)));
    }

    @Test
    public void searchNeedsOneFieldAndFindsByName() {
        loginAs("13800000001");
        MyMerchantSearchActivity activity = Robolectric.buildActivity(MyMerchantSearchActivity.class, levelIntent(MyMerchantSearchActivity.class, "1")).setup().get();
        // With every field empty the search stops at a toast and starts nothing.
        click(activity, R.id.search_mer_btn);
        assertEquals("请至少输入一项查找信息", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.input_name_et)).setText("城");
        click(activity, R.id.search_mer_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started activities, so the intent from the search is fed to a
        // new result activity here.
        MyMerchantSearchResultActivity result = Robolectric.buildActivity(MyMerchantSearchResultActivity.class, intent).setup().get();
        RecyclerView list = result.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The name fragment matches four merchants, and the fourth row begins with the expected
        // name.
        assertTrue(text(row(list, 3)).startsWith("北城书店"));
    }

    @Test
    public void anExpiredLoginOpensTheLoginDialog() {
        loginAs("13800000001");
        // With the Backend's tokens cleared, the stored login fails on the first request, which
        // shows the expired-login toast and a dialog whose confirm opens LoginActivity.
        backend.tokens.clear();
        MyMerchantActivity activity = Robolectric.buildActivity(MyMerchantActivity.class).setup().get();
        waitForToast("登录失效");
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm);
        confirm.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
