/*
 * Robolectric tests of the favourites list, CollectListActivity. Favourites are made either by
 * starring demands through the detail screen or by inserting rows straight into the server's
 * "favorites" table. Each test logs in first. It then idles 1200 ms so the list's delayed first
 * load fires, and polls with waitFor for the server's answer. The tests cover row content and
 * opening a detail, the empty-list tip, and paging of twenty rows with a load-more footer.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.idleFor;
import static com.velvirex.seller.activity.AddDemandReplyActivityTest.demand;
import static com.velvirex.seller.activity.DemandDetailNewTest.open;
import static com.velvirex.seller.activity.DemandDetailNewTest.star;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.entity.BuyerDemand;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class CollectListActivityTest extends ServerTestBase {

    @Test
    public void theFavouritesListShowsWhatWasStarredAndOpensItsDetail() {
        login();
        // Demand 4 is starred first and demand 1 second. The assertions below find demand 1 in row
        // 0 and demand 4 in row 1, so the later favourite is listed on top.
        star(open(demand(server, 4)));
        star(open(demand(server, 1)));
        CollectListActivity favourites = Robolectric.setupActivity(CollectListActivity.class);
        idleFor(1200);
        ListView list = (ListView) favourites.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, favourites.findViewById(R.id.content_tip_layout).getVisibility());
        // Lays out the list's child views so that getChildAt(0) returns a real row.
        shadowOf(list).populateItems();
        assertEquals("求购雪纺面料，米白色，做连衣裙用",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(DemandDetailNew.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole BuyerDemand under the "demand_id" key, not a bare id.
        assertEquals(Integer.valueOf(4), ((BuyerDemand) detail.getSerializableExtra("demand_id")).getId());
    }

    @Test
    public void anEmptyFavouritesListSaysSo() {
        login();
        CollectListActivity favourites = Robolectric.setupActivity(CollectListActivity.class);
        idleFor(1200);
        // With no favourites, the tip layout is shown instead of the list.
        waitFor(() -> favourites.findViewById(R.id.content_tip_layout).getVisibility() == View.VISIBLE);
        assertEquals("您收藏夹里啥都没哦~", ((TextView) favourites.findViewById(R.id.textViewTipContent)).getText().toString());
    }

    @Test
    public void theFavouritesComeTwentyAPageUntilAllAreLoaded() {
        login();
        // Inserts 41 favourites whose demand ids cycle through 1..21. For example, id 21 gives 21,
        // id 22 gives 1 and id 41 gives 20.
        for (long id = 1; id <= 41; id++) {
            Map<String, Object> fav = new HashMap<>();
            fav.put("sellerId", 1L);
            fav.put("demandId", (id - 1) % 21 + 1);
            server.state.insert("favorites", fav);
        }
        CollectListActivity favourites = Robolectric.setupActivity(CollectListActivity.class);
        idleFor(1200);
        ListView list = (ListView) favourites.findViewById(R.id.listView);
        // One page of 20 rows plus the footer gives 21 adapter entries, so the footer sits at
        // position 20.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        View footer = list.getAdapter().getView(20, null, list);
        TextView footerText = (TextView) footer.findViewById(R.id.bottom_layout);
        footer.performClick();
        footer.performClick(); // twice before the page has come: one page is loaded
        // Waits for the second page (40 rows plus the footer = 41) and for the footer to show its
        // load-more label again. The extra 500 ms idle, followed by the unchanged 41, confirms
        // that no third page came from the double click.
        waitFor(() -> list.getAdapter().getCount() == 41 && "点击加载更多".equals(footerText.getText().toString()));
        idleFor(500);
        assertEquals(41, list.getAdapter().getCount());
        footer.performClick();
        // The third page holds only the 41st favourite, so the count grows by one to 42.
        waitFor(() -> list.getAdapter().getCount() == 42);
        footer.performClick();
        // A further click finds nothing more. The footer switches to its all-loaded text and the
        // count stays at 42.
        waitFor(() -> "数据已全部加载".equals(footerText.getText().toString()));
        assertEquals(42, list.getAdapter().getCount());
    }
}
