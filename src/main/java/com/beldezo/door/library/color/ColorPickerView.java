/*
 * A square view that holds a pre-drawn colour wheel and the colour last picked on it. On each size
 * change the renderer draws the wheel once into an off-screen bitmap and records every circle it
 * drew. onDraw only copies that bitmap, and a touch searches the recorded list. setInitialColor
 * must run before the first touch, because touches paint the preview view it stores.
 */
package com.beldezo.door.library.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldezo.door.library.color.renderer.ColorWheelRenderOption;
import com.beldezo.door.library.color.renderer.ColorWheelRenderer;
import com.beldezo.door.library.color.renderer.SimpleColorWheelRenderer;

/**
 * The colour wheel. A touch picks the colour of the nearest circle and paints the preview with
 * it.
 */
public class ColorPickerView extends View {

    /**
     * Number of rings; with cSize = w/2/DENSITY each ring takes one tenth of the half-width.
     */
    private static final int DENSITY = 10;

    private ColorWheelRenderer renderer = new SimpleColorWheelRenderer();
    private Bitmap wheel;
    private int selectedColor;
    private View preview;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color, View preview) {
        this.selectedColor = color;
        this.preview = preview;
        preview.setBackgroundColor(color);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side wins so the wheel is round, e.g. 300x500 becomes 300x300.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width can't hold a bitmap, so any earlier wheel is kept.
        if (w <= 0) {
            return;
        }
        wheel = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        ColorWheelRenderOption option = new ColorWheelRenderOption();
        option.density = DENSITY;
        // E.g. w = 400 gives cSize 20 and maxRadius 180, which keeps the outer ring's circles
        // inside the 400-pixel bitmap.
        option.cSize = w / 2f / DENSITY;
        option.maxRadius = w / 2f - option.cSize;
        option.alpha = 1f;
        option.lightness = 1f;
        option.targetCanvas = new Canvas(wheel);
        // initWith empties the circle list, so after a resize touches match only circles of the
        // new size.
        renderer.initWith(option);
        renderer.draw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheel != null) {
            canvas.drawBitmap(wheel, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ColorCircle nearest = null;
        float best = Float.MAX_VALUE;
        // Linear search by squared distance, so no square root is needed; on a tie the earlier
        // circle is kept.
        for (ColorCircle circle : renderer.getColorCircleList()) {
            float dx = circle.x - event.getX();
            float dy = circle.y - event.getY();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = circle;
            }
        }
        if (nearest != null) {
            selectedColor = nearest.color;
            preview.setBackgroundColor(selectedColor);
        }
        // Returning true claims the gesture, so move events keep arriving and dragging updates the
        // choice as it goes.
        return true;
    }
}
