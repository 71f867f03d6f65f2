/*
 * Pager of pictures in which each page is a new center-cropped ImageView loaded from one url. Each
 * page gets an ImagesTouchListener that is given its real index and the whole url list. When
 * setInfiniteLoop(true) is called, getCount reports Integer.MAX_VALUE and instantiateItem maps any
 * page to position % size, so the pictures repeat. Pages are created and removed on demand and are
 * not reused.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvirex.seller.other.ImagesTouchListener;
import com.velvirex.seller.util.PictureLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures at the top of a demand's or a product's detail page; a tap opens them full screen.
 * With the infinite loop on, the pages go round (the indicator is given the real count).
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mUrls;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<String> urls) {
        mContext = context;
        // The urls are copied into a new list, so later changes to the caller's list do not reach
        // the pager.
        mUrls = new ArrayList<String>(urls);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 urls, page 7 shows url 1 (7 % 3), and the touch listener gets index 1
        // too.
        int realPosition = position % mUrls.size();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PictureLoader.load(mContext, imageView, mUrls.get(realPosition));
        imageView.setOnTouchListener(new ImagesTouchListener(mContext, realPosition, mUrls));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so key and view are
        // compared by identity.
        return view == object;
    }
}
