package com.selvevik.alexrunner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Decodes picked or captured images at a size fit for upload, and starts the camera for a photo.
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
            // The first pass reads only the image size, with no pixel memory.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;

            int sampleSize = 1;
            // A 4000x3000 image goes 4000/2=2000, then 4000/4=1000 (both at least 1000), then
            // stops at 4000/8=500, so sampleSize is 4 and the result is 1000x750. A 1999 px side
            // stays at sample 1.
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

    /**
     * Starts the camera writing its full photo into a new file of the app's pictures folder, shared
     * through the app's FileProvider (the authority the settings screen uses). Returns the file's
     * path, or null when there is no camera app or no file could be made.
     */
    public static String takePicture(Activity activity, String prefix, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without this check, startActivityForResult would throw ActivityNotFoundException when no
        // app can take the photo.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null)
            return null;
        File photoFile;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile adds a random part, so two photos in the same second still get
            // different names. The file is created empty.
            photoFile = File.createTempFile(prefix + timeStamp + "_", ".jpg",
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException ex) {
            Log.e(TAG, String.valueOf(ex));
            return null;
        }
        Uri photoURI = FileProvider.getUriForFile(activity,
                "com.perfectneeds.messenger_app.fileprovider",
                photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // The write grant lets the camera app write into the shared URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(takePictureIntent, requestCode);
        // The caller must keep this path to find the photo once the result comes back.
        return photoFile.getAbsolutePath();
    }
}
