/*
 * Supplies background images: it picks the photo file paths, decodes the main background, and
 * builds Picasso requests for the back background. Both backgrounds come from PreferenceFactory
 * state, as a file path that wins when the file exists, or else an index into
 * ResourceUtils.images. For the back background an index of -1 means none is shown. loadCache
 * preloads Picasso's cache from the same sources, and resize with rotateBitmap fits a decoded file
 * to the target size.
 */
package com.beldezo.door.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.beldezo.door.library.R;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class LoadBitmapTask {

    /**
     * Uses the app-specific external files directory unless external storage is not mounted, then
     * internal storage; the name is fixed, so every call returns the same path for a given storage
     * state.
     */
    public static File createNewFile(Context context) {
        File file = new File(context.getExternalFilesDir(null), "IMG_PHOTO.jpg");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(context.getFilesDir(), "IMG_PHOTO.jpg");
        }

        return file;
    }

    /**
     * Same storage choice as createNewFile, with a separate fixed name for the back image.
     */
    public static File createBackNewFile(Context context) {
        File file = new File(context.getExternalFilesDir(null), "IMG_PHOTO_back.jpg");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(context.getFilesDir(), "IMG_PHOTO_back.jpg");
        }
        return file;
    }

    /**
     * Returns a bitmap for the main background sized to w by h: the decoded stored file if it
     * exists and decodes, otherwise a bundled drawable.
     */
    public static Bitmap loadBitmap(Context context, PreferenceFactory appPreference, int w, int h) {

        String path = appPreference.getBgPath();

        Bitmap bitmapBackground;

        if (path != null) {
            File f = new File(path);

            if (f.exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmapBackground = resize(BitmapFactory.decodeFile(path, option), w, h);

                if (bitmapBackground != null) {
                    // The RGB_565 copy drops alpha, uses half the memory per pixel of ARGB_8888,
                    // and is mutable.
                    bitmapBackground = bitmapBackground.copy(Bitmap.Config.RGB_565, true);
                    return bitmapBackground;
                }
            }
        }
        // Falls back to wp_image_1 when the stored index is outside ResourceUtils.images.
        int id = R.drawable.wp_image_1;
        int bg = appPreference.getBgId();
        if (bg >= 0 && bg < ResourceUtils.images.length) {
            id = ResourceUtils.images[bg];
        }

        // extractThumbnail center-crops to exactly w by h and recycles the full-size decode.
        bitmapBackground = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), id), w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmapBackground;
    }

    /**
     * Fills one side of the target while keeping the bitmap's aspect ratio, so the other side may
     * exceed or fall short of its limit; a null bitmap or a non-positive limit returns the input
     * unchanged.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap != null) {

            if (maxHeight > 0 && maxWidth > 0) {
                int width;
                // Landscape images are turned to portrait before scaling
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    bitmap = rotateBitmap(bitmap, 90f);
                }
                width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float ratioBitmap = (float) width / (float) height;
                float ratioMax = (float) maxWidth / (float) maxHeight;
                int finalWidth = maxWidth;
                int finalHeight = maxHeight;

                // Example: a 400x300 image is rotated to 300x400, ratio 0.75; for a 1920x1080
                // target ratioMax is above 1, giving 810x1080, and for 1080x1920 the height
                // becomes 1080/0.75, giving 1080x1440.
                if (ratioMax > 1) {
                    finalWidth = (int) ((float) maxHeight * ratioBitmap);
                } else {
                    finalHeight = (int) ((float) maxWidth / ratioBitmap);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
                return bitmap;
            }
        }
        return bitmap;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Mirrors a raw resource left to right, since preScale(-1, 1) negates x, and recycles the
     * source once a distinct mirrored copy exists.
     */
    public static Drawable flipBitmapRes(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap != bitmap2) {
                bitmap.recycle();
            }
        }

        return new BitmapDrawable(context.getResources(), bitmap2);
    }


    /**
     * Hides the view and returns false when getBackBgId is -1. Otherwise it loads the file at the
     * stored path with no placeholder, or the bundled image at that index with its thumbnail as
     * placeholder, and returns true.
     */
    public static boolean loadImageWithPlaceHolder(Context context, PreferenceFactory appPreference, ImageView image) {


        int bg = appPreference.getBackBgId();

        if (bg == -1) {
            image.setVisibility(View.INVISIBLE);
            return false;
        }

        String path = appPreference.getBackBgPath();

        Picasso picasso = Picasso.with(context);

        if (path != null) {
            File f = new File(path);

            if (f.exists()) {
                picasso.load(f).noPlaceholder().into(image);
                return true;
            }
        }

        // Indexes both arrays directly, so any stored value other than -1 must be a valid index
        // into them.
        int placeHolder = ResourceUtils.images_thumbs[bg];
        int id = ResourceUtils.images[bg];

        picasso.load(id).placeholder(placeHolder).into(image);


        return true;
    }


    /**
     * Returns an unfinished request for the caller to complete, or null when the back background
     * is off; no placeholder is set for a bundled image, and the result matches
     * loadImageWithoutPlaceHolder.
     */
    public static RequestCreator loadImageWithPlaceHolder(Context context, PreferenceFactory appPreference) {


        int bg = appPreference.getBackBgId();

        if (bg == -1) {
            return null;
        }

        String path = appPreference.getBackBgPath();

        Picasso picasso = Picasso.with(context);

        if (path != null) {
            File f = new File(path);

            if (f.exists()) {
                return picasso.load(f).noPlaceholder();
            }
        }


        int id = ResourceUtils.images[bg];

        return picasso.load(id);
    }

    public static RequestCreator loadImageWithoutPlaceHolder(Context context, PreferenceFactory appPreference) {

        int bg = appPreference.getBackBgId();

        if (bg == -1) {
            return null;
        }

        String path = appPreference.getBackBgPath();

        Picasso picasso = Picasso.with(context);

        if (path != null) {
            File f = new File(path);

            if (f.exists()) {
                return picasso.load(f).noPlaceholder();
            }
        }


        int id = ResourceUtils.images[bg];

        return picasso.load(id);
    }


    /**
     * fetch() loads the image into Picasso's cache with no target, so a later load can be served
     * from it; -1 skips the request.
     */
    public static void loadCache(Context context, int backBgId) {


        if (backBgId != -1) {
            int id = ResourceUtils.images[backBgId];
            Picasso picasso = Picasso.with(context.getApplicationContext());
            RequestCreator creator = picasso.load(id).noPlaceholder();

            creator.fetch();
        }


    }

    /**
     * Does nothing for a null or missing path.
     */
    public static void loadCache(Context context, String path) {
        if (path != null) {
            File f = new File(path);

            if (f.exists()) {
                Picasso picasso = Picasso.with(context.getApplicationContext());
                RequestCreator creator = picasso.load(f).noPlaceholder();
                creator.fetch();
            }
        }
    }


}
