/*
 * Stand-in for ByakuGallery's GalleryViewPager (the library is not served). A ViewPager of
 * TouchImageViews: a swipe turns the page unless the zoomed picture under the finger can still move
 * that way (ViewPager asks each child's canScrollHorizontally before taking the drag).
 */
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
