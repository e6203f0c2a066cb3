/*
 * Measures as a square whose side is the width the parent allows.
 */
package com.minenia.emoji.customview.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A NiceImageView as tall as it is wide.
 */
public class NiceSquareImageView extends NiceImageView {

    public NiceSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, and then the measured width is also used
        // as the height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
