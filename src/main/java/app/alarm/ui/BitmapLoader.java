/*
 * Keeps a static map from resource id to a scaled bitmap. load decodes and scales, the readers
 * only look up, and all of them run under the class lock.
 */
package app.alarm.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Drawable resources decoded once at the size they are drawn, kept by resource id. Loading an id
 * again replaces its bitmap.
 */
public class BitmapLoader {

    private static final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static void load(Context context, int resId, int size) {
        load(context, resId, size, size);
    }

    public static synchronized void load(Context context, int resId, int width, int height) {
        // A size of zero or less stores nothing and leaves any earlier bitmap in place.
        if (width <= 0 || height <= 0) return;
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        // A resource that cannot be decoded also leaves the earlier entry unchanged.
        if (source == null) return;
        bitmaps.put(resId, Bitmap.createScaledBitmap(source, width, height, true));
    }

    public static synchronized boolean isLoaded(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        // A recycled bitmap counts as not loaded, though getBitmap still returns it.
        return bitmap != null && !bitmap.isRecycled();
    }

    public static synchronized Bitmap getBitmap(int resId) {
        return bitmaps.get(resId);
    }
}
