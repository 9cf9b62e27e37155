/*
 * View that fades each new bitmap in over a solid colour. Its height is the measured width times a
 * fixed factor, replacing whatever height the parent asked for.
 */
package com.beldezo.door.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {
	/**
	 * Height-to-width ratio used by onMeasure. A 100 px width gives (int) 177.3 = 177 px,
	 * truncated rather than rounded.
	 */
	private float factor = 1.773f;

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The colour is layer one and the bitmap layer two, so the transition fades from the
		// colour to the image over 150 ms.
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(0xFFF2F2F2),
				new BitmapDrawable(getContext().getResources(), bm) });
		setImageDrawable(td);
		td.startTransition(150);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super must run first so getMeasuredWidth holds the width resolved from the spec.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();

		// height follows the width at a fixed aspect ratio
		setMeasuredDimension(width, (int) (width * factor));

	}

}
