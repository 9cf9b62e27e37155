/*
 * Builds a dialog anchored to the bottom of the screen in two stages. builder() inflates the
 * layout and creates the Dialog, which every setter after it needs. show() turns the collected
 * items into TextViews only at that point. Because items wait in sheetItemList until show, the
 * order of addSheetItem calls is the order and numbering on screen. Each row's listener keeps its
 * own number and item, and a tap on a row or on cancel dismisses the dialog.
 */
package com.beldezo.door.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that rises from the bottom of the screen. Items are numbered from 1 in the
 * order they were added; a tap reports that number and closes the sheet, and cancel only closes
 * it.
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	private List<SheetItem> sheetItemList = new ArrayList<>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before setTitle, setCancelable or show, which use the views and dialog it creates.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_actionsheet, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Bottom gravity at full width makes the sheet span the foot of the screen, and its height
		// follows the rows.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// The title view is made visible only here; a sheet that never calls setTitle keeps the
		// layout's own visibility for it.
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Counts from 1 so the number given to the listener is the row's place, e.g. the second
		// item added reports 2.
		for (int i = 1; i <= sheetItemList.size(); i++) {
			// Copied to a final so each anonymous listener keeps its own number instead of the
			// changing loop variable.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// Padding is in pixels, while the text size of 18 is in sp.
			textView.setPadding(0, 30, 0, 30);
			textView.setTextColor(Color.parseColor(sheetItem.color.colorName));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An item without a listener still closes the sheet.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayoutContent.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * The two text colours a row can take, as hex strings that are parsed when show builds the
	 * rows.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private String colorName;

		SheetItemColor(String colorName) {
			this.colorName = colorName;
		}
	}
}
