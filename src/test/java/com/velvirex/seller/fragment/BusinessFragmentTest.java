/*
 * Robolectric tests of the business tab of MainTabActivity and of its older fragments, run against
 * the test server. open() logs in and waits for the square page to load. list() reaches a pager
 * page's RecyclerView through the tab0 fragment and the ViewPager's switcher tags, and item()
 * scrolls a position into view so its view holder exists. The tests cover paging, the seller's own
 * demands and replies, the filter popup, the list-style preference, and older grid and list
 * fragments hosted on their own.
 */
package com.velvirex.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.activity.ChangeListTypeActivity;
import com.velvirex.seller.activity.DemandDetailNew;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.entity.BuyerDemand;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import backend.BusinessApi;
import backend.State;

public class BusinessFragmentTest extends ServerTestBase {

    /** The business tab of the main screen, logged in, with the square's first page loaded. */
    private MainTabActivity open() {
        login();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // More than one item means at least one demand has joined the banner row.
        settle(() -> list(main, 0).getAdapter().getItemCount() > 1);
        return main;
    }

    /** Lets the page's delayed first load run, then waits for the server's answer. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        // The first load is posted with a delay, so the main looper's clock is moved 1200 ms
        // ahead; without that the load would not start and the wait could not succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        waitFor(condition);
    }

    private static RecyclerView list(MainTabActivity main, int page) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab0");
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so page 0 is
        // the square and pages 1 and 2 are the seller's own lists.
        Fragment pager = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (RecyclerView) pager.getView().findViewById(R.id.notes_list);
    }

    /** The item at the adapter position, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout; idling the main looper runs that layout, so a holder
        // exists for the position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View cardView(RecyclerView list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    private static String card(RecyclerView list, int position, int id) {
        return ((TextView) cardView(list, position, id)).getText().toString();
    }

    @Test
    public void theSquareListsDemandsFromTheServerAndPages() {
        MainTabActivity main = open();
        RecyclerView list = list(main, 0);
        // the banner, the first 21 demands (newest first), the load-more footer
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recommend_view_pager).getVisibility());
        assertEquals("求购雪纺面料，米白色，做连衣裙用", card(list, 1, R.id.tv_describe));
        assertEquals(View.VISIBLE, cardView(list, 7, R.id.demand_close_tip_layout).getVisibility());

        // Position 22 is the footer. Clicking it adds the 5 demands of the second page, so the
        // count becomes 23 + 5 = 28, with the demands at 22 to 26 and the footer at 27.
        item(list, 22).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 28);
        assertEquals("魔术贴，黑色，5cm宽", card(list, 26, R.id.tv_describe));
        waitFor(() -> "点击加载更多".equals(card(list, 27, R.id.bottom_layout))); // the footer offers more again

        // the last demand of the first page, under the banner, opens its detail
        cardView(list, 21, R.id.card_view_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DemandDetailNew.class.getName(), detail.getComponent().getClassName());
        // The card at position 21 passes its demand as a Serializable BuyerDemand under demand_id,
        // and its id is 21.
        assertEquals(21, (int) ((BuyerDemand) detail.getSerializableExtra("demand_id")).getId());
    }

    @Test
    public void theOtherPagesListTheSellersOwnDemandsAndReplies() {
        MainTabActivity main = open();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // 1 + 8 counts one row besides the seller's 8 demands, just as the banner sits above the
        // demands on page 0.
        settle(() -> list(main, 1).getAdapter().getItemCount() == 1 + 8);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView replies = list(main, 2);
        // The replies page holds one extra row plus 4 replies. Rows 2 and 3 show the pending state
        // and a rejection with its reason.
        settle(() -> replies.getAdapter().getItemCount() == 1 + 4);
        assertEquals("审核中", card(replies, 2, R.id.tv_reply_status_info));
        assertEquals("不通过：图片与描述不符", card(replies, 3, R.id.tv_reply_status_info));
    }

    @Test
    public void aFilterNarrowsTheList() {
        MainTabActivity main = open();
        main.findViewById(R.id.filter_txt).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        panel.findViewById(R.id.mianliao_type_btn).performClick();
        panel.findViewById(R.id.finish_filter_btn).performClick();
        // Choosing 面料 and finishing writes the choice into the label in parentheses, and page 0
        // reloads to 14 matching demands.
        assertEquals("(面料)", ((TextView) main.findViewById(R.id.filter_txt_content)).getText().toString());
        settle(() -> list(main, 0).getAdapter().getItemCount() == 1 + 14);

        main.findViewById(R.id.filter_txt).performClick();
        panel = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.fuliao_type_btn).performClick();
        panel.findViewById(R.id.three_day_btn).performClick();
        panel.findViewById(R.id.reward_double_btn).performClick();
        panel.findViewById(R.id.finish_filter_btn).performClick();
        // Several choices are joined with commas inside the parentheses, and 面料 from the first
        // round no longer appears. Only one demand matches 辅料, 三天内 and 紧急.
        assertEquals("(辅料,三天内,紧急)", ((TextView) main.findViewById(R.id.filter_txt_content)).getText().toString());
        RecyclerView list = list(main, 0);
        settle(() -> list.getAdapter().getItemCount() == 1 + 1);
        assertEquals("金属拉链5号，古铜色，开尾", card(list, 1, R.id.tv_describe));
    }

    @Test
    public void changingTheListStyleRelaysOutThePage() {
        MainTabActivity main = open();
        // The square starts as a two-column staggered grid.
        assertEquals(2, ((StaggeredGridLayoutManager) list(main, 0).getLayoutManager()).getSpanCount());

        ChangeListTypeActivity style = Robolectric.buildActivity(ChangeListTypeActivity.class).setup().get();
        style.findViewById(R.id.three_module_list_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The three-column choice stores 4 under business_list_type, whose default is 2. The
        // square then uses a 3-span GridLayoutManager and keeps the same 23 items and first card.
        assertEquals(4, PreferenceUtils.getPrefInt(style, "business_list_type", 2));
        RecyclerView list = list(main, 0);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals("求购雪纺面料，米白色，做连衣裙用", card(list, 1, R.id.tv_describe));
        // the replies page keeps its one column
        assertEquals(1, ((StaggeredGridLayoutManager) list(main, 2).getLayoutManager()).getSpanCount());
    }

    @Test
    public void theOldGridPageShowsADemandWithoutAStatus() {
        login();
        // The first demand in the server's list loses its status field, so the old grid has to
        // show a demand without one.
        Map<String, Object> newest = BusinessApi.demands(server.state).get(0);
        newest.remove("status");
        // The older pager fragment is hosted on its own, as the square type with argument 0.
        FragmentActivity page = host(BusinessPagerBaseFragment2.newInstance(BusinessPagerBaseFragment2.BUSINESS_SQUARE_TYPE, 0)).get();
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gridView)).getRefreshableView();
        settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // The first cell shows 编号： followed by State.num of the demand's id.
        assertEquals("编号：" + State.num(newest.get("id")), ((TextView) grid.getChildAt(0).findViewById(R.id.demand_number)).getText().toString());
    }

    @Test
    public void theOldMyTabShowsItsPagesAgainAfterTheirViewsAreRebuilt() {
        login();
        BusinessMyFragment my = new BusinessMyFragment();
        host(my);
        ViewPager pager = (ViewPager) my.getView().findViewById(R.id.pager);
        Fragment first = my.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        View firstView = first.getView();
        // Jumping to page 2 without animation puts page 0 beyond the pager's default offscreen
        // limit of one page, so its view is destroyed while the fragment stays.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, first.getView()); // the first page left the pager's reach
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back must reattach the very same View object inside the pager, not a new one.
        assertEquals(firstView, first.getView());
        assertEquals(pager, firstView.getParent());

        // After the fragment's own view is rebuilt, it must be shown and still contain the same
        // pager instance.
        rebuildView(my);
        assertTrue(my.getView().isShown());
        assertEquals(pager, my.getView().findViewById(R.id.pager));
    }

    @Test
    public void theOldListLoadsWhenItsRetryIsTappedWithTheNetworkBack() {
        login();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The active network is saved so that it can be put back after the offline start.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the fragment sees no connection while its first page loads.
        network.setActiveNetworkInfo(null);
        BusinessMyFragment my = new BusinessMyFragment();
        host(my);
        View page = my.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        assertEquals(null, list.getAdapter()); // nothing loaded, the retry shows

        network.setActiveNetworkInfo(online);
        // With the network back, the retry button must load data rows beyond the list's header and
        // footer views.
        page.findViewById(R.id.buttonError).performClick();
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }
}
