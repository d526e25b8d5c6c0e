package com.selvevik.alexrunner.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the static Typeface fields (DEFAULT, SERIF, ...) with the app font from the
 * assets, so views that use the system typefaces draw with the app font.
 */
public class FontsOverride {
    private static final String TAG = FontsOverride.class.getSimpleName();
    private static final String FONT_ASSET = "fonts/regular.ttf";

    /**
     * Replaces one field per call, so each typeface to replace needs its own call. The name must
     * match a declared Typeface field exactly, or the lookup throws and is logged below.
     */
    public static void overrideFont(Context context, String staticTypefaceFieldName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The target is null because the field is static.
            staticField.set(null, regular);
        } catch (Exception e) {
            // A missing font or a field that cannot be replaced leaves the system typeface.
            Log.e(TAG, "overrideFont " + staticTypefaceFieldName + ": " + e);
        }
    }
}
