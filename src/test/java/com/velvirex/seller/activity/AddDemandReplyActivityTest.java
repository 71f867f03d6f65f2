/*
 * Robolectric tests of the demand reply form, run against the in-process server from
 * ServerTestBase after login(). Three static helpers are reused by the other activity tests.
 * demand() builds the BuyerDemand extra the same way the business lists would get it.
 * pickTwoPhotos() hands real image files to the form through the picker's broadcast. fill() types
 * into one of the form's InfoLinearLayout fields. One test checks that each missing input blocks
 * submission; the other covers deleting, previewing and adding photos in the grid after a
 * rotation.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.choose;
import static com.velvirex.seller.MyTabTestSupport.clickMenu;
import static com.velvirex.seller.MyTabTestSupport.confirm;
import static com.velvirex.seller.MyTabTestSupport.find;
import static com.velvirex.seller.MyTabTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.velvirex.seller.R;
import com.velvirex.seller.ServerTestBase;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.chooseimage.BrowserLocalImageActivity;
import com.velvirex.seller.util.chooseimage.ImagesChooserConstants;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import la.velvirex.baibulibrary.view.InfoLinearLayout;

import backend.ApiServer;
import backend.BusinessApi;
import backend.DetailApi;

public class AddDemandReplyActivityTest extends ServerTestBase {

    /** The demand as the business lists hand it to the detail (the server's answer for seller 1). */
    static BuyerDemand demand(ApiServer server, int id) {
        // The list call's return value is not used; it runs only for what it does to server.state
        // before the row is read.
        BusinessApi.demands(server.state);
        Map<String, Object> row = server.state.find("buyerDemands", "id", id);
        // Round-trips the server's detail object for seller 1 through JSON into the app's
        // BuyerDemand, so the test gets only the fields the app itself would parse from an answer.
        return new Gson().fromJson(new Gson().toJson(DetailApi.demand(server.state, row, 1)), BuyerDemand.class);
    }

    /** Two photos on the phone, handed to the form as the picker hands them. */
    static void pickTwoPhotos(AddDemandReplyActivity form) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Writes real 40x30 PNG files, so anything that decodes the picked images gets a
            // readable picture rather than an empty path.
            File f = File.createTempFile("photo", ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getAbsolutePath());
        }
        // Uses the picker's action and extra key and is guarded by Contants.BROADCAST_PERMISSION.
        // idleFor(100) then lets the main looper deliver the broadcast to the form's receiver.
        form.sendOrderedBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("images_list_intent_key", paths), Contants.BROADCAST_PERMISSION);
        idleFor(100);
    }

    static void fill(AddDemandReplyActivity form, int field, String text) {
        ((InfoLinearLayout) form.findViewById(field)).setText(text);
    }

    /** Submits and expects the form to refuse with this alert, sending nothing. */
    private void refused(AddDemandReplyActivity form, String alert) {
        // The reply count is taken before submitting. After five idle seconds it must be
        // unchanged, which shows that a refused submit never reached the server.
        int replies = server.state.table("replies").size();
        clickMenu(form, "提交");
        // The alert is searched for only inside the form's crouton container, and the alert text
        // doubles as the assertion message.
        assertNotNull(alert, find(form.findViewById(R.id.crouton_parent_add_reply), alert));
        idleFor(5000);
        assertEquals(replies, server.state.table("replies").size());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        login();
        AddDemandReplyActivity form = Robolectric.buildActivity(AddDemandReplyActivity.class,
                new Intent().putExtra("demand_id", demand(server, 3))).setup().get();
        // Each submit adds one more input, so each alert shows the next check in line. With
        // nothing filled in, the photo check fires. With photos and a price, the model check
        // fires. With a model but the price cleared again, the price check fires.
        refused(form, "至少添加一张图片！");
        pickTwoPhotos(form);
        fill(form, R.id.product_cat, "12元/米");
        refused(form, "货号不能为空！");
        fill(form, R.id.product_model, "HX-88");
        fill(form, R.id.product_cat, "");
        refused(form, "价格不能为空！");
    }

    @Test
    public void aLongPressDeletesAPhotoATapPreviewsAndThePlusOpensThePicker() throws Exception {
        login();
        ActivityController<AddDemandReplyActivity> turned = Robolectric.buildActivity(AddDemandReplyActivity.class,
                new Intent().putExtra("demand_id", demand(server, 3))).setup();
        pickTwoPhotos(turned.get());
        AddDemandReplyActivity form = turned.recreate().get(); // turned: the picked photos stay
        GridView grid = (GridView) form.findViewById(R.id.gridViewFromMediaChooser);
        // Keeps the path of the second photo, because deleting position 0 moves it to the front,
        // where the preview below must find it.
        String second = ((AddAlbum) grid.getAdapter().getItem(1)).getImgPath();
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        confirm();
        // The grid held two photos plus the add tile. After the confirmed delete, two entries are
        // left: the remaining photo and the add tile at position 1.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(BrowserLocalImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets only the remaining photo's path, as a one-element list under "url".
        assertEquals(List.of(second), preview.getStringArrayListExtra("url"));

        grid.performItemClick(null, 1, 1);
        // The add tile opens a chooser first; its second entry is the one that starts
        // SelectImagesActivity.
        choose(1);
        assertEquals(SelectImagesActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Pins the picker's selection limit at 9.
        assertEquals(9, ImagesChooserConstants.MAX_MEDIA_LIMIT);
    }
}
