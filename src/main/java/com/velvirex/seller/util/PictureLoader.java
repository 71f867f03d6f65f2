package com.velvirex.seller.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，由 HuanxinApplication 初始化）
 */
public class PictureLoader {
    /** Lists and grids: a grey placeholder shows while loading, for an empty url and on failure. */
    private static DisplayImageOptions options;
    /** Flag 1 (shop background and logo, avatar, gift pictures): the view keeps its own picture until the new one is there. */
    private static DisplayImageOptions keepOptions;

    public static void load(Context context, ImageView imageView, String url) {
        if (options == null) {
            ColorDrawable placeholder = new ColorDrawable(0xFFE0E0E0);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }
        ImageLoader.getInstance().displayImage(toUri(url), imageView, options);
    }

    public static void load(Context context, ImageView imageView, String url, int flag) {
        if (flag != 1) {
            load(context, imageView, url);
            return;
        }
        if (keepOptions == null) {
            keepOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }
        if (url == null || url.length() == 0) {
            return;
        }
        ImageLoader.getInstance().displayImage(toUri(url), imageView, keepOptions);
    }

    /** A local path (a picked or taken photo) becomes a file:// uri. */
    private static String toUri(String url) {
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }
}
