/*
 * Callback receiving one selected color, passed as an int value.
 */
package com.beldezo.door.library.color;

public interface OnColorSelectedListener {

    void onColorSelected(int color);

}
