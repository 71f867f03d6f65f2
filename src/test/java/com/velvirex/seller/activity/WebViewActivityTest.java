/*
 * Checks how WebViewActivity handles its URL: a page on the seller site gets bid and ticket
 * parameters appended after its existing query, and a page on another host loads unchanged even
 * when the site's name appears in its query.
 */
package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends ServerTestBase {

    /**
     * Builds the activity with the URL extra and returns the address its WebView last loaded.
     */
    private static String loaded(String url) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.URL_INTENT_KEY, url)).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void onlyTheSellerSitesPagesGetTheLogin() {
        login();
        assertTrue(loaded("http://m.seller.example/gold?x=1").startsWith("http://m.seller.example/gold?x=1&bid=1&ticket="));
        // another host that names the site in its address gets the address as it is
        assertEquals("http://partner.example/share?from=seller.example", loaded("http://partner.example/share?from=seller.example"));
    }
}
