/*
 * Robolectric tests cover the daily profit list and the fee-rate screen against the backend from
 * Host. day(time) opens the profit list for one date and is static so other tests can reuse it.
 * The tests check paging, the empty view's retry, and how tapping a header entry swaps the rate
 * rows.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.br.welviza.activity.MyProfitDayActivity;
import com.br.welviza.activity.MyRateActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfitRateTest extends Host {

    static MyProfitDayActivity day(String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfitDayActivity.class);
        intent.putExtra("time", time);
        return Robolectric.buildActivity(MyProfitDayActivity.class, intent).setup().get();
    }

    @Test
    public void pagesLoadMoreAndRefresh() {
        loginAs("13800000001");
        MyProfitDayActivity activity = day("2026-12-01");
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.myprofitday_recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("分润 1 1.00 08:00", text(row(list, 0)));
        // Load more asks for page 2, which brings two rows: 10 become 12, and the twelfth row is
        // at index 11.
        refresh.autoLoadmore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("分润 12 2.10 19:00", text(row(list, 11)));
        assertEquals("2", backend.lastParams.get("profit/day").get("p"));
        // Refresh asks for page 1 again and replaces the rows, so the count drops back to 10
        // rather than growing.
        refresh.autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", backend.lastParams.get("profit/day").get("p"));
    }

    @Test
    public void anEmptyDayShowsTheEmptyViewThatAsksAgain() {
        loginAs("13800000001");
        MyProfitDayActivity activity = day("2026-12-02");
        RecyclerView list = activity.findViewById(R.id.myprofitday_recyclerView);
        waitForToast("查无数据");
        assertEquals("暂无数据，点击重试", text(row(list, 0)));
        // Clearing lastParams means the wait below can only be satisfied by the request the retry
        // tap makes.
        backend.lastParams.clear();
        row(list, 0).performClick();
        waitFor(() -> backend.lastParams.containsKey("profit/day"));
        assertEquals("1", backend.lastParams.get("profit/day").get("p"));
    }

    @Test
    public void tappingAFeeEntrySwitchesTheRows() {
        loginAs("13800000001");
        MyRateActivity activity = Robolectric.buildActivity(MyRateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myrate_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("费率 0.55%", text(row(list, 1)));
        RecyclerView head = activity.findViewById(R.id.myrateheadview_recyclerView);
        assertEquals("扫码支付", text(row(head, 1)));
        // The row count is checked right after the click without waiting for any request, so the
        // switch uses rows already loaded.
        row(head, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("微信 0.38%", text(row(list, 1)));
    }
}
