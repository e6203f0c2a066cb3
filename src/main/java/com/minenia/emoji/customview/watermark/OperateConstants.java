package com.minenia.emoji.customview.watermark;

/**
 * State shared between the editing view and the GIF re-encoding pass.
 */
public class OperateConstants {

    /** True while the picture being edited is a GIF. */
    public static boolean isGifEdit;
    /** True while the GIF frames are being rebuilt and encoded. */
    public static boolean isGifSaving;
    /**
     * Where the GIF frames place the selected text, in px of the view: its centre, y lowered by
     * 30 dp times newscale (see OperateView); a GIF's first text is placed at diffX, diffY.
     */
    public static int diffX = 150;
    public static int diffY = 100;
    /** Scale of the selected text. */
    public static float newscale = 1f;
}
