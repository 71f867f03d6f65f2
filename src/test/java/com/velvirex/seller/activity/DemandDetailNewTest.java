/*
 * Robolectric tests of the demand detail screen, DemandDetailNew, and of the screens it leads to:
 * the reply form, the reply detail, the phone dialer and the chat. open() builds the detail for a
 * BuyerDemand and returns once the toolbar menu exists. star() taps the first action of that menu
 * and waits for the toast that follows the server's answer. CollectListActivityTest reuses both
 * helpers. The tests cover the call tab, which depends on the seller's authenStatus, the favourite
 * toggle, a reply submission and its card, a reply to an unknown demand, the contact record for a
 * call, the chat extras, and starting the screens with no extras.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.clickMenu;
import static com.velvirex.seller.MyTabTestSupport.confirm;
import static com.velvirex.seller.MyTabTestSupport.dialog;
import static com.velvirex.seller.activity.AddDemandReplyActivityTest.demand;
import static com.velvirex.seller.activity.AddDemandReplyActivityTest.fill;
import static com.velvirex.seller.activity.AddDemandReplyActivityTest.pickTwoPhotos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.entity.BuyerDemand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DemandDetailNewTest extends ServerTestBase {

    static DemandDetailNew open(BuyerDemand demand) {
        DemandDetailNew detail = Robolectric.buildActivity(DemandDetailNew.class,
                new Intent().putExtra("demand_id", demand)).setup().get();
        // The menu fills in after setup. star() reads its items, so open() only returns once there
        // is at least one.
        waitFor(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().size() > 0);
        return detail;
    }

    /** Taps the star of the title bar and waits for the server's answer. */
    static void star(DemandDetailNew detail) {
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        // The star is the first child of the toolbar's ActionMenuView, so the ActionMenuView is
        // looked for among the toolbar's children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) ((ActionMenuView) toolbar.getChildAt(i)).getChildAt(0).performClick();
        }
        // The latest toast text is noted before the tap. The wait ends when a later toast, the
        // answer to the tap, replaces it.
        String before = ShadowToast.getTextOfLatestToast();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != before);
    }

    private static int starIcon(DemandDetailNew detail) {
        // Reads which drawable resource the star icon was created from, so the filled and white
        // states can be told apart.
        return shadowOf(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static MaterialDialog waitForDialog() {
        // Waits until the latest dialog is a MaterialDialog that is actually showing, then returns
        // it through the shared dialog() helper.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    @Test
    public void theDetailShowsTheBuyersNumberAndTogglesTheFavourite() {
        // Marks seller 1 as authenticated before login. Without this line,
        // anUnauthenticatedShopGetsNoCallTab shows that the seeded seller gets no call tab.
        server.state.find("sellers", "id", 1).put("authenStatus", 1L);
        login();
        DemandDetailNew detail = open(demand(server, 1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.demand_call_tab_layout).getVisibility());
        detail.findViewById(R.id.demand_call_tab_layout).performClick();
        // The confirm dialog's text starts with the buyer's number line, followed by a newline.
        assertTrue(waitForDialog().getContentView().getText().toString().startsWith("采购商电话：13900000001\n"));
        confirm();
        // Confirming the dialog starts an activity whose data is the tel: URI of the same number.
        assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getDataString());

        star(detail);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The first tap stores one favourite row and shows the filled icon. The second tap removes
        // the row and shows the white icon.
        assertEquals(R.drawable.ic_action_grade, starIcon(detail));
        assertEquals(1, server.state.where("favorites", "demandId", 1).size());
        star(detail);
        assertEquals(R.drawable.ic_action_grade_white, starIcon(detail));
        // The whole favourites table must be empty, so there were no other favourite rows in the
        // state.
        assertTrue(server.state.table("favorites").isEmpty());
    }

    @Test
    public void anUnauthenticatedShopGetsNoCallTab() {
        login();
        DemandDetailNew detail = open(demand(server, 1));
        assertEquals(View.GONE, detail.findViewById(R.id.demand_call_tab_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_call_tip_layout).getVisibility());
    }

    @Test
    public void aReplyWithTwoPhotosReachesTheServerAndShowsAsMyReply() throws Exception {
        login();
        DemandDetailNew detail = open(demand(server, 3));
        // Before replying, demand 3 shows no "my reply" section.
        assertEquals(View.GONE, detail.findViewById(R.id.my_demand_reply_layout).getVisibility());
        detail.findViewById(R.id.demand_reply_tab_layout).performClick();
        // The form is built from the intent that the reply tab started, so it receives that
        // intent's extras exactly as they were sent.
        AddDemandReplyActivity form = Robolectric.buildActivity(AddDemandReplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        pickTwoPhotos(form);
        fill(form, R.id.product_model, "HX-88");
        fill(form, R.id.product_cat, "12元/米");
        fill(form, R.id.product_desc, "现货");
        clickMenu(form, "提交");
        // The form finishes only after a successful submission, so this wait also waits for the
        // upload and the server's answer.
        waitFor(form::isFinishing);

        // The newest reply is the last row of the table.
        Map<String, Object> reply = server.state.table("replies").get(server.state.table("replies").size() - 1);
        assertEquals(3L, reply.get("demandId"));
        assertEquals(1L, reply.get("sellerId"));
        assertEquals(0, reply.get("status"));
        assertEquals("12元/米", reply.get("price"));
        List<?> urls = (List<?>) reply.get("urls");
        assertEquals(2, urls.size());
        // Fetches the second stored photo URL and reads it, showing that the uploaded image can be
        // downloaded from the server.
        try (InputStream in = new URL((String) urls.get(1)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // Back on the detail screen, the new reply shows as a card with its server id, its model
        // line and its remark line.
        View card = detail.findViewById(R.id.demand_reply_detail_layout);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_demand_reply_layout).getVisibility());
        assertEquals("回复编号：" + reply.get("id"), text(card, R.id.tv0));
        assertEquals("货号：HX-88", text(card, R.id.tv1));
        assertEquals("备注：现货", text(card, R.id.tv3));
    }

    @Test
    public void aReplyToAMissingDemandShowsTheServersMessage() throws Exception {
        login();
        // A demand id that the server has no row for. The form must show the server's message as a
        // toast and stay open.
        BuyerDemand missing = new BuyerDemand();
        missing.setId(999);
        AddDemandReplyActivity form = Robolectric.buildActivity(AddDemandReplyActivity.class,
                new Intent().putExtra("demand_id", missing)).setup().get();
        pickTwoPhotos(form);
        fill(form, R.id.product_model, "HX-88");
        fill(form, R.id.product_cat, "12元/米");
        clickMenu(form, "提交");
        waitFor(() -> "需求不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theCallOnMyReplyRecordsTheContactAndDialsTheBuyer() {
        login();
        DemandDetailNew detail = open(demand(server, 2));
        View card = detail.findViewById(R.id.demand_reply_detail_layout);
        // Demand 2 already has a reply from seller 1 in the state, and its card appears once it
        // has loaded.
        waitFor(() -> card.findViewById(R.id.reply_detail_view).getVisibility() == View.VISIBLE);
        assertEquals("货号：树脂四眼扣", text(card, R.id.tv1));
        card.findViewById(R.id.tv_contact_buyer).performClick();
        assertEquals("13900000002", waitForDialog().getContentView().getText().toString());
        confirm();
        // The contact row is written asynchronously after the confirm, so the test polls for it
        // before reading its fields.
        waitFor(() -> !server.state.table("contacts").isEmpty());
        Map<String, Object> contact = server.state.table("contacts").get(0);
        assertEquals("1", contact.get("rpid"));
        assertEquals(2, contact.get("contactType"));
        assertEquals(4, contact.get("ch"));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The buyer's number is opened in the dialer, not called directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void tappingMyReplyOpensItsDetail() {
        login();
        DemandDetailNew detail = open(demand(server, 2));
        View card = detail.findViewById(R.id.demand_reply_detail_layout);
        waitFor(() -> card.findViewById(R.id.reply_detail_view).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.reply_detail_view).performClick();
        // Built from the intent that the tap on the card started, so the reply detail shows what
        // the card passed it: the model, demand number 2, the demand text and one image.
        ReplyDetailActivity replyDetail = Robolectric.buildActivity(ReplyDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View shown = replyDetail.getWindow().getDecorView();
        assertEquals("货号：树脂四眼扣", text(shown, R.id.reply_model_tv));
        assertEquals("编号：2", text(shown, R.id.demand_number_tv));
        assertEquals("找树脂纽扣，四眼，18mm，黑色", text(shown, R.id.demand_desc_tv));
        assertEquals(1, ((GridView) shown.findViewById(R.id.reply_image_grid)).getAdapter().getCount());
    }

    @Test
    public void theChatTabOpensTheChatWithTheBuyerAboutTheDemand() {
        login();
        DemandDetailNew detail = open(demand(server, 3));
        detail.findViewById(R.id.demand_chat_tab_layout).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The chat is started with the buyer's user id and a text that names the demand by its
        // number and description.
        assertEquals("buyer_1003", chat.getStringExtra("userId"));
        assertEquals("采购单 3：需要弹力牛仔布，深蓝，10安左右", chat.getStringExtra("itemText"));
    }

    @Test
    public void theDetailAndTheReplyFormOpenedWithoutADemandCloseWithoutCrashing() {
        login();
        for (Class<? extends android.app.Activity> screen : List.of(DemandDetailNew.class, AddDemandReplyActivity.class)) {
            // finish() in onCreate: Android goes straight on to onDestroy
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen).create();
            // Built from a bare intent with no demand, so each screen has already finished by the
            // end of create().
            assertTrue(c.get().isFinishing());
            // Destroying a screen that never received its demand must not throw.
            c.destroy();
        }
    }
}
