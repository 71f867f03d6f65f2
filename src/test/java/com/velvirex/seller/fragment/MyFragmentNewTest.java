/*
 * Drives the seller app's "my" tab against the server that ServerTestBase provides. Each test logs
 * in, opens the tab through MainTabActivity's fourth navigation button and acts on its views. It
 * then checks both what the screen shows and what the server's in-memory state now holds. Work the
 * app finishes in the background is awaited with waitFor rather than asserted at once. The
 * activity opened by openMyTab is kept in a field, so a test that inspects started intents through
 * shadowOf(main) must open the tab first.
 */
package com.velvirex.seller.fragment;

import static com.velvirex.seller.MyTabTestSupport.choose;
import static com.velvirex.seller.MyTabTestSupport.confirm;
import static com.velvirex.seller.MyTabTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvirex.seller.MediaStandIn;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.activity.GoldMallActivity;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class MyFragmentNewTest extends ServerTestBase {

    /**
     * Set only by openMyTab and null until then.
     */
    private MainTabActivity main;

    /**
     * Builds a fresh MainTabActivity, switches to the tab at index 3 and returns the root view of
     * the fragment added under tag "tab3"; the 700 ms idle gives the tab switch time to settle
     * before the fragment is looked up by tag.
     */
    private View openMyTab() {
        main = Robolectric.setupActivity(MainTabActivity.class);
        MainTabActivity.getNavTabButton(3).performClick();
        idleFor(700);
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCountersShowTheServersFiguresAndAClosedMessageIsRead() throws Exception {
        login();
        // Seller 1's product row gets 12345 views, and the tab must show them in units of ten
        // thousand with two decimals: 12345 becomes 1.23.
        server.state.find("products", "sellerId", 1).put("browseCount", 12345L);
        View my = openMyTab();
        waitFor(() -> text(my, R.id.browse_num_tv).equals("总客流:1.23万"));
        // Calls userCenter directly with the login's saved accessToken and ticket and sid 1, so
        // the labels below are compared with the server's own figures rather than with constants.
        JSONObject answer = new JSONObject(post("userCenter", "accessToken=" + pref("seller_param_accessToken")
                + "&ticket=" + pref("seller_param_ticket") + "&sid=1"));
        assertEquals("回复:" + answer.getString("replyTotal"), text(my, R.id.reply_demand_tv));
        assertEquals("金币:" + StringUtils.getTwoDecimal(answer.getString("goldTotal")), text(my, R.id.gold_total_tv));
        // The server's reply total must equal the count of seller 1's rows in the replies table,
        // which ties the label back to the seeded data.
        assertEquals(server.state.where("replies", "sellerId", 1).size(), answer.getInt("replyTotal"));

        // The seeded seller gets a message; closing it hides the layout at once, while marking
        // message 1 read reaches the server later, hence the wait.
        assertEquals(View.VISIBLE, my.findViewById(R.id.user_center_message_layout).getVisibility());
        assertEquals("您的店铺资料已完善，快去发布产品吧！", text(my, R.id.user_center_message_tv));
        my.findViewById(R.id.message_close_btn).performClick();
        assertEquals(View.GONE, my.findViewById(R.id.user_center_message_layout).getVisibility());
        waitFor(() -> Boolean.TRUE.equals(server.state.find("messages", "id", 1).get("read")));
    }

    @Test
    public void aPickedAvatarIsUploadedAndKept() throws Exception {
        login();
        MediaStandIn.install();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // A 40x40 JPEG in the public DCIM folder gives the image picker a picture to list at grid
        // position 0.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.jpg"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        View my = openMyTab();
        my.findViewById(R.id.user_logo_iv).performClick();
        choose(1); // 从相册选择
        // Robolectric only records the intents it is asked to start, so the picker is built from
        // the recorded one; clicking item 0 selects the photo and the done button hands it back
        // for upload.
        SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(R.id.select_images_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.select_images_done).performClick();

        // The account row is a live map in the server's state, so the waits below see the upload
        // land: first the photo URL must point under the server's files path, then the app must
        // have kept that same URL in its preferences.
        Map<String, Object> account = server.state.find("accounts", "code", ACCOUNT);
        waitFor(() -> String.valueOf(account.get("photo")).startsWith(server.url() + "files/"));
        waitFor(() -> account.get("photo").equals(pref("user_logo_url")));
    }

    /**
     * Reads a value the app saved through PreferenceUtils and returns null when the key was never
     * written.
     */
    private static String pref(String key) {
        return PreferenceUtils.getPrefString(org.robolectric.RuntimeEnvironment.getApplication(), key, null);
    }

    @Test
    public void theGoldRowClearsItsBadgeAndTheServiceRowsOpenChatAndDialer() {
        login();
        View my = openMyTab();
        // The badge is child 1 of the fourth navigation button and is visible for a logged-in
        // seller before the gold row is clicked.
        View tabDot = ((android.view.ViewGroup) MainTabActivity.getNavTabButton(3)).getChildAt(1);
        assertEquals(View.VISIBLE, tabDot.getVisibility());
        my.findViewById(R.id.goldLayout).performClick();
        assertEquals(GoldMallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, my.findViewById(R.id.goldLayout).findViewById(R.id.new_function_icon).getVisibility());
        assertEquals(View.GONE, tabDot.getVisibility());
        // The read defaults to true, so false proves that the click stored the flag.
        assertEquals(false, PreferenceUtils.getPrefBoolean(main, "first_gold_mall_tip", true));

        my.findViewById(R.id.contact_service_chat).performClick();
        // The chat row opens a conversation with the service account, passed as the userId extra.
        assertEquals("service_account", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
        my.findViewById(R.id.contact_service_phone).performClick();
        // The phone row first asks for confirmation, and only once that is accepted does the dial
        // intent appear.
        confirm(); // 咨询
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theOldAndNewMyTabsShowAgainAfterTheirViewsAreRebuilt() {
        login();
        // Both fragment classes are hosted directly and have their views rebuilt, and in each the
        // gold row must still be shown afterwards.
        MyFragment_new my = new MyFragment_new();
        host(my);
        rebuildView(my);
        assertTrue(my.getView().findViewById(R.id.goldLayout).isShown());

        MyFragment old = new MyFragment();
        host(old);
        rebuildView(old);
        assertTrue(old.getView().findViewById(R.id.goldLayout).isShown());
    }
}
