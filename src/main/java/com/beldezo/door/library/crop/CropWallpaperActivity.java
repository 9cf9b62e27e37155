/*
 * Reads the whole picked image into memory, then on done writes a centre crop as JPEG to a file
 * from LoadBitmapTask and stores that file's path as the background. The caller sees RESULT_OK
 * only after the file is written and the path saved. An unreadable image or back gives
 * RESULT_CANCELED. A failed write keeps the screen open, so the user can try again or go back.
 */
package com.beldezo.door.library.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldezo.door.library.R;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.utils.LoadBitmapTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the picked image (the intent's data). Done cuts it to the screen's proportions around its
 * centre and stores it as the lock background; back leaves the background as it was.
 */
public class CropWallpaperActivity extends Activity {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_wallpaper);

		try {
			// Any exception here, from a missing Uri or an unreadable stream, is sent to the null
			// check below.
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			bitmap = null;
		}
		// decodeStream returns null for data it can't decode, so both failures share this exit.
		if (bitmap == null) {
			Toast.makeText(this, "The image can't be read", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDone();
			}
		});
	}

	private void onDone() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width over height, e.g. 320x480 gives 0.667.
		float screenRatio = (float) metrics.widthPixels / metrics.heightPixels;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The wider side is cut down, e.g. 600x300 on a 320x480 screen keeps 200x300 in the middle.
		int cropW = w;
		int cropH = h;
		// An image wider than the screen keeps its full height; any other keeps its full width and
		// loses height.
		if ((float) w / h > screenRatio) {
			cropW = Math.round(h * screenRatio);
		} else {
			cropH = Math.round(w / screenRatio);
		}
		// The offsets split the cut evenly, e.g. (600-200)/2 = 150 pixels from the left and 0 from
		// the top.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);

		File file = LoadBitmapTask.createBackNewFile(this);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; any alpha channel is dropped.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "The image can't be saved", Toast.LENGTH_SHORT).show();
			// On failure neither the stored path nor the result changes.
			return;
		}
		// Saved only once the file has closed without error.
		PreferenceFactory.getInstance(this).setBackBgPath(file.getAbsolutePath());
		setResult(RESULT_OK);
		finish();
	}
}
