/*
 * Tests the shop's product screens end to end against the test server. It covers adding a product
 * to an album, editing it and moving it to another album, viewing and deleting it in
 * MyProductDetail, paging an album's grid, and keeping chosen photos across recreation. openAlbum
 * goes from the shop tab into a named album and leaves the main activity in the field main, so
 * later checks can read the shop's product count. form fills the add form and enters each tag
 * through the tag dialog. Assertions read the server's live rows, so a change from the app shows
 * up in a map fetched before it. The last test records a multipart upload's Content-Type on its
 * own HttpServer.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.ShopTestSupport.fill;
import static com.velvirex.seller.ShopTestSupport.info;
import static com.velvirex.seller.ShopTestSupport.loaded;
import static com.velvirex.seller.ShopTestSupport.next;
import static com.velvirex.seller.ShopTestSupport.shows;
import static com.velvirex.seller.ShopTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velvirex.seller.MyTabTestSupport;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.ShopTestSupport;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvirex.seller.http.HttpClientUploadUtil;

import org.apache.http.Header;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.State;

/**
 * Every test here runs on a screen 1000dp tall.
 */
@Config(qualifiers = "h1000dp")
public class MyProductTest extends ServerTestBase {
    /**
     * Reassigned by each openAlbum call, so it holds the main screen from the latest album opened.
     */
    private MainTabActivity main;

    /** The shop tab, then the album of this name from its albums page. */
    private GalleryDetailActivity openAlbum(String name) {
        main = ShopTestSupport.openShop();
        tap(main, name);
        GalleryDetailActivity album = next(main, GalleryDetailActivity.class);
        // Waits for the album's rows so the later taps find the product models.
        loaded(album);
        return album;
    }

    /** The add form from the album's 添加产品, with photos, item number, price, description and tags filled. */
    private AddMyProductActivity form(GalleryDetailActivity album, int photos, String... tags) {
        album.findViewById(R.id.add_products_btn).performClick();
        AddMyProductActivity form = next(album, AddMyProductActivity.class);
        ((GridView) form.findViewById(R.id.gridViewFromMediaChooser)).performItemClick(null, 0, 0);
        MyTabTestSupport.choose(1); // 多图选择
        ShopTestSupport.pick(form, photos);
        fill(form, R.id.product_model, "KN-2002");
        fill(form, R.id.product_price, "25");
        fill(form, R.id.product_describe, "厚实挺括");
        // Each tag opens the input dialog from the first child of the tag row and is confirmed in
        // turn, so tags reach the server in the order given.
        for (String tag : tags) {
            ((ViewGroup) form.findViewById(R.id.tv_tag)).getChildAt(0).performClick();
            MyTabTestSupport.dialog().getInputEditText().setText(tag);
            MyTabTestSupport.confirm();
        }
        return form;
    }

