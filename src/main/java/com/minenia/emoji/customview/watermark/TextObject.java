package com.minenia.emoji.customview.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.minenia.emoji.customview.utils.SpUtil;

import java.io.File;

/**
 * A single line of text drawn on an OperateView. Setters only store values; commit() applies
 * them. The anchor x, y is the centre of the text's bounds.
 */
public class TextObject {

    /** Text size at scale 1, in dp. */
    private static final float BASE_TEXT_SIZE_DP = 24f;
    private static final String KEY_TTF_FILE = "selectTtfFile";

    private final Context context;
    private final float baseTextSize;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private String text;
    private int color = Color.BLACK;
    private int colorStroke = Color.WHITE;
    private int strokeWidth;
    private String typefaceName;
    private float x;
    private float y;
    private float scale = 1f;

    public TextObject(Context context, String text, float x, float y) {
        this.context = context;
        this.text = text;
        this.x = x;
        this.y = y;
        baseTextSize = BASE_TEXT_SIZE_DP * context.getResources().getDisplayMetrics().density;
        fillPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Fill colour, as a colour value. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColorStroke(int colorStroke) {
        this.colorStroke = colorStroke;
    }

    public int getColorStroke() {
        return colorStroke;
    }

    /** Stroke width in px; 0 draws no stroke. */
    public void setTextStrokeWith(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getTextStrokeWith() {
        return strokeWidth;
    }

    /** Name of a font in assets/fonts (without ".ttf"), or null for the default. */
    public void setTypeface(String name) {
        this.typefaceName = name;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    /** Bounds of the drawn text (stroke included) in view px. */
    public RectF getBounds() {
        return bounds;
    }

    /** Applies text, colours, stroke, typeface and scale set so far. */
    public void commit() {
        Typeface typeface = resolveTypeface();
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        fillPaint.setColor(color);
        strokePaint.setColor(colorStroke);
        strokePaint.setStrokeWidth(strokeWidth);
        layout();
    }

    void setScale(float scale) {
        this.scale = scale;
        layout();
    }

    void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        bounds.offset(dx, dy);
    }

    void draw(Canvas canvas) {
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        float baseline = y - (fm.ascent + fm.descent) / 2f;
        if (strokeWidth > 0) {
            canvas.drawText(text, x, baseline, strokePaint);
        }
        canvas.drawText(text, x, baseline, fillPaint);
    }

    /** Sizes the paints for the current scale and recomputes the bounds around the anchor. */
    private void layout() {
        fillPaint.setTextSize(baseTextSize * scale);
        strokePaint.setTextSize(baseTextSize * scale);
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        float halfW = (fillPaint.measureText(text) + strokeWidth) / 2f;
        float halfH = (fm.descent - fm.ascent + strokeWidth) / 2f;
        bounds.set(x - halfW, y - halfH, x + halfW, y + halfH);
    }

    /** The downloaded font chosen in the app, else the named asset font, else the default. */
    private Typeface resolveTypeface() {
        String path = SpUtil.getString(context, KEY_TTF_FILE);
        if (path != null && new File(path).isFile()) {
            try {
                return Typeface.createFromFile(path);
            } catch (RuntimeException ignored) {
                // unreadable font file: fall through
            }
        }
        if (typefaceName != null) {
            try {
                return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf");
            } catch (RuntimeException ignored) {
                // missing asset: fall through
            }
        }
        return Typeface.DEFAULT;
    }
}
