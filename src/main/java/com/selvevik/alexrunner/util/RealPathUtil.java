package com.selvevik.alexrunner.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a gallery content Uri to the file path of the image. Each method returns null when the
 * path cannot be found.
 */
public class RealPathUtil {

    /**
     * Android 4.4 and later: a document Uri ("image:123") is looked up by its id in the media
     * store; any other Uri is queried directly.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // Any other Uri is queried with no selection, and the first row's DATA is used.
        if (!DocumentsContract.isDocumentUri(context, uri))
            return queryData(context, uri, null, null);
        // For example, "image:123" gives "123". With no colon, indexOf returns -1 and the whole id
        // is kept.
        String wholeID = DocumentsContract.getDocumentId(uri);
        // The id is the part after the colon.
        String id = wholeID.substring(wholeID.indexOf(':') + 1);
        return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{id});
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        return queryData(context, contentUri, null, null);
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        return queryData(context, contentUri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String path = null;
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for; with a null selection, every row matches and only
            // the first is read.
            cursor = context.getContentResolver().query(uri, column, selection, args, null);
            // A null cursor or an empty result leaves path null.
            if (cursor != null && cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
        } catch (Exception e) {
            // Any failure, such as a missing DATA column, is logged and the method returns null
            // instead of throwing.
            Log.e("RealPathUtil", String.valueOf(e));
        } finally {
            // The cursor is closed in finally, so it is released even when reading from it throws.
            if (cursor != null)
                cursor.close();
        }
        return path;
    }
}
