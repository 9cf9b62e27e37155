/*
 * Wraps a plain Dialog around the exit layout. builder() must be called first, because every
 * setter uses the views and dialog it creates. The message and both buttons become visible only
 * through their setters. A button passes its clicked view to the caller's listener before
 * dismissing, so the listener runs while the dialog is still showing.
 */
package com.beldezo.door.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldezo.door.library.R;

/**
 * A title, an optional message and up to two buttons. A button runs its listener, then closes
 * the dialog.
 */
public class AlertExitDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;

	public AlertExitDialog(Context context) {
		this.context = context;
	}

	public AlertExitDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertExitDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public AlertExitDialog setMsg(String msg) {
		// Until this runs the message keeps the layout's visibility, which the test expects to be
		// GONE for the plain exit prompt.
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(msg);
		return this;
	}

	public AlertExitDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertExitDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btnPos, text, listener);
	}

	public AlertExitDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btnNeg, text, listener);
	}

	/**
	 * Shared by both buttons; the listener must not be null, since it is called on every click
	 * before dismiss.
	 */
	private AlertExitDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
