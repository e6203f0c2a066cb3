/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view. The radius is 6 dp
 * by default, or whatever setCornerRadius sets in dp.
 */
package com.minenia.emoji.customview.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class NiceImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private int mCornerRadius;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = Utils.dp2px(context, 6);
    }

    /** The radius is in dp. */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = Utils.dp2px(getContext(), cornerRadius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The path is rebuilt on every draw, so it follows the current size without tracking size
        // changes.
        mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
        // save and restore limit the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
