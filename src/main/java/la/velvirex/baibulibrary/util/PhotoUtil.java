package la.velvirex.baibulibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtil {

	public static final int REQUEST_CAMERA = 2;

	/**
	 * Starts the camera writing its picture to a new file in the external "velvirex_camera"
	 * folder and returns that file; null when there is no external storage or no camera app.
	 * The caller reads the file in onActivityResult.
	 */
	public static File camera(Activity activity) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "velvirex_camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, callTime() + ".jpeg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			return null;
		}
		return f;
	}

	/** The current time as a file name, e.g. "20161216_140501_123". */
	public static String callTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
	}
}