    private MyProductDetail openProduct(GalleryDetailActivity album, String model) {
        tap(album, model);
        return next(album, MyProductDetail.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aProductAddedWithTwoPhotosAndTagsShowsInItsAlbumAndInTheDetail() throws Exception {
        ((Map<String, Object>) server.state.find("sellers", "id", 1).get("permission")).put("pictureMax", 2L);
        login();
        // Two pictures for the picker to offer; pick then takes both.
        ShopTestSupport.photos("a.jpg", "b.jpg");
        GalleryDetailActivity album = openAlbum("春季新款");
        AddMyProductActivity form = form(album, 2, "罗马", "现货");
        // the login's picture limit: two photos and no "+" left
        assertEquals(2, ((GridView) form.findViewById(R.id.gridViewFromMediaChooser)).getAdapter().getCount());
        fill(form, R.id.product_cat, "罗马布");
        MyTabTestSupport.clickMenu(form, "提交");
        // The form finishes only after the submit succeeds, so waiting on it waits for the server.
        waitFor(form::isFinishing);

        Map<String, Object> product = server.state.find("products", "model", "KN-2002");
        // The album 春季新款 is gallery 2 on the server; 默认相册 is gallery 1, as the move test shows.
        assertEquals(2, State.num(product.get("galleryId")));
        assertEquals(2, ((List<?>) product.get("urls")).size());
        assertEquals(List.of("罗马", "现货"), product.get("tags"));
        // The album held one seeded product, KN-1001, so 1 + 1 added gives 2 in the shop's count.
        assertTrue(shows(main, "共2款产品"));
        MyProductDetail detail = openProduct(album, "KN-2002");
        assertEquals("罗马布", info(detail, R.id.product_cat));
        assertEquals("25", info(detail, R.id.product_price));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.tv_tag)).getChildCount());
        // The detail labels the album with its name and its visibility, here visible with a
        // password.
        assertEquals("春季新款(输入密码可见)", ((TextView) detail.findViewById(R.id.select_gallery_tv)).getText().toString());
    }

    @Test
    public void editingChangesAFieldAndKeepsTheRest() {
        login();
        Map<String, Object> product = server.state.find("products", "id", 1);
        // Product 1 gets one stored photo; the list is compared after the edit to show the photos
        // come back unchanged.
        List<String> urls = new ArrayList<>(List.of(server.store("p.jpg", ShopTestSupport.jpeg())));
        product.put("urls", urls);
        GalleryDetailActivity album = openAlbum("春季新款");
        MyProductDetail detail = openProduct(album, "KN-1001");
        detail.findViewById(R.id.product_edit_layout).performClick();
        ModifyMyProductActivity form = next(detail, ModifyMyProductActivity.class);
        fill(form, R.id.product_price, "21");
        MyTabTestSupport.clickMenu(form, "提交");
        MyTabTestSupport.idleFor(100); // the form posts after a short delay
        waitFor(form::isFinishing);

        // Only the price was typed; the checks that follow show keyword, elastic, tags, photos and
        // album survive the edit.
        assertEquals("21", product.get("price"));
        assertEquals("针织汗布", product.get("keyword"));
        assertEquals(1, State.num(product.get("elastic")));
        assertEquals(List.of("针织", "汗布"), product.get("tags"));
        assertEquals(urls, product.get("urls"));
        assertEquals(2, State.num(product.get("galleryId")));
        // The open detail screen shows the new price without being reopened.
        assertEquals("21", info(detail, R.id.product_price));
    }

    @Test
    public void aProductMovedToAnotherAlbumLeavesItsAlbumScreenAsItWas() {
        login();
        // A stored photo, as the edit form needs one to submit like the edit test.
        server.state.find("products", "id", 1).put("urls", List.of(server.store("p.jpg", ShopTestSupport.jpeg())));
        GalleryDetailActivity album = openAlbum("春季新款");
        MyProductDetail detail = openProduct(album, "KN-1001");
        detail.findViewById(R.id.product_edit_layout).performClick();
        ModifyMyProductActivity form = next(detail, ModifyMyProductActivity.class);
        form.findViewById(R.id.select_gallery_layout).performClick();
        GalleryListActivity picker = next(form, GalleryListActivity.class);
        loaded(picker);
        tap(picker, "默认相册");
        // Results are not passed between activities here on their own, so the picker's result
        // intent is handed to the form by hand with request code 112.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 112, shadowOf(picker).getResultIntent());
        MyTabTestSupport.clickMenu(form, "提交");
        MyTabTestSupport.idleFor(100);
        waitFor(form::isFinishing);
        assertEquals(1, State.num(server.state.find("products", "id", 1).get("galleryId")));
        // The detail screen updates its album label after the move, now gallery 1 with its
        // everyone-visible label.
        assertEquals("默认相册(所有人可见)", ((TextView) detail.findViewById(R.id.select_gallery_tv)).getText().toString());

        detail.findViewById(R.id.product_delete_layout).performClick();
        MyTabTestSupport.confirm();
        waitFor(detail::isFinishing);
        // The album screen that opened the product keeps its own title after the move and delete.
        assertEquals("春季新款", album.getTitle().toString());
        assertFalse(shows(album, "KN-1001"));
    }

    @Test
    public void deletingRemovesItFromTheAlbum() {
        login();
        GalleryDetailActivity album = openAlbum("春季新款");
        MyProductDetail detail = openProduct(album, "KN-1001");
        detail.findViewById(R.id.product_delete_layout).performClick();
        MyTabTestSupport.confirm();
        waitFor(detail::isFinishing);

        // find gives null once the row is gone.
        assertNull(server.state.find("products", "id", 1));
        assertFalse(shows(album, "KN-1001"));
        // One seeded product minus the deleted one leaves 0.
        assertTrue(shows(main, "共0款产品"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        login();
        ShopTestSupport.photos("a.jpg");
        AddMyProductActivity form = form(openAlbum("春季新款"), 1, "罗马");
        // Every field but product_cat is filled, so the submit is refused on the form itself.
        MyTabTestSupport.clickMenu(form, "提交");

        assertTrue(shows(form, "品名不能为空！"));
        assertFalse(form.isFinishing());
        // The table still holds only the seeded product, so nothing was posted.
        assertEquals(1, server.state.table("products").size());
    }

    /** 拍照 from the form's "+" (the item at plus), and the camera's picture saved where the form asked. */
    private static void takePhoto(Activity form, int plus) throws Exception {
        ((GridView) form.findViewById(R.id.gridViewFromMediaChooser)).performItemClick(null, plus, plus);
        // Option 0 of the dialog is 拍照; the camera's result intent is then handed back with
        // RESULT_OK.
        MyTabTestSupport.choose(0);
        shadowOf(form).receiveResult(ShopTestSupport.camera(form), Activity.RESULT_OK, null);
    }

    private static int photos(ActivityController<?> form) {
        // Minus 1 for the "+" item, so a grid of 4 items means 3 photos.
        return ((GridView) ((Activity) form.get()).findViewById(R.id.gridViewFromMediaChooser)).getAdapter().getCount() - 1;
    }

    @Test
    public void turnedFormsKeepTheirPhotosOnce() throws Exception {
        login();
        ShopTestSupport.photos("a.jpg", "b.jpg");
        GalleryDetailActivity album = openAlbum("春季新款");
        album.findViewById(R.id.add_products_btn).performClick();
        // Built through a controller instead of next so the test can call recreate on it.
        ActivityController<AddMyProductActivity> add =
                Robolectric.buildActivity(AddMyProductActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        ((GridView) add.get().findViewById(R.id.gridViewFromMediaChooser)).performItemClick(null, 0, 0);
        MyTabTestSupport.choose(1); // 多图选择
        ShopTestSupport.pick(add.get(), 2);
        // After two picked photos the "+" sits at index 2.
        takePhoto(add.get(), 2);
        assertEquals(3, photos(add));
        add.recreate();
        // 2 picked + 1 taken = 3 before and after recreate, so the photos are neither lost nor
        // added again.
        assertEquals(3, photos(add));

        server.state.find("products", "id", 1).put("urls", new ArrayList<>(List.of(server.store("p.jpg", ShopTestSupport.jpeg()))));
        MyProductDetail detail = openProduct(openAlbum("春季新款"), "KN-1001");
        detail.findViewById(R.id.product_edit_layout).performClick();
        ActivityController<ModifyMyProductActivity> edit =
                Robolectric.buildActivity(ModifyMyProductActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // The edit form starts with the one stored photo, so its "+" is at index 1, and one taken
        // photo makes 2.
        takePhoto(edit.get(), 1);
        assertEquals(2, photos(edit));
        edit.recreate();
        assertEquals(2, photos(edit));
    }

    @Test
    public void theProductScreensNeedAProductAndTheDetailShowsOneWithoutItsAlbum() {
        login();
        for (Class<? extends Activity> screen : List.of(MyProductDetail.class, ModifyMyProductActivity.class)) {
            // Built with no extras and only created, each screen finishes at once because it has
            // no product.
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(screen).create();
            assertTrue(c.get().isFinishing());
            // Destroyed so the unfinished controller does not linger into the rest of the test.
            c.destroy();
        }
        // as the shop's old product list opens it: the product alone
        GalleryDetailActivity album = openAlbum("春季新款");
        tap(album, "KN-1001");
        Intent open = shadowOf(album).getNextStartedActivity();
        open.removeExtra("add_gallery_key");
        MyProductDetail detail = Robolectric.buildActivity(MyProductDetail.class, open).setup().get();
        assertEquals("KN-1001", info(detail, R.id.product_model));
        detail.findViewById(R.id.product_edit_layout).performClick();
        ModifyMyProductActivity form = next(detail, ModifyMyProductActivity.class);
        assertEquals("KN-1001", info(form, R.id.product_model));
    }

    @Test
    public void anAlbumsFooterLoadsTheNextPageAndThenOffersMoreAgain() {
        login();
        for (int i = 0; i < 40; i++) {
            // Copies of product 1 with the id removed, so each insert is a new row, and models
            // KN-3000 to KN-3039.
            Map<String, Object> p = new HashMap<>(server.state.find("products", "id", 1));
            p.remove("id");
            p.put("model", "KN-" + (3000 + i));
            server.state.insert("products", p);
        }
        GalleryDetailActivity album = openAlbum("春季新款");
        GridView grid = (GridView) album.findViewById(R.id.gridView);
        int shown = grid.getAdapter().getCount();
        // The load-more view is read at position count minus columns, e.g. with 3 columns and a
        // count of 21, position 18.
        View footer = grid.getAdapter().getView(shown - grid.getNumColumns(), null, grid);
        TextView more = (TextView) footer.findViewById(R.id.click_load_more);
        more.performClick();
        // Waits for more rows and for the footer to become clickable again, which marks the end of
        // the load.
        waitFor(() -> grid.getAdapter().getCount() > shown && more.isClickable());
        assertEquals("点击加载更多", more.getText().toString());
    }

    @Test
    public void aPhotoUploadNamesTheBoundaryOfItsParts() throws Exception {
        login();
        List<String> types = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler records each request's
        // Content-Type, reads the body and answers 200 with no body.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            types.add(ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        recorder.start();
        try {
            MultipartEntity photo = new MultipartEntity();
            photo.addPart("fs", new ByteArrayBody(ShopTestSupport.jpeg(), "a.jpg"));
            // An array so the anonymous handler can set it from inside.
            boolean[] answered = {false};
            HttpClientUploadUtil.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + recorder.getAddress().getPort() + "/",
                    photo, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            answered[0] = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            answered[0] = true;
                        }
                    });
            waitFor(() -> answered[0]);
            // the server finds the parts by the boundary that the type names
            assertEquals(List.of(photo.getContentType().getValue()), types);
            assertTrue(types.get(0).contains("boundary="));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            recorder.stop(0);
        }
    }
}
