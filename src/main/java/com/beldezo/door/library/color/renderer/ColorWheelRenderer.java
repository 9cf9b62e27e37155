/*
 * Contract for color wheel renderers: configure with a render option, draw, and expose a list of
 * color circles and the option in use.
 */
package com.beldezo.door.library.color.renderer;

import com.beldezo.door.library.color.ColorCircle;

import java.util.List;

public interface ColorWheelRenderer {

    public static final float GAP_PERCENTAGE = 0.025f;

    public List<ColorCircle> getColorCircleList();

    public void initWith(ColorWheelRenderOption colorWheelRenderOption);

    public void draw();

    public ColorWheelRenderOption getRenderOption();

}
