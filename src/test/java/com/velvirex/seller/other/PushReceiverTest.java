/*
 * Feeds push messages to the app the way the push SDK's broadcast delivers them, then checks the
 * notification the app posts and the screen that tapping it opens. It also checks how the phone's
 * push client id follows logins. push() sends the broadcast, runs the main looper so the receiver
 * finishes, and reads back the notification by the id each message type is posted under: 1234 for
 * a reply (type 2) and 1236 for a box (type 4). Tests that open a screen take the notification's
 * saved content intent and build that activity with it.
 */
package com.velvirex.seller.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.PushManager;
import com.velvirex.seller.MyTabTestSupport;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.activity.BusinessTipSettingActivity;
import com.velvirex.seller.activity.GoldMallActivity;
import com.velvirex.seller.activity.MainTabActivity;
import com.velvirex.seller.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class PushReceiverTest extends ServerTestBase {
    /**
     * Used to send broadcasts, read preferences and reach the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theClientIdIsBoundToWhoeverLogsIn() {
        Map<String, Object> seller = server.state.find("sellers", "id", 1);
        typeAndLogin(ACCOUNT, PASSWORD);
        // Logging in binds the phone's client id to seller 1's row; the wait ends once the row
        // holds a non-empty id, which must equal the id the app saved locally.
        waitFor(() -> !"".equals(seller.get("getuiClientId")));
        String cid = PreferenceUtils.getPrefString(app, Contants.VELVIREX_CLIENT_ID, null);
        assertEquals(cid, seller.get("getuiClientId"));

        // after a logout (which turns push off) another seller logs in on this phone
        Map<String, Object> other = server.state.insert("sellers", new HashMap<>(seller));
        other.put("getuiClientId", "");
        server.state.insert("accounts", new HashMap<>(Map.of("sellerId", other.get("id"), "parentId", 0L,
                "code", "13900139000", "password", PASSWORD, "user", "吴老板", "mobile", "13900139000")));
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.exit_account_btn).performClick();
        MyTabTestSupport.confirm();
        typeAndLogin("13900139000", PASSWORD);
        // After a logout through settings and a login as the second seller, the same phone's id
        // must be bound to that seller's row.
        waitFor(() -> cid.equals(other.get("getuiClientId")));
    }

    @Test
    public void aReplyPushOpensTheMainScreenOnMyReplies() {
        Notification n = push("{\"type\":2,\"data\":{\"title\":\"新回复\",\"content\":\"采购商看了你的回复\"}}", 1234);
        assertEquals("新回复", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("采购商看了你的回复", n.extras.getString(Notification.EXTRA_TEXT));
        // With the default alert settings, a reply notification uses all defaults, so it has sound
        // and vibration.
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());

        // Logging in before building the activity from the notification's intent lets the main
        // screen open on tab 0 with its pager on the replies page.
        login();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
        assertTrue(MainTabActivity.getNavTabButton(0).isSelected());
        ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.pager);
        assertEquals("我的回复", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void aBoxPushOpensTheMallWhichClaimsThatBox() {
        login();
        for (long demand = 1; demand <= 3; demand++) { // with the seeded two, five accepted replies earn box_1
            server.state.insert("replies", new HashMap<>(Map.of("sellerId", 1L, "demandId", demand, "status", 1L,
                    "createTime", System.currentTimeMillis())));
        }
        Notification n = push("{\"type\":4,\"data\":{\"title\":\"回复宝箱\",\"content\":\"点击打开\",\"boxId\":\"box_1\"}}", 1236);
        assertEquals("回复宝箱", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GoldMallActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(GoldMallActivity.class, open).setup();
        // Building the mall from the notification's intent is enough for the app to claim box_1,
        // and the claim shows on the server as a gold ledger row that refers to the box.
        waitFor(() -> !server.state.where("goldLedger", "ref", "box_1").isEmpty());
    }

    @Test
    public void withTheAlertSoundOffThePushIsSilent() {
        BusinessTipSettingActivity settings = Robolectric.setupActivity(BusinessTipSettingActivity.class);
        // One click turns the alert sound off, so the next reply notification keeps only vibration
        // among its defaults and carries no sound.
        settings.findViewById(R.id.sound_switch_btn).performClick();
        Notification n = push("{\"type\":2,\"data\":{\"title\":\"新回复\",\"content\":\"采购商看了你的回复\"}}", 1234);
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
        assertNull(n.sound);
    }

    /** The host's part: the push SDK's broadcast of a message (action 10001) with its payload. */
    private Notification push(String payload, int id) {
        // The broadcast is limited to the app's package, so only its own receiver gets it, and the
        // payload goes as UTF-8 bytes.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Broadcast receivers run on the main looper, so idling it delivers the message and lets
        // the notification be posted before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }
}
