/*
 * Checks the main tab screen after login. Tab buttons, reached through the static
 * MainTabActivity.getNavTabButton, show the fragment tagged "tab" plus the index and hide the
 * others. The dot on the fourth button follows the seller's gz field on the server. A push intent
 * carrying intent_key_push_demand opens the business tab on pager page 2, both when it starts the
 * activity and when it reaches a running one through newIntent. shownPage goes from the business
 * fragment to the pager's current child fragment and waits for that page's list to load.
 */
package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.fragment.BusinessFragment_new;
import com.velvirex.seller.fragment.MyFragment_new;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MainTabActivityTest extends ServerTestBase {

    private static Fragment tab(MainTabActivity main, int index) {
        // Tabs are found by tag, so index 0 looks up "tab0".
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    private static boolean newDotShown(int index) {
        // Child 1 of a tab button is the dot; child 0 is the label the login test reads.
        return MainTabActivity.getNavTabButton(index).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTabButtonShowsItsScreenAndHidesTheOther() {
        login();
        MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
        assertTrue(tab(main, 0) instanceof BusinessFragment_new);
        assertTrue(tab(main, 0).isVisible());

        MainTabActivity.getNavTabButton(3).performClick();
        assertTrue(tab(main, 3) instanceof MyFragment_new);
        assertTrue(tab(main, 3).isVisible());
        assertTrue(tab(main, 0).isHidden());
        assertTrue(MainTabActivity.getNavTabButton(3).isSelected());
        assertFalse(MainTabActivity.getNavTabButton(0).isSelected());
    }

    @Test
    public void theMyTabIsMarkedNewOnlyForASellerWithTheGoldMall() {
        login(); // seller 1 is a Guangzhou seller: the gold row is new to it
        Robolectric.setupActivity(MainTabActivity.class);
        assertTrue(newDotShown(3));

        // find returns the server's live row, so this put changes what the server sends from now
        // on.
        server.state.find("sellers", "id", 1).put("gz", false);
        // Logged in again so the app receives the changed seller row before the screen is built.
        login();
        Robolectric.setupActivity(MainTabActivity.class);
        assertFalse(newDotShown(3));
    }

    /** The business tab's page showing, with its rows from the server once they have loaded. */
    private static RecyclerView shownPage(MainTabActivity main) {
        Fragment business = tab(main, 0);
        int page = ((ViewPager) business.getView().findViewById(R.id.pager)).getCurrentItem();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id plus the
        // position, which is how the page on screen is found.
        Fragment shown = business.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        RecyclerView list = (RecyclerView) shown.getView().findViewById(R.id.notes_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // a page loads 1.1 s after it is shown
        // The count includes one item besides the rows (see 1 + 4 below), so more than 1 means at
        // least one row has arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void aReplyPushOpensMyRepliesOfTheBusinessTab() {
        login();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("intent_key_push_demand", true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, push).setup().get();
        assertTrue(tab(main, 0).isVisible());
        // Page index 2 is the third pager page, the one the push targets.
        assertEquals(2, ((ViewPager) tab(main, 0).getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1 + 4, shownPage(main).getAdapter().getItemCount()); // the seller's four replies

        // the main screen already open on 我的: the push arrives as a new intent
        ActivityController<MainTabActivity> open = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The fourth tab is selected first so the test shows the new intent switches back to tab
        // 0.
        MainTabActivity.getNavTabButton(3).performClick();
        // newIntent delivers the push to the already running activity instead of creating a new
        // one.
        open.newIntent(push);
        // Runs the main looper's posted work so the tab and page switch have happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(open.get(), 0).isVisible());
        assertEquals(2, ((ViewPager) tab(open.get(), 0).getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1 + 4, shownPage(open.get()).getAdapter().getItemCount());
    }
}
