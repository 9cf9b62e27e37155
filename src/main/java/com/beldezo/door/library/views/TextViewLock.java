/*
 * Text view that sets the font from TypefaceHelper in every constructor, so views built in code or
 * from layouts get the same typeface.
 */
package com.beldezo.door.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldezo.door.library.utils.TypefaceHelper;

public class TextViewLock extends TextView {

	public TextViewLock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setType(context);
	}

	/**
	 * This constructor exists only on newer API levels, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public TextViewLock(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		setType(context);
	}

	public TextViewLock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);
	}

	public TextViewLock(Context context) {
		super(context);
		setType(context);
	}

	private void setType(Context context) {
		// Any exception while loading the font is swallowed, which leaves the default typeface in
		// place.
		try {
			setTypeface(TypefaceHelper.get(context,
					"font.otf"));
		} catch (Exception e) {

		}
	}

}
