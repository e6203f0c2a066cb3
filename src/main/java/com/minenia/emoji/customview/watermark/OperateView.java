package com.minenia.emoji.customview.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a picture scaled to the view with text objects over it. Texts can be selected, dragged
 * with one finger and scaled with two; tapping the already selected text reports a click.
 */
public class OperateView extends View {

    public interface MyListener {
        void onClick(TextObject textObject);
    }

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private final Bitmap bitmap;
    private final List<TextObject> items = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float markPadding;
    private final int touchSlop;

    private TextObject selected;
    private MyListener listener;
    private boolean multiAdd;
    private boolean showMarks = true;

    // State of the current gesture
    private TextObject tapTarget;
    private boolean dragging;
    private boolean pinching;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;

    public OperateView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        float density = context.getResources().getDisplayMetrics().density;
        markPadding = 4 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(0xFFFF4081);
        markPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    /** true lets the view hold several texts; false makes addItem replace the existing one. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    /** Adds the text and selects it. */
    public void addItem(TextObject textObject) {
        if (!multiAdd) {
            items.clear();
        }
        items.add(textObject);
        select(textObject);
        invalidate();
    }

    public TextObject getSelectedTO() {
        return selected;
    }

    /** Hides the selection marks so drawing the view gives only the picture and the texts. */
    public void save() {
        showMarks = false;
        invalidate();
    }

    public int getSelectColor() {
        TextObject current = current();
        return current == null ? Color.BLACK : current.getColor();
    }

    public int getColorStroke() {
        TextObject current = current();
        return current == null ? Color.WHITE : current.getColorStroke();
    }

    public int getTextStrokeWith() {
        TextObject current = current();
        return current == null ? 0 : current.getTextStrokeWith();
    }

    /** The selected text, else the last added one. */
    private TextObject current() {
        if (selected != null || items.isEmpty()) {
            return selected;
        }
        return items.get(items.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // A view that was never laid out (a GIF frame) is drawn at the bitmap's own size.
            int width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
            int height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
            rect.set(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        }
        for (TextObject item : items) {
            item.draw(canvas);
        }
        if (showMarks && selected != null) {
            rect.set(selected.getBounds());
            rect.inset(-markPadding, -markPadding);
            canvas.drawRect(rect, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showMarks = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                pinching = false;
                TextObject hit = findItemAt(downX, downY);
                tapTarget = hit != null && hit == selected ? hit : null;
                dragging = hit != null;
                if (hit != null) {
                    select(hit);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    pinching = true;
                    moved = true;
                    startSpacing = spacing(event);
                    startScale = selected.getScale();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(event) / startSpacing;
                        selected.setScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
                        select(selected);
                    }
                } else {
                    track(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // Continue a drag with the finger that stays down.
                    pinching = false;
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pinching) {
                    track(event.getX(), event.getY());
                }
                if (!moved && tapTarget != null && listener != null) {
                    listener.onClick(tapTarget);
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Moves the selected text with one finger once the finger has left the touch slop. */
    private void track(float x, float y) {
        if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
        }
        if (dragging && moved && selected != null) {
            selected.moveBy(x - lastX, y - lastY);
            select(selected);
            lastX = x;
            lastY = y;
        }
    }

    private void endGesture() {
        tapTarget = null;
        dragging = false;
        pinching = false;
    }

    /** The topmost text whose bounds contain x, y. */
    private TextObject findItemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getBounds().contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Selects the text and, unless the GIF frames are being rebuilt, publishes its place for them:
     * its centre, y lowered by 30 dp times its scale, since each frame puts its text that much
     * above diffY.
     */
    private void select(TextObject textObject) {
        selected = textObject;
        if (!OperateConstants.isGifSaving) {
            float density = getResources().getDisplayMetrics().density;
            OperateConstants.diffX = (int) textObject.getX();
            OperateConstants.diffY = (int) (textObject.getY() + 30 * textObject.getScale() * density);
            OperateConstants.newscale = textObject.getScale();
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
