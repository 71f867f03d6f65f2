/*
 * A full-screen pager of local or remote images where the user can mark images, up to
 * ImagesChooserConstants.MAX_MEDIA_LIMIT. Intent extras give the image list, start page, title,
 * existing selection and whether the selection bar is shown. The selected list is changed in place
 * as the check button is tapped. Back, the up arrow or a tap on an image all end in onBackPressed,
 * which returns the list to the caller under INTENT_SELECTED_IMAGES_KEY with result code 120.
 */
package com.velvirex.seller.util.chooseimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvirex.seller.R;
import com.velvirex.seller.util.TWActivity;
import com.diegocarloslima.byakugallery.lib.GalleryViewPager;
import com.diegocarloslima.byakugallery.lib.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片 并选择照片
 * 
 */
public class BrowserLocalImageActivity extends TWActivity {

    public static final String INTENT_URL_KEY = "url";

    public static final String INTENT_POSITION_KEY = "position";

    public static final String INTENT_TITLE_KEY = "title";

    public static final String INTENT_SELECTED_IMAGES_KEY = "selected_images";

    /** 是否需要加载bottomLayout */
    public static final String INTENT_IS_NEED_BOTTOM_LAYOUT_KEY = "is_need_bottom_layout";

    /**
     * Starts empty, so without the url extra the pager shows no pages.
     */
    private List<String> imageUrls = new ArrayList<String>();

    private GalleryViewPager pager;

    /**
     * Current page index, updated on every page change and read by the select button to find which
     * URL to toggle.
     */
    private int initPosition = 0;

    /**
     * Selected URLs in the order they were marked; the button handler keeps it free of duplicates.
     */
    private ArrayList<String> selectedImageUrls = new ArrayList<String>();

    private View bottomLayout;

    private boolean isNeedBottomLayout = true;

    private ImageView selctedBtn;

    /**
     * Result code set on every exit, whether or not the selection changed.
     */
    static int RESULT_CODE = 120;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_local_image_my);

        // init must run before initViews, which reads imageUrls and initPosition;
        // setIsSelectedStatus must come last because it needs selctedBtn from initViews.
        init();

        initViews();

        initListeners();

        setIsSelectedStatus(initPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same path as back, so the selection is returned either
                // way.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and consumed here, so onBackPressed runs once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        intent.putStringArrayListExtra(INTENT_SELECTED_IMAGES_KEY, selectedImageUrls);
        setResult(RESULT_CODE, intent);

        super.onBackPressed();
    }

    private void init() {
        // Each extra is read only when present; otherwise the field defaults above stay in effect.
        if (getIntent().hasExtra(INTENT_URL_KEY)) {
            imageUrls = getIntent().getStringArrayListExtra(INTENT_URL_KEY);
        }
        if (getIntent().hasExtra(INTENT_POSITION_KEY)) {
            initPosition = getIntent().getIntExtra(INTENT_POSITION_KEY, 0);
        }
        if (getIntent().hasExtra(INTENT_TITLE_KEY)) {
            setTitle(getIntent().getStringExtra(INTENT_TITLE_KEY));
        }
        if (getIntent().hasExtra(INTENT_SELECTED_IMAGES_KEY)) {
            selectedImageUrls = getIntent().getStringArrayListExtra(INTENT_SELECTED_IMAGES_KEY);
        }
        if (getIntent().hasExtra(INTENT_IS_NEED_BOTTOM_LAYOUT_KEY)) {
            isNeedBottomLayout = getIntent().getBooleanExtra(INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, true);
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is a 1-based counter: starting at index 0 of 5 images shows "1/5".
        setTitle((initPosition + 1) + "/" + imageUrls.size());
        pager = (GalleryViewPager) findViewById(R.id.view_pager);
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(new ImagePagerAdapter(imageUrls));
        pager.setCurrentItem(initPosition);

        bottomLayout = findViewById(R.id.bottom_layout);
        // When the bar is turned off the select button is only hidden, but it is still looked up
        // and updated.
        if (!isNeedBottomLayout) {
            bottomLayout.setVisibility(View.GONE);
        }
        selctedBtn = (ImageView) findViewById(R.id.select_btn);
    }

    private void initListeners() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                initPosition = position;
                setTitle((position + 1) + "/" + imageUrls.size());
                setIsSelectedStatus(initPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        selctedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three cases: an already-selected image is unmarked, a new one is refused with a
                // toast when the limit is reached, otherwise it is marked and added.
                String chooseImgUrlStr = imageUrls.get(initPosition);
                if (selectedImageUrls.contains(chooseImgUrlStr)) {
                    selctedBtn.setImageResource(R.drawable.image_checked_not);
                    selectedImageUrls.remove(chooseImgUrlStr);
                } else if (ImagesChooserConstants.MAX_MEDIA_LIMIT <= selectedImageUrls.size()) {
                    String toast = getString(R.string.max_add) + ImagesChooserConstants.MAX_MEDIA_LIMIT + getString(R.string.numbers_image);
                    Toast.makeText(BrowserLocalImageActivity.this, toast, Toast.LENGTH_SHORT).show();
                } else {
                    selctedBtn.setImageResource(R.drawable.image_checked);
                    selectedImageUrls.add(chooseImgUrlStr);
                }
            }
        });
    }

    private void setIsSelectedStatus(int position) {
        // Called on start and on each page change so the check icon matches the page shown.
        selctedBtn.setImageResource(selectedImageUrls.contains(imageUrls.get(position))
            ? R.drawable.image_checked : R.drawable.image_checked_not);
    }

    /**
     * Builds one zoomable page per URL; pages are removed from the container when destroyed, so
     * only the pages the pager keeps exist as views.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.gotye_images_item_pager, view, false);
            String url = images.get(position);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "file://" + url;
            }
            TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
            // Zoom is capped at twice the fitted size.
            imageView.setMaxScale(2);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping an image closes the viewer and returns the current selection, like
                    // the back key.
                    onBackPressed();
                }
            });
            ImageLoader.getInstance().displayImage(url, imageView, DisplayImageOptions.createSimple(), null);

            view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity
            // comparison matches them.
            return view.equals(object);
        }

    }
}
