/*
 * Robolectric tests of the gold features: opening gold, the mall's figures, reward boxes, gift
 * exchanges and the bill, the weekly rank, transaction slips, and today's data. Rows are written
 * straight into server.state: replies through reply(), gold entries through ledger(). openGold()
 * turns gold on for seller 1 and clears the seeded replies, so only the replies a test inserts
 * count. settle() advances the main looper 1200 ms so that delayed first loads fire, then polls
 * for the answer. Screens built separately are linked by hand through getNextStartedActivity and
 * receiveResult.
 */
package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.other.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import backend.GoldApi;

public class GoldMallTest extends ServerTestBase {

    /** An accepted reply of the seller, made now. */
    private Map<String, Object> reply(long sellerId, long demandId) {
        // Each call inserts a new reply row and returns the stored map, so callers can change its
        // status or createTime afterwards.
        Map<String, Object> r = new HashMap<>();
        r.put("sellerId", sellerId);
        r.put("demandId", demandId);
        r.put("status", 1L);
        r.put("productName", "HX-" + demandId);
        r.put("urls", List.of("http://127.0.0.1/r.jpg"));
        r.put("createTime", System.currentTimeMillis());
        return server.state.insert("replies", r);
    }

    /**
     * A "reward" entry for seller 1, with a chosen time so that it can fall inside or outside
     * today and this week.
     */
    private void ledger(long amount, Long createTime) {
        Map<String, Object> e = new HashMap<>();
        e.put("sellerId", 1L);
        e.put("kind", "reward");
        e.put("amount", amount);
        e.put("createTime", createTime);
        server.state.insert("goldLedger", e);
    }

    /** Seller 1 with gold turned on and none of the seeded replies. */
    private void openGold() {
        server.state.find("sellers", "id", 1).put("openGold", true);
        // Removes every seeded reply, so the reply counts and the rank depend only on the test's
        // own rows.
        server.state.table("replies").clear();
    }

