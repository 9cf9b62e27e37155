/*
 * initWith must come before draw. It stores the options and empties the circle list; draw then
 * paints into the options' canvas and appends one ColorCircle for each circle it paints. After
 * initWith and one draw, the list holds exactly the circles on the canvas.
 */
package com.beldezo.door.library.color.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.beldezo.door.library.color.ColorCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws density rings of circles around the canvas centre: the angle gives the hue, the distance
 * from the centre the saturation, and lightness the value.
 */
public class SimpleColorWheelRenderer implements ColorWheelRenderer {

    private ColorWheelRenderOption colorWheelRenderOption;
    private List<ColorCircle> colorCircleList = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public List<ColorCircle> getColorCircleList() {
        return colorCircleList;
    }

    @Override
    public void initWith(ColorWheelRenderOption colorWheelRenderOption) {
        this.colorWheelRenderOption = colorWheelRenderOption;
        colorCircleList.clear();
    }

    @Override
    public void draw() {
        ColorWheelRenderOption option = colorWheelRenderOption;
        float half = option.targetCanvas.getWidth() / 2f;
        // The drawn radius: cSize shrunk by the interface's GAP_PERCENTAGE, and by strokeWidth
        // again at drawCircle.
        float cSize = option.cSize * (1 - GAP_PERCENTAGE);
        int alpha = Math.round(option.alpha * 255);
        for (int ring = 0; ring < option.density; ring++) {
            // p runs from 0 to 1 across the rings, e.g. density 10 gives 0, 1/9, … 1, so the first
            // ring sits at the centre with saturation 0.
            float p = (float) ring / (option.density - 1);
            float radius = option.maxRadius * p;
            // Circles per ring are the circumference over cSize, at least 1, e.g. radius 180 and
            // cSize 20 give 56; the centre ring gets a single circle.
            int total = Math.max(1, (int) (2 * Math.PI * radius / option.cSize));
            for (int i = 0; i < total; i++) {
                double angle = Math.PI * 2 * i / total;
                float x = half + (float) (radius * Math.cos(angle));
                // Subtracted because canvas y grows downward, so hue increases counter-clockwise
                // from the right.
                float y = half - (float) (radius * Math.sin(angle));
                // Angle in degrees as hue, p as saturation and lightness as value, at the option's
                // alpha scaled to 0–255.
                int color = Color.HSVToColor(alpha, new float[]{(float) Math.toDegrees(angle), p, option.lightness});
                paint.setColor(color);
                option.targetCanvas.drawCircle(x, y, cSize - option.strokeWidth, paint);
                colorCircleList.add(new ColorCircle(x, y, color));
            }
        }
    }

    @Override
    public ColorWheelRenderOption getRenderOption() {
        return colorWheelRenderOption;
    }
}
