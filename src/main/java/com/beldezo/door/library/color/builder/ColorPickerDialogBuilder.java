/*
 * Builds the colour dialog in a fixed order: with, then builder(initialColor) to inflate the
 * wheel, then the title and buttons, then show. The button listeners read the wheel's colour only
 * when clicked, so they report whatever was touched last. They also rely on builder() having set
 * colorPickerView first. The chosen colour is passed both on its own and as a one-element array.
 */
package com.beldezo.door.library.color.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.beldezo.door.library.R;
import com.beldezo.door.library.color.ColorPickerView;
import com.beldezo.door.library.utils.ViewClickCompat;

/**
 * A dialog with the colour wheel and a preview of the chosen colour. A button hands the chosen
 * colour to its listener; a button without one only closes the dialog.
 */
public class ColorPickerDialogBuilder {

    private AlertDialog.Builder builder;
    private Context context;
    private ColorPickerView colorPickerView;

    private ColorPickerDialogBuilder(Context context) {
        // The themed context is used both for the AlertDialog and for inflating the layout, so the
        // wheel's views share the dialog's theme.
        this.context = ViewClickCompat.getDialogTheme(context);
        builder = new AlertDialog.Builder(this.context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder builder(int initialColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_color_dialog, null);
        colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker);
        // The preview is painted now, so it shows the initial colour before any touch.
        colorPickerView.setInitialColor(initialColor, view.findViewById(R.id.color_priview));
        builder.setView(view);
        return this;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, toDialogListener(onClickListener));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, ColorPickerClickListener onClickListener) {
        builder.setNegativeButton(text, toDialogListener(onClickListener));
        return this;
    }

    private DialogInterface.OnClickListener toDialogListener(final ColorPickerClickListener onClickListener) {
        // A null listener gives the button no action of its own, and AlertDialog still dismisses
        // on the click.
        if (onClickListener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read at click time, not when the button was set, so a later touch on the wheel
                // counts.
                int color = colorPickerView.getSelectedColor();
                onClickListener.onClick(dialog, color, new Integer[]{color});
            }
        };
    }

    public void show() {
        builder.create().show();
    }
}