    /** Lets the screens' delayed first loads run, then waits for the server's answer. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        // idleFor moves the looper's clock forward, so work the screens posted with a delay runs.
        // waitFor then covers the network round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        waitFor(condition);
    }

    private static android.view.Menu menu(android.app.Activity a) {
        // Fills a RoboMenu through the activity's own onCreateOptionsMenu, so the tests can select
        // menu items without a toolbar.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openingGoldTurnsItOnAndLeadsToTheMall() {
        server.state.find("sellers", "id", 1).put("openGold", false);
        login();
        // The preference is read with a default of true, so a false result shows that login stored
        // false for this seller.
        assertFalse(PreferenceUtils.getPrefBoolean(RuntimeEnvironment.getApplication(), "is_open_gold", true));
        long before = GoldApi.balance(server.state, 1);
        OpenGoldMallActivity open = Robolectric.setupActivity(OpenGoldMallActivity.class);
        View bar = open.findViewById(R.id.bottom_layout);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        // the "正在开通中..." spinner is an AlertDialog too: wait for the answer's dialog
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(GoldApi.isOpen(server.state, 1));
        assertTrue(PreferenceUtils.getPrefBoolean(open, "is_open_gold", false));
        // Opening gold adds 100 to the balance taken just before.
        assertEquals(before + 100, GoldApi.balance(server.state, 1));
        // The positive button of the answer dialog leads to the mall once the looper has idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoldMallActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        // once open, the rules page goes straight on to the mall
        OpenGoldMallActivity again = Robolectric.setupActivity(OpenGoldMallActivity.class);
        // Once gold is on, this screen finishes by itself and starts the mall.
        waitFor(again::isFinishing);
        assertEquals(GoldMallActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallsFiguresFollowTheLedger() {
        login();
        openGold();
        ledger(300, System.currentTimeMillis());
        // The second entry is eight days old. The asserted figures fit 300 + 200 + 10 for each of
        // seller 1's two replies = 520 in total, and 300 + 20 = 320 for today.
        ledger(200, System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        reply(1, 1);
        reply(1, 2);
        reply(2, 1);
        GoldMallActivity mall = Robolectric.setupActivity(GoldMallActivity.class);
        settle(() -> !"--".equals(text(mall, R.id.today_gold_tv)));
        // One more second of idling, so that the other figures also arrive after today's figure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("520", text(mall, R.id.gold_number_desc));
        assertEquals("320", text(mall, R.id.today_gold_tv));
        // Seller 1 has two replies this week and seller 2 has one, so seller 1 ranks first.
        assertEquals("2", text(mall, R.id.this_week_add_tv));
        assertEquals("1", text(mall, R.id.this_week_rank_tv));
    }

    @Test
    public void aBoxOpensOnceAndGrantsItsGold() {
        login();
        openGold();
        // With five accepted replies, the banner offers a box, which is what the "宝箱" check looks
        // for.
        for (int i = 0; i < 5; i++) reply(1, i + 1);
        GoldMallActivity mall = Robolectric.setupActivity(GoldMallActivity.class);
        TextView banner = (TextView) mall.findViewById(R.id.gold_mall_rule_layout);
        settle(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().contains("宝箱"));
        banner.performClick();
        // Opening the box brings the balance to 70. Afterwards the banner no longer mentions a
        // box.
        waitFor(() -> GoldApi.balance(server.state, 1) == 70);
        settle(() -> !banner.getText().toString().contains("宝箱"));

        // the same box again, as a push would ask for it: refused, no more gold
        Intent push = new Intent().putExtra("intent_key_gold_reward", 4).putExtra(GoldMallActivity.PUSH_BOX_REWARD_ID_INTENT_KEY, "box_1");
        // Clears earlier toasts, so the wait below sees only the toast from the second opening.
        ShadowToast.reset();
        Robolectric.buildActivity(GoldMallActivity.class, push).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("宝箱已打开或不存在", ShadowToast.getTextOfLatestToast());
        // The refused second opening leaves the balance where the first one left it.
        assertEquals(70, GoldApi.balance(server.state, 1));
    }

    @Test
    public void anExchangeSpendsGoldAndOneBeyondTheBalanceIsRefused() {
        login();
        openGold();
        // 600 gold is enough for one 500-gold exchange, which leaves 100. A second exchange is
        // then refused.
        ledger(600, System.currentTimeMillis());
        GoldMallActivity mall = Robolectric.setupActivity(GoldMallActivity.class);
        View fare = mall.findViewById(R.id.fare_image_layout);
        settle(() -> fare.getVisibility() == View.VISIBLE);
        fare.performClick();
        waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
        GiftExchangeActivity exchange = Robolectric.buildActivity(GiftExchangeActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        ((EditText) exchange.findViewById(R.id.account_edit)).setText("13812345678");
        exchange.findViewById(R.id.open_gold_mall_tv).performClick();
        waitFor(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        GiftExchangeSuccessActivity success = Robolectric.buildActivity(GiftExchangeSuccessActivity.class, shadowOf(exchange).getNextStartedActivity()).setup().get();
        assertEquals("成功兑换50元话费", text(success, R.id.exchange_title_tv));
        assertEquals(100, GoldApi.balance(server.state, 1));
        // The spending is stored as a "change" entry that carries the account typed into the form.
        assertEquals("13812345678", server.state.where("goldLedger", "kind", "change").get(0).get("consume_account"));

        ShadowToast.reset();
        exchange.findViewById(R.id.open_gold_mall_tv).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("金币不足"));
        // A refused exchange starts no success screen.
        assertNull(shadowOf(exchange).getNextStartedActivity());
        assertEquals(100, GoldApi.balance(server.state, 1));

        // the bill lists the exchange
        GoldBillActivity bill = Robolectric.setupActivity(GoldBillActivity.class);
        ListView bills = (ListView) bill.findViewById(R.id.listView);
        // Waits until the adapter holds at least one real row besides the footer.
        settle(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > bills.getFooterViewsCount());
        View row = bills.getAdapter().getView(0, null, bills);
        assertEquals("50元话费", ((TextView) row.findViewById(R.id.sub_bill_name)).getText().toString());
        // The bill row shows the exchange and its 500-gold cost.
        assertEquals("500金币", ((TextView) row.findViewById(R.id.sub_bill_gold_number)).getText().toString());
    }

    @Test
    public void aRefreshDuringALoadMoreKeepsTheFirstPage() throws Exception {
        login();
        openGold();
        ledger(1000, System.currentTimeMillis());
        // One reward and 25 exchanges give 26 bill entries, so the first page shows 20 rows plus
        // the footer.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> e = new HashMap<>();
            e.put("sellerId", 1L);
            e.put("kind", "change");
            e.put("amount", -10L);
            e.put("consume_type", "话费" + i);
            e.put("createTime", System.currentTimeMillis());
            server.state.insert("goldLedger", e);
        }
        GoldBillActivity bill = Robolectric.setupActivity(GoldBillActivity.class);
        ListView bills = (ListView) bill.findViewById(R.id.listView);
        settle(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 20 + 1);
        android.widget.ListAdapter firstPage = bills.getAdapter();
        String firstRow = ((TextView) firstPage.getView(0, null, bills).findViewById(R.id.sub_bill_name)).getText().toString();
        firstPage.getView(20, null, bills).performClick(); // the load-more footer: page 2 goes out
        // The refresh listener is a private field of the support SwipeRefreshLayout. Reflection
        // gets the one the screen registered, so a refresh can run without a pull gesture.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // a pull to refresh before page 2 came back (the layout calls this at the end of its pull animation)
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(bill.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The refresh installs a new adapter, so the test waits until it differs from the first
        // page's adapter.
        waitFor(() -> bills.getAdapter() != firstPage);
        long end = System.currentTimeMillis() + 1000;
        // Waits one second of real time, not looper time, because page 2's reply comes back on its
        // own thread.
        waitFor(() -> System.currentTimeMillis() > end); // page 2's answer too
        // Still 20 rows, one footer and the same first row, so page 2's late answer was not
        // appended to the refreshed list.
        assertEquals(20 + 1, bills.getAdapter().getCount());
        assertEquals(1, bills.getFooterViewsCount());
        assertEquals(firstRow, ((TextView) bills.getAdapter().getView(0, null, bills).findViewById(R.id.sub_bill_name)).getText().toString());
    }

    @Test
    public void theRankListsSellersInOrder() {
        login();
        openGold();
        // Indexed by seller id, with index 0 unused. Sellers 1 to 5 get 2, 3, 5, 1 and 4 replies,
        // so the order is 3, 5, 2, then seller 1 in fourth place and seller 4 in fifth.
        int[] replies = {0, 2, 3, 5, 1, 4};
        for (long seller = 2; seller <= 5; seller++) {
            // Adds any seller rows that are missing from the seed, then names each seller so the
            // podium can be checked.
            if (server.state.find("sellers", "id", seller) == null) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", seller);
                server.state.table("sellers").add(row);
            }
            server.state.find("sellers", "id", seller).put("name", "布行" + seller);
        }
        for (int seller = 1; seller <= 5; seller++) for (int i = 0; i < replies[seller]; i++) reply(seller, i + 1);
        GoldThisWeekRankActivity rank = Robolectric.buildActivity(GoldThisWeekRankActivity.class,
                new Intent().putExtra("week_type", 0)).setup().get();
        settle(() -> "布行3".equals(text(rank, R.id.top_one_name)));
        assertEquals("布行5", text(rank, R.id.top_two_name));
        assertEquals("布行2", text(rank, R.id.top_three_name));
        ListView list = (ListView) rank.findViewById(R.id.listView);
        // Below the top three, the list holds only places four and five.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("4", text(rank, R.id.my_rank_number_tv));
        assertEquals("2回复豆", text(rank, R.id.my_rank_reply_number_tv));
    }

    @Test
    public void aSlipAddedWithAPhotoShowsInTheListAndItsDetail() throws Exception {
        login();
        Map<String, Object> demand = new HashMap<>();
        demand.put("sampleDescribe", "红色雪纺");
        demand.put("buyerMobile", "13900000009");
        demand.put("createTime", System.currentTimeMillis());
        // A fresh demand with a known description and buyer. The reply made next gets the product
        // name "HX-" plus its id, which the slip search then looks for.
        long demandId = (Long) server.state.insert("buyerDemands", demand).get("id");
        reply(1, demandId);
        java.io.File photo = java.io.File.createTempFile("slip", ".png");
        // Writes a small PNG with Android's own Bitmap, so the slip form has a readable photo.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        GoldTransactionOrderActivity slips = Robolectric.setupActivity(GoldTransactionOrderActivity.class);
        // The slips screen starts out with the no-content text, since this seller has no slips.
        waitFor(() -> slips.findViewById(R.id.no_content_txt).getVisibility() == View.VISIBLE);
        // Its first menu item opens the add-slip form.
        slips.onOptionsItemSelected(menu(slips).getItem(0));
        Intent toAdd = shadowOf(slips).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<GoldAddTransactionOrderActivity> turned =
                Robolectric.buildActivity(GoldAddTransactionOrderActivity.class, toAdd).setup();
        turned.get().sendBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("images_list_intent_key",
                new java.util.ArrayList<>(List.of(photo.getAbsolutePath()))), Contants.BROADCAST_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        GoldAddTransactionOrderActivity add = turned.recreate().get(); // turned: the picked photo stays
        ((EditText) add.findViewById(R.id.business_number_et)).setText("500米");
        ((EditText) add.findViewById(R.id.business_money_et)).setText("12000");

        add.findViewById(R.id.select_demand_layout).performClick();
        Intent toSearch = shadowOf(add).getNextStartedActivity();
        GoldSearchTransactionOrderActivity search = Robolectric.buildActivity(GoldSearchTransactionOrderActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.demand_name_et)).setText("HX-" + demandId);
        search.findViewById(R.id.search_demand_btn).performClick();
        ListView found = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter() != null);
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.demand_replys_layout).performClick();
        shadowOf(add).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The form's first menu item submits. The form finishes once the slip is stored, and the
        // table then has exactly one row.
        add.onOptionsItemSelected(menu(add).getItem(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(add::isFinishing);
        assertEquals(1, server.state.table("transactionOrders").size());
        // The add form's result goes back to the slips screen, which then lists the new slip with
        // its volume.
        shadowOf(slips).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = (ListView) slips.findViewById(R.id.listView);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("总交易量:500米", ((TextView) first.findViewById(R.id.transaction_num)).getText().toString());

        shadowOf(list).performItemClick(0);
        TransactionOrderDetailActivity detail = Robolectric.buildActivity(TransactionOrderDetailActivity.class,
                shadowOf(slips).getNextStartedActivity()).setup().get();
        // The detail shows the amount, the linked demand's description and the one photo.
        assertEquals("12000", text(detail, R.id.business_money_et));
        assertEquals("红色雪纺", text(detail, R.id.tv_describe));
        assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.gridViewFromMediaChooser2)).getAdapter().getCount());
    }

    @Test
    public void aSlipDetailOpenedWithoutItsSlipGoesBack() {
        ShadowToast.reset();
        // Started with no slip in its intent, the detail finishes at once and shows an error
        // toast.
        TransactionOrderDetailActivity detail = Robolectric.buildActivity(TransactionOrderDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals("数据传输失败，请重新！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void todaysInvalidRepliesListOnlyTodays() {
        login();
        openGold();
        // Two rejected (status 2) replies from today count as invalid. An accepted reply dated two
        // days back does not. The third rejected reply is moved two days back as well, so the
        // expected figure is 2.
        reply(1, 1).put("status", 2L);
        reply(1, 2).put("status", 2L);
        reply(1, 2).put("createTime", System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
        reply(1, 3).put("status", 2L);
        // Reply ids are stored as Long, so the lookup needs 3L to match.
        server.state.where("replies", "demandId", 3L).get(0).put("createTime", System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
        GoldTodayDataActivity today = Robolectric.setupActivity(GoldTodayDataActivity.class);
        View invalidRow = today.findViewById(R.id.invalid_reply_number_layout);
        settle(() -> !"--".equals(((TextView) invalidRow.findViewById(R.id.item_number_txt)).getText().toString()));
        assertEquals("2", ((TextView) invalidRow.findViewById(R.id.item_number_txt)).getText().toString());
        // a row without its arrow keeps the figure at its right end, clear of the label
        View boxesRow = today.findViewById(R.id.boxes_reward_number_layout);
        // The figure's right edge equals the row's width minus its right padding.
        assertEquals(boxesRow.getWidth() - boxesRow.getPaddingRight(), boxesRow.findViewById(R.id.item_number_txt).getRight());

        invalidRow.performClick();
        GoldDemandListActivity list = Robolectric.buildActivity(GoldDemandListActivity.class, shadowOf(today).getNextStartedActivity()).setup().get();
        // PullToRefreshListView wraps the actual ListView. Header and footer views are subtracted
        // from the count, leaving the two invalid replies.
        ListView demands = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        settle(() -> demands.getAdapter() != null && demands.getAdapter().getCount() > demands.getHeaderViewsCount() + demands.getFooterViewsCount());
        assertEquals(2, demands.getAdapter().getCount() - demands.getHeaderViewsCount() - demands.getFooterViewsCount());
    }
}
