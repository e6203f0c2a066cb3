package com.minenia.emoji.customview.watermark;

/**
 * State shared between the editing view and the GIF re-encoding pass.
 */
public class OperateConstants {

    /** True while the picture being edited is a GIF. */
    public static boolean isGifEdit;
    /** True while the GIF frames are being rebuilt and encoded. */
    public static boolean isGifSaving;
    /** Anchor (centre) of the selected text in the view, in px. */
    public static int diffX = 150;
    public static int diffY = 100;
    /** Scale of the selected text. */
    public static float newscale = 1f;
}
