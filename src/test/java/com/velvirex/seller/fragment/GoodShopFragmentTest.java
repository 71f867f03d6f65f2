/*
 * Robolectric tests of the shop tab and its flows for albums, shop info, logo, background and QR
 * code, run against the test server on a 1000dp-tall screen. ShopTestSupport opens the shop tab
 * and steps between the activities it starts. Each test drives those screens and then checks both
 * the server's in-memory tables and what the shop page shows. The last tests host
 * GoodShopFragment_new and GoodShopFragment on their own, to check rebuilt views and a pull-down
 * made while the old product list loads its next page.
 */
package com.velvirex.seller.fragment;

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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvirex.seller.MyTabTestSupport;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.ShopTestSupport;
import com.velvirex.seller.activity.AddMyProductActivity;
import com.velvirex.seller.activity.EditSellerInfoActivity;
import com.velvirex.seller.activity.GalleryAddActivity;
import com.velvirex.seller.activity.GalleryDetailActivity;
import com.velvirex.seller.activity.GalleryListActivity;
import com.velvirex.seller.activity.GalleryUpdateActivity;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.util.ShareUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import backend.State;

@Config(qualifiers = "h1000dp")
public class GoodShopFragmentTest extends ServerTestBase {

    private static View page(MainTabActivity main) {
        // Looks up the shop fragment from main on every call instead of keeping its view.
        return ShopTestSupport.shop(main).getView();
    }

