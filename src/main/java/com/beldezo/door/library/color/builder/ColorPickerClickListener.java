/*
 * Dialog click callback that also receives the selected colors array.
 */
package com.beldezo.door.library.color.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int which, Integer[] selectedColors);

}
