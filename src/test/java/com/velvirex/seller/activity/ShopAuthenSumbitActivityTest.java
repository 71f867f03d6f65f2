/*
 * Robolectric test of shop authentication, starting from a seller whose authenStatus is -1. It
 * walks through the My tab label, the introduction screen and the submission form, and attaches
 * one gallery photo to each of the form's three photo grids before submitting. Afterwards it reads
 * the server's sellers and authens tables. It also checks that the already open introduction
 * screen and the My tab label both show the under-review state without being rebuilt.
 */
package com.velvirex.seller.activity;

import static com.velvirex.seller.MyTabTestSupport.choose;
import static com.velvirex.seller.MyTabTestSupport.clickMenu;
import static com.velvirex.seller.MyTabTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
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
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class ShopAuthenSumbitActivityTest extends ServerTestBase {

    /** Taps the grid's "+" cell, picks the gallery and the first photo there. */
    private static void pickPhoto(ShopAuthenSumbitActivity form, int grid) {
        ((GridView) form.findViewById(grid)).performItemClick(null, 0, 0);
        // Option 1 of the chooser opened by the grid's first cell starts SelectImagesActivity,
        // which is built from the intent the form started.
        choose(1); // 多图选择
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class, pick).setup().get();
        ((GridView) picker.findViewById(R.id.select_images_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.select_images_done).performClick();
        // The grid counts 2 cells once the picked photo sits beside the add cell, so this wait
        // marks the photo as attached.
        waitFor(() -> ((GridView) form.findViewById(grid)).getAdapter().getCount() == 2);
    }

    @Test
    public void aSubmitTurnsTheStatusToUnderReview() throws Exception {
        login();
        Map<String, Object> seller = server.state.find("sellers", "id", 1);
        // The status is forced to -1, which the My tab shows as 未认证 in the check below.
        seller.put("authenStatus", -1L);
        MediaStandIn.install();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // One 40x30 JPEG in the public DCIM folder is the only photo there, so position 0 in the
        // picker is this file.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "stall.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
        MainTabActivity.getNavTabButton(3).performClick();
        // The tab's content loads after a delay, so the main looper is advanced 700 ms before the
        // label is polled.
        idleFor(700);
        TextView myLabel = (TextView) main.findViewById(R.id.account_authentication).findViewById(R.id.option_status_tv);
        waitFor(() -> "未认证".contentEquals(myLabel.getText()));

        ShopAuthenIntroduceActivity intro = Robolectric.setupActivity(ShopAuthenIntroduceActivity.class);
        idleFor(300);
        // Both the title and whether the button is clickable depend on the server's answer, so
        // both are polled together.
        waitFor(() -> "暂未认证".contentEquals(intro.getTitle()) && intro.findViewById(R.id.authen_btn).isClickable());
        intro.findViewById(R.id.authen_btn).performClick();
        ShopAuthenSumbitActivity form = Robolectric.buildActivity(ShopAuthenSumbitActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        pickPhoto(form, R.id.gridview_shop_pic);
        pickPhoto(form, R.id.gridview_shop_business_licence);
        pickPhoto(form, R.id.gridview_shop_postcard);
        clickMenu(form, "提交");
        // The form finishes only after the submission, so the server-side checks below see the
        // stored record.
        waitFor(form::isFinishing);

        // Status 0 is the value behind the 审核中 and 认证审核中 texts checked below.
        assertEquals(0L, seller.get("authenStatus"));
        Map<String, Object> papers = server.state.find("authens", "sellerId", 1);
        // Each of the three photo fields holds exactly one photo, one for each pickPhoto call.
        for (String field : new String[]{"stallPhoto", "businessPhoto", "cardPhoto"}) {
            assertEquals(1, ((List<?>) papers.get(field)).size());
        }
        // intro and myLabel were created before the submission, so these checks show both were
        // updated in place.
        TextView status = (TextView) intro.findViewById(R.id.authen_status_tv);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("认证审核中", status.getText().toString());
        assertEquals(false, intro.findViewById(R.id.authen_btn).isClickable());
        assertEquals("审核中", myLabel.getText().toString());
    }
}
