/*
 * Shows a full-screen, swipeable gallery of web images, one zoomable TouchImageView per pager
 * page, opening at the page the intent asks for. The ImagesAdapter and the "n/total" label both
 * read the same urls field, so onCreate fills it, with a missing extra turned into an empty list,
 * before the adapter is attached. A page-change listener keeps the label in step with the pager.
 */
package la.velvirex.baibulibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.diegocarloslima.byakugallery.lib.GalleryViewPager;
import com.diegocarloslima.byakugallery.lib.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvirex.seller.R;

import java.util.ArrayList;

/**
 * Shows pictures from the web full screen, one per page, starting at the given one; a tap closes it.
 * Extras: "urls_intent_key" (ArrayList of URLs), "position_intent_key" (int, default 0).
 */
public class BrowserImagesActivity extends Activity {

	public static final String URLS_INTENT_KEY = "urls_intent_key";
	public static final String POSITION_INTENT_KEY = "position_intent_key";

	private ArrayList<String> urls;
	private TextView indexTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_browser_images);

		urls = getIntent().getStringArrayListExtra(URLS_INTENT_KEY);
		// With no list the pager has zero pages and showIndex writes an empty label, so neither
		// getCount nor showIndex ever sees null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra(POSITION_INTENT_KEY, 0);
		// displayImage needs the singleton loader to be initialised, so a default configuration is
		// set up here only when nothing has done it yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		indexTv = (TextView) findViewById(R.id.browser_images_index);
		GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.browser_images_pager);
		pager.setAdapter(new ImagesAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(position);
		// The label is set from the page the pager actually settled on, which ViewPager clamps
		// into range (position 5 with 3 urls ends on page index 2, label "3/3").
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Pages are zero-based, so position 0 of 3 urls reads "1/3".
		indexTv.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	private class ImagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(BrowserImagesActivity.this);
			// Pinch zoom stops at three times the fitted size.
			imageView.setMaxScale(3);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view is already in the container when the loader fills it in later, so the page
			// shows empty until the image arrives.
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, DisplayImageOptions.createSimple());
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view that instantiateItem returned is itself the page key, which is why
			// isViewFromObject can compare by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
