/*
 * Runs FileUtil's image helpers on bitmaps that Robolectric's native graphics mode really encodes
 * and decodes. The tests cover compressing a large photo against a byte limit, saving a bitmap to
 * a file, and resolving a media content URI to a path.
 */
package la.velvirex.baibulibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** The image helpers that uploads and saves go through, on real pictures (drawn for real). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    /** A detailed photo (every pixel differs) of 1600x1200, as a camera JPEG. */
    private static File detailedPhoto() throws Exception {
        // A fixed seed draws the same picture on every run, and a random colour for each pixel
        // leaves JPEG little to compress, so the file stays large.
        Random random = new Random(7);
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        Bitmap photo = Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void aDetailedPhotoUnderASmallLimitComesBackAtTheSmallestScale() throws Exception {
        // Under a 10 KB limit the helper must come back at one tenth of each side, so 1600x1200
        // becomes 160x120.
        Bitmap small = FileUtil.getCompressImage3(detailedPhoto().getPath(), 10 * 1024);
        assertEquals(160, small.getWidth());
        assertEquals(120, small.getHeight());
    }

    @Test
    public void aPictureIsSavedIntoTheAlbumFolderWhenItIsNotThereYet() {
        String path = FileUtil.saveMyBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "a.jpg");
        // Decoding the returned path proves that a readable image of width 40 was written there.
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void aPictureTheMediaStoreDoesNotKnowHasNoPath() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The MediaStore holds no image with id 7, so no path comes back.
        assertNull(FileUtil.getRealPathFromURI(activity, Uri.parse("content://media/external/images/media/7")));
    }
}
