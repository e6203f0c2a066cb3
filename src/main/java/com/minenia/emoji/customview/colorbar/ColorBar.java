/*
 * Hue picker that draws a rainbow gradient bar with a circular thumb and keeps the chosen hue in
 * degrees. A touch sets the hue from the finger's x, pushes it to an attached ColorValueBar, and
 * reports the fully saturated, full-value colour to every listener. setColor and setValueBar only
 * move the thumb or sync the value bar, and never notify listeners. The gradient is rebuilt in
 * onSizeChanged so it spans exactly the thumb's travel, which keeps the colour under the thumb
 * equal to the stored hue.
 */
package com.minenia.emoji.customview.colorbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal hue bar with a round thumb. The thumb's centre runs from x = r to
 * x = width - r (r = height / 2), which maps linearly to hue 0..360.
 */
public class ColorBar extends View {

    /**
     * Seven stops, with red at both ends, cover hue 0 to 360 in 60-degree steps, the same order
     * Color.HSVToColor uses.
     */
    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    /**
     * Height used when the layout doesn't fix one. At density 2 this is 60 px.
     */
    private static final float DEFAULT_HEIGHT_DP = 30f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final float density;

    private ColorValueBar valueBar;
    private int thumbColor = Color.WHITE;
    private int thumbBorderColor = Color.DKGRAY;
    /**
     * Defaults to 2 dp, set in the constructor once the density is known.
     */
    private float thumbBorderWidth;
    private float hue;

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbBorderWidth = 2 * density;
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setThumbBorderColor(int color) {
        thumbBorderColor = color;
        invalidate();
    }

    /** Width of the thumb's border ring in px; a width of at least the radius fills the thumb. */
    public void setThumbBorderWidth(float px) {
        thumbBorderWidth = px;
        invalidate();
    }

    /** The value bar that shows the shades of the hue picked here. */
    public void setValueBar(ColorValueBar valueBar) {
        this.valueBar = valueBar;
        // Pushes the current hue right away, so the value bar matches the thumb even if the thumb
        // is never moved.
        valueBar.setHue(hue);
    }

    /** Moves the thumb to the colour's hue and passes the hue on, without calling listeners. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue is kept. The colour's saturation and value are dropped.
        setHue(hsv[0]);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    private void setHue(float hue) {
        this.hue = hue;
        if (valueBar != null) {
            valueBar.setHue(hue);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height is 30 dp, unless an exact spec overrides it or
        // an at-most spec caps it lower.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float r = h / 2f;
        // The bar fills the middle half of the height, so the full-height thumb sticks out above
        // and below it.
        barRect.set(0, h / 4f, w, h * 3 / 4f);
        // The gradient runs from x = r to width - r, where the thumb centre travels, and clamps
        // outside that range. Using max(r + 1, ...) keeps the end past the start when the view is
        // no wider than it is tall.
        barPaint.setShader(new LinearGradient(r, 0, Math.max(r + 1, w - r), 0, HUE_COLORS,
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawRoundRect(barRect, r / 2, r / 2, barPaint);
        // For example, width 300 and height 40 give r = 20 and a 260 px track. Hue 180 then puts
        // the centre at 20 + 0.5 * 260 = 150.
        float cx = r + hue / 360f * Math.max(0, getWidth() - 2 * r);
        thumbPaint.setColor(thumbBorderColor);
        canvas.drawCircle(cx, r, r, thumbPaint);
        // Skipped when the border is at least as wide as the radius, which leaves a solid disc in
        // the border colour.
        if (thumbBorderWidth < r) {
            thumbPaint.setColor(thumbColor);
            canvas.drawCircle(cx, r, r - thumbBorderWidth, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = getHeight() / 2f;
            float track = getWidth() - 2 * r;
            // When the track has zero or negative length, meaning the view is no wider than it is
            // tall, every touch maps to hue 0.
            float fraction = track > 0 ? (event.getX() - r) / track : 0;
            // Clamped, so touches past either end give 0 or 360. For example, x = 10 with r = 20
            // gives a negative fraction and therefore hue 0.
            setHue(Math.max(0, Math.min(1, fraction)) * 360f);
            int color = Color.HSVToColor(new float[]{hue, 1f, 1f});
            for (OnColorChangedListener listener : listeners) {
                listener.onChanged(color);
            }
        }
        // Every event is consumed, so the view keeps getting the MOVE events of a drag.
        return true;
    }
}
