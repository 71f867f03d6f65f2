package com.velvirex.seller.util.chooseimage;

/**
 * 选图的设置
 */
public class ImagesChooserConstants {
    /** How many pictures one pick may hold; set by ImagesChooser.setSelectionLimit before each pick. */
    public static int MAX_MEDIA_LIMIT = 10;
}
