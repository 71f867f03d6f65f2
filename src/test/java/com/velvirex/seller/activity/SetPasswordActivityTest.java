/*
 * Tests the password change form against the test server. change fills the old password and the
 * new one twice, then submits from the menu. A wrong old password gives a toast and leaves the
 * server's password as it was. The right one stores the new password on the server and in
 * preferences, so a fresh login screen logs in by itself with it.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.clickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.other.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

public class SetPasswordActivityTest extends ServerTestBase {

    private void change(SetPasswordActivity form, String old, String fresh) {
        ((InfoLinearLayout) form.findViewById(R.id.old_pswd)).setText(old);
        ((InfoLinearLayout) form.findViewById(R.id.new_pswd)).setText(fresh);
        ((InfoLinearLayout) form.findViewById(R.id.new_pswd_2)).setText(fresh);
        clickMenu(form, "提交");
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneSetsTheNewPassword() {
        login();
        SetPasswordActivity form = Robolectric.setupActivity(SetPasswordActivity.class);

        change(form, "654321", "abc789");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The literal 123456 shows the server row kept the seeded password after the refusal.
        assertEquals("123456", server.state.find("accounts", "code", ACCOUNT).get("password"));

        change(form, PASSWORD, "abc789");
        waitFor(form::isFinishing);
        assertEquals("abc789", server.state.find("accounts", "code", ACCOUNT).get("password"));
        // The stored login password is updated too, which the automatic login below relies on.
        assertEquals("abc789", PreferenceUtils.getPrefString(form, Contants.PRE_LOGIN_PASSWORD, null));

        // the login screen logs in by itself with the stored new password
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Posted straight to loginAccount, not through the app, with the old password.
        assertTrue(post("loginAccount", "c=" + ACCOUNT + "&pwd=" + PASSWORD).contains("\"statusCode\":101")); // the old one no longer
    }
}
