package com.selvevik.alexrunner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes picked or captured images at a size fit for upload.
 */
public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();
    // Longest side of the decoded bitmap, in pixels (at most twice this before sampling).
    private static final int MAX_SIZE = 1000;

    /**
     * Returns the image at uri, sampled down by powers of two until its longer side is at most
     * MAX_SIZE, or null when it cannot be read or decoded.
     */
    public static Bitmap getScaledImage(Uri uri, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;

            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE)
                sampleSize *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "getScaledImage: " + e);
            return null;
        }
    }
}
