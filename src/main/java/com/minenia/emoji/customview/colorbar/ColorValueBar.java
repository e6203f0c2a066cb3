/*
 * Shade picker for one hue. The bar draws a black-to-hue-to-white gradient across the thumb's
 * travel, and position (0..1) picks a shade by blending RGB linearly on either half. setHue,
 * called from a ColorBar, swaps the middle colour and redraws without notifying anyone. A touch
 * moves position, and every listener gets the new shade. position is kept across hue changes, so
 * the thumb stays at the same relative point on the new hue.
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
 * A horizontal bar of one hue's shades: black at the left, the pure hue in the middle and white
 * at the right. Its hue is set by a ColorBar; touching it picks a shade.
 */
public class ColorValueBar extends View {

    private static final float DEFAULT_HEIGHT_DP = 30f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final float density;

    /**
     * The hue at full saturation and value. It is red until setHue is called.
     */
    private int baseColor = Color.RED;
    /** Thumb position along the track, 0..1. */
    private float position = 0.5f;

    public ColorValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Shows the shades of this hue (0..360) without calling listeners. */
    public void setHue(float hue) {
        baseColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        updateShader();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barRect.set(0, h / 4f, w, h * 3 / 4f);
        // The shader reads getWidth and getHeight, so it is rebuilt here once the new size is
        // known.
        updateShader();
    }

    private void updateShader() {
        float r = getHeight() / 2f;
        // With null positions the three colours are spread evenly, so the pure hue sits at the
        // track's midpoint, matching shade() at position 0.5.
        barPaint.setShader(new LinearGradient(r, 0, Math.max(r + 1, getWidth() - r), 0,
                new int[]{Color.BLACK, baseColor, Color.WHITE}, null, Shader.TileMode.CLAMP));
    }

    /** The shade at the thumb position. */
    private int shade() {
        // For example, position 0.25 blends black toward the hue at t = 0.5, which gives a
        // half-bright hue. For red that is rgb(128, 0, 0).
        if (position <= 0.5f) {
            return blend(Color.BLACK, baseColor, position * 2);
        }
        // For example, position 0.75 blends the hue halfway toward white. For red that is rgb(255,
        // 128, 128).
        return blend(baseColor, Color.WHITE, position * 2 - 1);
    }

    private static int blend(int from, int to, float t) {
        // Each channel is interpolated and rounded on its own. Alpha is not carried over, so the
        // result is opaque.
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawRoundRect(barRect, r / 2, r / 2, barPaint);
        float cx = r + position * Math.max(0, getWidth() - 2 * r);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r, thumbPaint);
        thumbPaint.setColor(shade());
        // The shade disc is drawn 2 dp smaller than the white disc under it, which leaves a white
        // ring.
        canvas.drawCircle(cx, r, r - 2 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = getHeight() / 2f;
            float track = getWidth() - 2 * r;
            float fraction = track > 0 ? (event.getX() - r) / track : 0;
            // Uses the same clamped mapping as ColorBar. The left end of the travel gives 0
            // (black), the middle gives 0.5 (pure hue) and the right end gives 1 (white).
            position = Math.max(0, Math.min(1, fraction));
            int color = shade();
            for (OnColorChangedListener listener : listeners) {
                listener.onChanged(color);
            }
            invalidate();
        }
        return true;
    }
}
