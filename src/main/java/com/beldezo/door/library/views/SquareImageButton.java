/*
 * Button that fades each bitmap in over a solid colour, as ImageView does. It forces itself square
 * by copying its measured width into its height.
 */
package com.beldezo.door.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SquareImageButton extends ImageButton {

	public SquareImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageButton(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// startTransition follows setImageDrawable so that the fade plays on the drawable actually
		// being shown.
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(0xFFF2F2F2),
				new BitmapDrawable(getContext().getResources(), bm) });
		setImageDrawable(td);
		td.startTransition(150);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is discarded, so a 120 px width yields a 120 by 120 button even when the
		// parent offered less height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}

}
