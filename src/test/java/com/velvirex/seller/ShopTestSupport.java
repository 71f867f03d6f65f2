package com.velvirex.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import la.velvirex.baibulibrary.view.InfoLinearLayout;

/** What the shop tests do as a user: open the shop tab, tap what shows a text, follow to the next screen, pick photos. */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    private static ActivityController<MainTabActivity> main;

    /** The main screen on its 旺铺 tab, with the albums page loaded. */
    public static MainTabActivity openShop() {
        Crouton.cancelAllCroutons(); // the alert queue is static: an earlier test's alert would hold back this one's
        ShopTestSupport.main = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = ShopTestSupport.main.get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        MyTabTestSupport.idleFor(700);
        ListView albums = (ListView) shop(main).getView().findViewById(R.id.listView);
        ServerTestBase.waitFor(() -> albums.getAdapter().getCount() > 1);
        MyTabTestSupport.idleFor(100);
        return main;
    }

    /** The main screen built again (turned, or back after its process was killed), on its 旺铺 tab. */
    public static MainTabActivity recreate() {
        main.recreate();
        ((ViewGroup) main.get().findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        MyTabTestSupport.idleFor(100);
        return main.get();
    }

    public static Fragment shop(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    /** Taps the nearest clickable view around the text shown. */
    public static void tap(Activity activity, String text) {
        MyTabTestSupport.idleFor(100);
        View view = MyTabTestSupport.find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    public static boolean shows(Activity activity, String text) {
        MyTabTestSupport.idleFor(100);
        return MyTabTestSupport.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The screen the activity started last, created and shown (the main screen pauses under it, as on a phone). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        if (main != null && from == main.get() && !main.get().isFinishing()) main.pause();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits out a list screen's delayed first load and its answer. */
    public static void loaded(Activity activity) {
        MyTabTestSupport.idleFor(1200);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        ServerTestBase.waitFor(() -> !refresh.isRefreshing());
    }

    public static void fill(Activity activity, int id, String text) {
        ((InfoLinearLayout) activity.findViewById(id)).setText(text);
    }

    public static String info(Activity activity, int id) {
        return ((InfoLinearLayout) activity.findViewById(id)).getText();
    }

    /** Photos in the phone's gallery, where the picker finds them. */
    public static void photos(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (String name : names) Files.write(new File(dir, name).toPath(), jpeg());
    }

    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera the activity opened takes a photo into the file it was handed; returns the camera's intent. */
    public static Intent camera(Activity from) throws Exception {
        Intent camera = shadowOf(from).peekNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), jpeg());
        return camera;
    }

    /** In the picker the activity opened: the first count photos, then 完成. */
    public static void pick(Activity from, int count) {
        SelectImagesActivity picker = next(from, SelectImagesActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.select_images_grid);
        for (int i = 0; i < count; i++) grid.performItemClick(null, i, i);
        picker.findViewById(R.id.select_images_done).performClick();
        MyTabTestSupport.idleFor(100);
    }
}
