package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        Map<String, Object> r = new HashMap<>();
        r.put("sellerId", sellerId);
        r.put("demandId", demandId);
        r.put("status", 1L);
        r.put("productName", "HX-" + demandId);
        r.put("urls", List.of("http://127.0.0.1/r.jpg"));
        r.put("createTime", System.currentTimeMillis());
        return server.state.insert("replies", r);
    }

    private void ledger(long amount, Long createTime) {
        Map<String, Object> e = new HashMap<>();
        e.put("sellerId", 1L);
        e.put("kind", "reward");
        e.put("amount", amount);
        e.put("createTime", createTime);
        server.state.insert("goldLedger", e);
    }

    private void openGold() {
        server.state.find("sellers", "id", 1).put("openGold", true);
    }

    /** Lets the screens' delayed first loads run, then waits for the server's answer. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        waitFor(condition);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theRankListsSellersInOrder() {
        login();
        openGold();
        int[] replies = {0, 2, 3, 5, 1, 4};
        for (long seller = 2; seller <= 5; seller++) {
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
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("4", text(rank, R.id.my_rank_number_tv));
        assertEquals("2回复豆", text(rank, R.id.my_rank_reply_number_tv));
    }
}
