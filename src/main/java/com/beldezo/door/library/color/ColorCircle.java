package com.beldezo.door.library.color;

/**
 * One circle of the colour wheel: its centre on the wheel view and its colour.
 */
public class ColorCircle {
    public final float x;
    public final float y;
    public final int color;

    public ColorCircle(float x, float y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }
}
