package com.minenia.emoji.customview.watermark;

import android.app.Activity;

/**
 * Creates text objects for an OperateView.
 */
public class OperateUtils {

    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a committed text object centred on x, y of the view, or null when text is null.
     * quadrant is a placement hint; every value places the text at x, y.
     */
    public TextObject getTextObject(String text, OperateView operateView, int quadrant, int x, int y) {
        if (text == null) {
            return null;
        }
        TextObject textObject = new TextObject(activity, text, x, y);
        textObject.commit();
        return textObject;
    }
}
