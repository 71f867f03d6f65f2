/*
 * Sets the static pick limit that SelectImagesActivity reads on each tap.
 */
package com.velvirex.seller.util.chooseimage;

/**
 * 多图选择的入口设置（SelectImagesActivity 读取）
 */
public class ImagesChooser {

    public static void setSelectionLimit(int limit) {
        ImagesChooserConstants.MAX_MEDIA_LIMIT = limit;
    }
}
