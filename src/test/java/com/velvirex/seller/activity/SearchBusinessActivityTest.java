/*
 * Runs the demand search screen against the test server. The search helper types a keyword and
 * fires the keyboard's search action, then returns the results list. The first test checks that
 * three results come back, each describing 雪纺, and that a new screen lists that keyword once in
 * its history. The second selects spinner position 2 before searching the same keyword and expects
 * no results and the empty view shown.
 */
package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.entity.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchBusinessActivityTest extends ServerTestBase {

    private static ListView search(SearchBusinessActivity screen, String keyword) {
        EditText edit = (EditText) screen.findViewById(R.id.search_edit_text);
        edit.setText(keyword);
        // IME_ACTION_SEARCH does what the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) screen.findViewById(R.id.listView);
    }

    @Test
    public void searchFindsByKeywordAndKeepsTheHistory() {
        login();
        SearchBusinessActivity screen = Robolectric.buildActivity(SearchBusinessActivity.class).setup().get();
        ListView results = search(screen, "雪纺");
        // The adapter may be null until the first answer arrives, so that is checked before the
        // count.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(((BuyerDemand) results.getAdapter().getItem(i)).getSampleDescribe().contains("雪纺"));
        }

        // A new screen reads the history the first one stored, one entry for the one search.
        SearchBusinessActivity again = Robolectric.buildActivity(SearchBusinessActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.historyListView);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("雪纺", ((SearchHistory) history.getAdapter().getItem(0)).getSearchTxt());
    }

    @Test
    public void theTypeNarrowsTheSearchAndNothingFoundShowsTheEmptyView() {
        login();
        SearchBusinessActivity screen = Robolectric.buildActivity(SearchBusinessActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_toolbar)).setSelection(2);
        // Lets the spinner's selection callback run before the search so the chosen type applies
        // to it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView results = search(screen, "雪纺");
        waitFor(() -> results.getEmptyView() != null && results.getEmptyView().getVisibility() == View.VISIBLE);
        // The empty view showing alone isn't enough; the adapter must hold no rows too.
        assertEquals(0, results.getAdapter().getCount());
    }
}
