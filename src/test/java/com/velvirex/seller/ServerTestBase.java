package com.velvirex.seller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.velvirex.seller.activity.LoginActivity;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.LoginUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import la.velvirex.baibulibrary.util.PreferenceUtils;

import backend.ApiServer;

/** Tests that reach the stand-in server: it runs for the whole JVM and is reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn for real, as Start runs the program: uploads decode their pictures
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        server.reset();
        MediaStandIn.install();
        // croutons queued by an earlier test's screen would hold back this one's
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain screen showing the fragment (the old screens have no route of their own). */
    protected static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        return host;
    }

    /** Destroys the fragment's view and builds it again, as a pager does with a page out of reach and back. */
    protected static void rebuildView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The seeded admin account of seller 1. */
    protected static final String ACCOUNT = "13800138000", PASSWORD = "123456";

    /** Opens the login screen, types the account key by key and the password, and taps 登录. */
    protected static LoginActivity typeAndLogin(String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText accountField = (EditText) activity.findViewById(R.id.login_account);
        accountField.setText("");
        accountField.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(account.toCharArray())) {
            accountField.dispatchKeyEvent(key);
        }
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /** Logs in as ACCOUNT through the server and keeps the answer as LoginActivity does (LoginUtil.saveLoginInfo). */
    protected void login() {
        Context app = RuntimeEnvironment.getApplication();
        String answer = post("loginAccount", "c=" + ACCOUNT + "&pwd=" + PASSWORD);
        PreferenceUtils.setPrefString(app, Contants.PRE_LOGIN_USERNAME, ACCOUNT);
        PreferenceUtils.setPrefString(app, Contants.PRE_LOGIN_PASSWORD, PASSWORD);
        LoginUtil.saveLoginInfo(app, answer);
    }

    /** Posts a form to s.NAME and returns the answer's body. */
    protected String post(String name, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/invoke?v=4.1&exec=s." + name).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
