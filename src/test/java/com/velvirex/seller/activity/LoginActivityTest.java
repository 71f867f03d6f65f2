/*
 * Drives the login screen against the test server and checks where each attempt leads. A good
 * login starts MainTabActivity and stores the seller and its id. A wrong password keeps the screen
 * with the server's toast, and an empty account is refused. Stored credentials make a new login
 * screen log in by itself. The last test changes the server's state after login so that a later
 * call sends the app back to login with its password cleared. Answers arrive asynchronously, so
 * tests poll the started-activity queue or the latest toast with waitFor.
 */
package com.velvirex.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void loginWithTheSeededAccountOpensTheMainTabs() {
        LoginActivity activity = typeAndLogin(ACCOUNT, PASSWORD);
        // peekNextStartedActivity does not take the intent off the queue, so the
        // getNextStartedActivity on the next line still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("恒丰面料行", DataHelper.getSeller().getName());
        // Seller id 1 is expected under PRE_PARAM_SID; the -1 default makes a missing value fail
        // instead of passing.
        assertEquals(1, PreferenceUtils.getPrefInt(activity, Contants.PRE_PARAM_SID, -1));

        // Starting MainTabActivity from the intent the login produced runs it as the app would
        // after logging in.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Button 3 is the fourth nav button, and its child 0 holds the label text.
        assertEquals("我的", ((android.widget.TextView) MainTabActivity.getNavTabButton(3).getChildAt(0)).getText());
        assertEquals(true, main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
    }

    @Test
    public void aSubAccountNamedWithLettersLogsInAsTyped() {
        // Wrapped in a HashMap because the Map.of result is immutable and would throw on any later
        // put to the row.
        server.state.insert("accounts", new java.util.HashMap<>(Map.of("sellerId", 1L, "parentId", 1L, "code", "wu_2026",
                "password", PASSWORD, "user", "吴", "mobile", "13900139000")));
        LoginActivity activity = typeAndLogin("wu_2026", PASSWORD);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The stored username must match the typed code exactly, letters, digits and underscore
        // included.
        assertEquals("wu_2026", PreferenceUtils.getPrefString(activity, Contants.PRE_LOGIN_USERNAME, null));
    }

    @Test
    public void aWrongPasswordStaysWithTheServersMessage() {
        LoginActivity activity = typeAndLogin(ACCOUNT, "654321");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        // No next screen and a non-finishing activity together show the screen stayed put.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAStoredPasswordLogsInByItself() {
        LoginActivity activity = typeAndLogin("", PASSWORD);
        // Checked with no waitFor, so the refusal happens on the spot rather than after a server
        // answer.
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PreferenceUtils.setPrefString(activity, Contants.PRE_LOGIN_USERNAME, ACCOUNT);
        PreferenceUtils.setPrefString(activity, Contants.PRE_LOGIN_PASSWORD, PASSWORD);
        // With both values stored, a fresh LoginActivity logs in with nothing typed.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallAnswered103ReturnsToTheLoginScreen() {
        login();
        Map<String, Object> account = server.state.find("accounts", "code", ACCOUNT);
        // Locked on the state object the server also uses, so the change is made as one step
        // relative to requests handled on the server's threads.
        synchronized (server.state) {
            server.state.newLogin(account); // the same account logs in on another phone
        }
        MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the demand list loads after 1.1 s
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("你的帐号在别处登陆！", ShadowToast.getTextOfLatestToast());
        // The password is emptied rather than removed; the null default means a missing key would
        // fail this check.
        assertEquals("", PreferenceUtils.getPrefString(main, Contants.PRE_LOGIN_PASSWORD, null));
    }
}
