/*
 * Plain public-field settings passed to a color wheel renderer, including its target canvas.
 */
package com.beldezo.door.library.color.renderer;

import android.graphics.Canvas;

public class ColorWheelRenderOption {
    public float alpha;
    public float cSize;
    public int density;

    public float lightness;
    public float maxRadius;
    public float strokeWidth;
    public Canvas targetCanvas;
}
