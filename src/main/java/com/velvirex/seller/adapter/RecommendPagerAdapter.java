/*
 * Recommendation banner pager in which each page is an ImageView showing one banner's img. A tap
 * opens WebViewActivity with that banner's title and url. The banner list is kept as given. Pages
 * are built in instantiateItem and removed in destroyItem, and the view itself serves as the page
 * key checked by isViewFromObject.
 */
package com.velvirex.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvirex.seller.activity.WebViewActivity;
import com.velvirex.seller.entity.Banner;
import com.velvirex.seller.util.PictureLoader;

import java.util.List;

import la.velvirex.baibulibrary.util.StringUtils;

/**
 * 采购广场顶部的推荐横幅：每页一张图，点击用 WebViewActivity 打开横幅的链接。
 * 无限循环时页数不设上限，第 n 页显示第 n % size 张。
 */
public class RecommendPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Banner> banners;
    /**
     * Off by default, so the count is the banner count unless setInfiniteLoop(true) is called.
     */
    private boolean isInfiniteLoop = false;

    public RecommendPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    public RecommendPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final because the click listener below reads it. Example: with 4 banners, page 10 shows
        // banner 2.
        final Banner banner = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PictureLoader.load(context, imageView, banner.getImg());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When StringUtils.isEmpty reports the url empty, the tap is ignored and no page
                // opens.
                if (!StringUtils.isEmpty(banner.getUrl())) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.TITLE_INTENT_KEY, banner.getTitle());
                    intent.putExtra(WebViewActivity.URL_INTENT_KEY, banner.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        // Added with the container's default layout parameters; the page is returned as its own
        // key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