    @Test
    public void aNewAlbumAppearsInTheListAndInThePicker() {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        page(main).findViewById(R.id.add_albums_btn).performClick();
        GalleryAddActivity add = next(main, GalleryAddActivity.class);
        fill(add, R.id.gallery_name, "秋冬款");
        add.findViewById(R.id.gallery_status_by_myself).performClick();
        MyTabTestSupport.clickMenu(add, "保存");
        // Saving finishes the form only after the server answers, so the new row can be looked up
        // below.
        waitFor(add::isFinishing);

        Map<String, Object> album = server.state.find("shopGallerys", "name", "秋冬款");
        // The 仅自己可见 choice stores display 3, where the open choice in the next test stores 0.
        assertEquals(3, State.num(album.get("display")));
        assertTrue(shows(main, "秋冬款"));

        page(main).findViewById(R.id.add_products_btn).performClick();
        AddMyProductActivity form = next(main, AddMyProductActivity.class);
        form.findViewById(R.id.select_gallery_layout).performClick();
        GalleryListActivity picker = next(form, GalleryListActivity.class);
        loaded(picker);
        tap(picker, "秋冬款");
        ShadowActivity picked = shadowOf(picker);
        // The picker ends with result code 112. The result is handed to the form by hand, through
        // receiveResult with the form's own started intent, and the form then shows the name with
        // its visibility in parentheses.
        assertEquals(112, picked.getResultCode());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 112, picked.getResultIntent());
        assertEquals("秋冬款(仅自己可见)", ((TextView) form.findViewById(R.id.select_gallery_tv)).getText().toString());
    }

    @Test
    public void editingAndDeletingAnAlbum() {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        // 春季新款 is album id 2 in the server data, as the lookup below shows.
        tap(main, "春季新款");
        GalleryDetailActivity detail = next(main, GalleryDetailActivity.class);
        loaded(detail);
        MyTabTestSupport.clickMenu(detail, "修改");
        GalleryUpdateActivity edit = next(detail, GalleryUpdateActivity.class);
        fill(edit, R.id.gallery_name, "春季热卖");
        edit.findViewById(R.id.gallery_status_open).performClick();
        MyTabTestSupport.clickMenu(edit, "保存");
        waitFor(edit::isFinishing);

        Map<String, Object> album = server.state.find("shopGallerys", "id", 2);
        assertEquals("春季热卖", album.get("name"));
        assertEquals(0, State.num(album.get("display")));
        // The detail screen stays open during the edit and its title follows the rename.
        assertEquals("春季热卖", detail.getTitle().toString());
        assertTrue(shows(main, "春季热卖"));

        MyTabTestSupport.clickMenu(detail, "修改");
        edit = next(detail, GalleryUpdateActivity.class);
        // Deleting asks for confirmation, and after confirming, the detail screen closes as well.
        edit.findViewById(R.id.delete_gallery_layout).performClick();
        MyTabTestSupport.confirm();
        waitFor(detail::isFinishing);
        assertNull(server.state.find("shopGallerys", "id", 2));
        // Product 1 is gone together with album 2, so deleting an album also deletes its products.
        assertNull(server.state.find("products", "id", 1));
        assertFalse(shows(main, "春季热卖"));
    }

    @Test
    public void theDefaultAlbumKeepsItsNameAndCannotBeDeleted() {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        tap(main, "默认相册");
        GalleryDetailActivity detail = next(main, GalleryDetailActivity.class);
        MyTabTestSupport.clickMenu(detail, "修改");
        GalleryUpdateActivity edit = next(detail, GalleryUpdateActivity.class);
        // For the default album, the delete row is hidden and the name field cannot take focus, so
        // the name cannot be typed over.
        assertEquals(View.GONE, edit.findViewById(R.id.delete_gallery_layout).getVisibility());
        assertFalse(((la.velvirex.baibulibrary.view.InfoLinearLayout) edit.findViewById(R.id.gallery_name)).getEditText().isFocusable());
    }

    @Test
    public void shopInfoEditShowsOnTheInfoPage() {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        ((ViewPager) page(main).findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the shop pager holds the info, and idling 100 ms lets it lay out.
        MyTabTestSupport.idleFor(100);
        assertEquals("陈老板", info(main, R.id.pvUser));
        page(main).findViewById(R.id.modify_good_shop_layout).performClick();
        EditSellerInfoActivity edit = next(main, EditSellerInfoActivity.class);
        fill(edit, R.id.etUser, "王经理");
        fill(edit, R.id.etMobile, "1390013");
        MyTabTestSupport.clickMenu(edit, "提交");
        // The 7-digit number is refused on the client with a message while the form stays open;
        // the 11-digit number below goes through.
        assertTrue(shows(edit, "手机格式不对！"));
        fill(edit, R.id.etMobile, "13900139000");
        MyTabTestSupport.clickMenu(edit, "提交");
        waitFor(edit::isFinishing);

        assertEquals("王经理", server.state.find("accounts", "id", 1).get("user"));
        assertEquals("13900139000", server.state.find("accounts", "id", 1).get("mobile"));
        // The seller's tags survive the info edit and are compared as a set, so their order does
        // not matter.
        assertEquals(Set.of("针织", "雪纺", "现货"), new HashSet<>((List<?>) server.state.find("sellers", "id", 1).get("tags")));
        assertEquals("王经理", info(main, R.id.pvUser));
        assertEquals("13900139000", info(main, R.id.pvMobile));
    }

    @Test
    public void aLogoUploadChangesTheHeader() throws Exception {
        login();
        ShopTestSupport.photos("logo.jpg");
        MainTabActivity main = ShopTestSupport.openShop();
        ImageView logo = (ImageView) page(main).findViewById(R.id.iv_shop_icon);
        Drawable before = logo.getDrawable();
        logo.performClick();
        MyTabTestSupport.choose(1); // 从相册选择
        ShopTestSupport.pick(main, 1);
        waitFor(() -> server.state.find("sellers", "id", 1).get("shopLogoImage") != null);

        String url = (String) server.state.find("sellers", "id", 1).get("shopLogoImage");
        assertTrue(url.startsWith(server.url() + "files/"));
        // The logo URL is also kept in preferences under shop_logo_url, with the same value as on
        // the server.
        assertEquals(url, PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "shop_logo_url", null));
        waitFor(() -> logo.getDrawable() != before); // the uploaded picture, fetched from its URL
        // Only the logo changed; the background field stays unset.
        assertNull(server.state.find("sellers", "id", 1).get("shopBgImage"));
    }

    @Test
    public void aCameraPhotoIsUploadedOnceAndBecomesThePictureChosen() throws Exception {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        page(main).findViewById(R.id.good_shop_image_bg).performClick();
        MyTabTestSupport.choose(0); // 拍照
        // camera(main) returns the capture intent the page started, and the result comes back as
        // RESULT_OK with no data intent.
        shadowOf(main).receiveResult(ShopTestSupport.camera(main), Activity.RESULT_OK, null);
        Map<String, Object> seller = server.state.find("sellers", "id", 1);
        waitFor(() -> seller.get("shopBgImage") != null);
        // Kept so that the later logo upload can be shown not to overwrite the background.
        Object background = seller.get("shopBgImage");

        main = ShopTestSupport.recreate(); // the photo taken is not sent again
        page(main).findViewById(R.id.iv_shop_icon).performClick();
        MyTabTestSupport.choose(0); // 拍照
        ShopTestSupport.camera(main);
        // No camera result is delivered before recreation, yet the logo must still reach the
        // server while the background keeps its earlier value.
        ShopTestSupport.recreate(); // while the camera is open
        waitFor(() -> seller.get("shopLogoImage") != null);
        assertEquals(background, seller.get("shopBgImage"));
    }

    @Test
    public void theQrCodeDecodesToTheShopUrlAndIsSaved() throws Exception {
        login();
        MainTabActivity main = ShopTestSupport.openShop();
        ((ViewPager) page(main).findViewById(R.id.pager)).setCurrentItem(2);
        MyTabTestSupport.idleFor(100);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page(main).findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The QR image is read back from the ImageView's bitmap as ARGB pixels and decoded with
        // ZXing. Its text must equal ShareUtil.getTitleUrl(0, 1, -1).
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(ShareUtil.getTitleUrl(0, 1, -1), new QRCodeReader().decode(image).getText());

        // A long press offers saving. Choice 0 writes the JPEG into a folder under external
        // storage, and it must not be empty.
        page(main).findViewById(R.id.shop_qrcode_layout).performLongClick();
        MyTabTestSupport.choose(0); // 保存二维码
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "velvirex_images/my_velvirex_shop_qrcode.jpg");
        assertTrue(saved.length() > 0);
        boolean scanned = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast of ACTION_MEDIA_SCANNER_SCAN_FILE whose data path is the saved file
            // counts, and |= keeps a match found earlier in the loop.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && saved.getPath().equals(sent.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void theShopPagesShowAgainAfterTheirViewsAreRebuiltAndTheOldScreenShowsItsInfoAndCloses() {
        login();
        GoodShopFragment_new shop = new GoodShopFragment_new();
        ActivityController<FragmentActivity> host = host(shop);
        rebuildView(shop);
        assertTrue(host.get().findViewById(R.id.add_albums_btn).isShown());
        // The new fragment's pager holds 3 child views, so all three pages are laid out at once.
        assertEquals(3, ((ViewPager) host.get().findViewById(R.id.pager)).getChildCount());

        GoodShopFragment old = new GoodShopFragment();
        host = host(old);
        assertEquals("陈老板", info(host.get(), R.id.pvUser)); // its first page is the shop info
        rebuildView(old);
        assertTrue(host.get().findViewById(R.id.pvUser).isShown());
        // The old screen is then paused, stopped and destroyed; any exception there fails the
        // test.
        host.pause().stop().destroy();
    }

    /** A finger drags the view down by 600 pixels and lets go. */
    private static void pullDown(View view) {
        // All events share the down time t and their event times rise with y, so they form one
        // drag. The moves run from y 120 to 700 in 20-pixel steps, 30 in all, and ACTION_UP
        // follows at y 700.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private static int rows(ListView list) {
        // Counts data rows only: the adapter's count minus header and footer views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aPullDownWhileTheNextPageLoadsShowsTheFirstPageAndKeepsTheFooter() {
        login();
        // Copies of product 1 under new keywords bring the total to 25, 20 for the first page and
        // 5 for the second.
        for (int i = 2; i <= 25; i++) { // 25 products: a full first page and 5 on the second
            Map<String, Object> product = new LinkedHashMap<>(server.state.find("products", "id", 1));
            product.put("keyword", "产品" + i);
            server.state.insert("products", product);
        }
        ActivityController<FragmentActivity> host = host(new GoodShopFragment());
        PullToRefreshListView products = (PullToRefreshListView) host.get().findViewById(R.id.listView);
        ListView list = products.getRefreshableView();
        waitFor(() -> rows(list) == 20);
        int footers = list.getFooterViewsCount();
        // The wrapped adapter is kept so that the refresh can be seen swapping in a new one.
        Object firstPage = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        View more = host.get().findViewById(R.id.bottom_layout);
        while (!more.hasOnClickListeners()) more = (View) more.getParent();
        more.performClick(); // the next page is asked for
        pullDown(products); // and the list pulled down before it arrives
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != firstPage);
        long end = System.currentTimeMillis() + 500;
        // Waiting 500 ms more lets a late next-page answer arrive before the checks, which still
        // expect the first page's 20 rows and an unchanged footer count.
        waitFor(() -> System.currentTimeMillis() > end); // any later answer lands too
        assertEquals(20, rows(list));
        assertEquals(footers, list.getFooterViewsCount());
    }
}
