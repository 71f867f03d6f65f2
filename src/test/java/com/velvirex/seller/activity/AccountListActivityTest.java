/*
 * Exercises the sub-account screens end to end against the server, which the base class resets to
 * its seed before each test. The tests open the list as seller 1's admin, add through
 * AddAccountActivity, edit through EditAccountActivity, delete through the row dialog, and check
 * what a sub-account's session may see. Each step runs the main looper with waitFor or idleFor
 * until the HTTP answers arrive. The tests then check both the screen and the rows in
 * server.state.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.choose;
import static com.velvirex.seller.MyTabTestSupport.clickMenu;
import static com.velvirex.seller.MyTabTestSupport.confirm;
import static com.velvirex.seller.MyTabTestSupport.dialog;
import static com.velvirex.seller.MyTabTestSupport.find;
import static com.velvirex.seller.MyTabTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.InfoLinearLayout;

public class AccountListActivityTest extends ServerTestBase {

    /**
     * login runs before the activity is built, so the saved session is in place when the screen
     * starts. The 1200 ms idle lets the screen's delayed first load go out.
     */
    private AccountListActivity openList() {
        login();
        AccountListActivity list = Robolectric.setupActivity(AccountListActivity.class);
        idleFor(1200);
        return list;
    }

    /**
     * Counts data rows only, because the adapter's count includes footer views: 3 items with one
     * footer give 2. A list with no adapter yet counts as 0.
     */
    private static int rows(AccountListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.listView);
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getFooterViewsCount();
    }

    /**
     * Writes into the InfoLinearLayout's inner EditText rather than through the layout's own
     * setText.
     */
    private static void fill(android.app.Activity form, int field, String text) {
        ((InfoLinearLayout) form.findViewById(field)).getEditText().setText(text);
    }

    @Test
    public void anAddedSubAccountIsListedAndLogsInWith123456() {
        AccountListActivity list = openList();
        // The seed holds two accounts, the admin and sub-account 13800138001, so the list starts
        // with two rows.
        waitFor(() -> rows(list) == 2);

        clickMenu(list, "添加");
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAccountActivity form = Robolectric.buildActivity(AddAccountActivity.class, add).setup().get();
        fill(form, R.id.user_account, "fabric_wang");
        fill(form, R.id.user_name, "王五");
        fill(form, R.id.user_mobile, "1391234");
        clickMenu(form, "提交"); // a mobile number of 7 digits is not sent
        // 13800138001 already exists in the seed, so the server refuses it and the accounts table
        // stays at two rows.
        fill(form, R.id.user_account, "13800138001");
        fill(form, R.id.user_mobile, "13912345678");
        clickMenu(form, "提交");
        waitFor(() -> "帐号已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, server.state.table("accounts").size());
        fill(form, R.id.user_account, "fabric_wang");
        clickMenu(form, "提交");
        // The add succeeds only with a fresh account code. The new row must carry parentId 1,
        // tying it to seller 1.
        waitFor(form::isFinishing);
        Map<String, Object> row = server.state.find("accounts", "code", "fabric_wang");
        assertEquals("王五", row.get("user"));
        assertEquals(1L, ((Number) row.get("parentId")).longValue());

        // Robolectric does not pass the form's result back to the separately built list, so the
        // test delivers it. The list must then reload to three rows.
        shadowOf(list).receiveResult(add, AddAccountActivity.RESULT_SUCCESS_CODE, null);
        idleFor(1200);
        waitFor(() -> rows(list) == 3);
        assertNotNull(find(list.findViewById(R.id.listView), "fabric_wang"));

        while (shadowOf(list).getNextStartedActivity() != null) ; // what the list opened before
        // The form set no password for the new account, so logging in with 123456 checks the
        // password it was given on creation.
        PreferenceUtils.setPrefString(list, Contants.PRE_LOGIN_PASSWORD, "");
        LoginActivity login = typeAndLogin("fabric_wang", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The parent id saved for the session must be 1. -1 is only the fallback returned when the
        // key is absent, which would fail the check.
        assertEquals(1, PreferenceUtils.getPrefInt(login, "seller_param_parent_id", -1));
    }

    @Test
    public void aSubAccountIsEditedAndDeleted() {
        AccountListActivity list = openList();
        waitFor(() -> rows(list) == 2);
        ListView view = (ListView) list.findViewById(R.id.listView);

        // Row 1 is the seeded sub-account, as the edit form's account field then shows. Tapping
        // the row opens the dialog of choices.
        view.performItemClick(view.getChildAt(1), 1, 1);
        choose(0); // 修改
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAccountActivity form = Robolectric.buildActivity(EditAccountActivity.class, edit).setup().get();
        assertEquals("13800138001", ((InfoLinearLayout) form.findViewById(R.id.user_account)).getText());
        fill(form, R.id.user_name, "李小姐");
        fill(form, R.id.user_mobile, "13900000002");
        clickMenu(form, "修改");
        waitFor(form::isFinishing);
        Map<String, Object> row = server.state.find("accounts", "code", "13800138001");
        assertEquals("李小姐", row.get("user"));
        assertEquals("13900000002", row.get("mobile"));

        // Tapping the same row again after the edit reopens the dialog. confirm taps the positive
        // button, after which one row is left and the server row is gone.
        view.performItemClick(view.getChildAt(1), 1, 1);
        choose(1); // 删除
        confirm();
        waitFor(() -> rows(list) == 1);
        assertNull(server.state.find("accounts", "code", "13800138001"));
    }

    @Test
    public void aSubAccountMayOnlyEditAndSeesNoShopAuthentication() {
        // Saves a session for the sub-account straight from the server's answer, without the
        // username and password prefs that login() also stores.
        LoginUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), post("loginAccount", "c=13800138001&pwd=123456"));
        AccountListActivity list = Robolectric.setupActivity(AccountListActivity.class);
        idleFor(1200);
        waitFor(() -> rows(list) == 2);
        // The sub-account sees no title-bar 添加 item, and its own account is the first row.
        assertNull(find(list.getWindow().getDecorView(), "添加"));
        ListView view = (ListView) list.findViewById(R.id.listView);
        assertEquals("13800138001", ((TextView) view.getChildAt(0).findViewById(R.id.account_id)).getText().toString());
        view.performItemClick(view.getChildAt(1), 1, 1);
        assertEquals(1, dialog().getListView().getAdapter().getCount()); // 修改 only

        MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
        // After tab 3 is tapped, the authentication view must be gone for this session.
        MainTabActivity.getNavTabButton(3).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.account_authentication).getVisibility());
    }
}
