/*
 * Robolectric tests of the settings screen, run against the server from ServerTestBase: each test
 * logs in, builds SettingActivity, clicks one of its buttons and follows what comes next. The
 * version check ends in one of two ways. With version 4.2 on the server, a MaterialDialog offers
 * it, and its confirm leads through UpdateVersionActivity to an install intent. Without that row,
 * a toast appears instead. Logout is checked on two sides: on the client by the login screen it
 * starts, and on the server by the old token being refused.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.confirm;
import static com.velvirex.seller.MyTabTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.entity.Version;
import com.velvirex.seller.other.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class SettingActivityTest extends ServerTestBase {

    @Test
    public void theVersionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        login();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.version_update_btn).performClick();
        // The check answers asynchronously, so the test polls until the newest dialog is the
        // MaterialDialog instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(dialog().getContentView().getText().toString().startsWith("4.2版本"));

        confirm(); // 马上更新
        Intent next = shadowOf(settings).getNextStartedActivity();
        Version version = (Version) next.getSerializableExtra("version_key");
        // The Version extra carries the APK address, which must point under the test server's
        // files path so that the download in UpdateVersionActivity reaches that server.
        assertTrue(version.getApkUrl().startsWith(server.url() + "files/"));
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, next).setup().get();
        File apk = new File(Contants.APK_STORE_FOLDER + "demo_seller.apk");
        // The download does not finish inside setup, and the install intent is queued only
        // afterwards, so the test waits for it before taking it.
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file on disk must hold exactly the bytes the server served, read back as UTF-8 text.
        assertEquals("stand-in package of version 4.2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theLatestVersionIsToldSo() {
        login();
        // Removing the 4.2 row from the server's in-memory versions table leaves no newer version,
        // so the check must end in the toast.
        server.state.table("versions").removeIf(v -> "4.2".equals(v.get("version")));
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.version_update_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        // No update dialog may appear alongside the toast.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void logoutReturnsToTheLoginScreenWhichDoesNotLogInByItself() {
        login();
        // The token is read before logout so that the server can be asked about it afterwards.
        String token = PreferenceUtils.getPrefString(org.robolectric.RuntimeEnvironment.getApplication(), "seller_param_accessToken", null);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.exit_account_btn).performClick();
        confirm();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this flag is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Polls userCenter with the old token until the server answers statusCode 100, which only
        // happens once the logout has reached the server.
        waitFor(() -> post("userCenter", "accessToken=" + token).contains("\"statusCode\":100"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // A condition that holds at once still gives the login screen's start-up one waitFor round
        // before the check that it launched nothing.
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The account field stays filled while the password field is empty, so logging in again
        // needs the password typed.
        assertEquals(ACCOUNT, ((EditText) login.findViewById(R.id.login_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }
}
