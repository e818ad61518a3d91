/*
 * Stand-in for the Yandex MapKit runtime (com.yandex.runtime), which no registry serves: the
 * image of a map icon, from a bitmap or a drawable resource.
 */
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageProvider {
    private final Context mContext;
    private final int mResourceId;
    private final Bitmap mBitmap;

    private ImageProvider(Context context, int resourceId, Bitmap bitmap) {
        mContext = context;
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(null, 0, bitmap);
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(context, resourceId, null);
    }

    public Bitmap getImage() {
        return mBitmap != null ? mBitmap : BitmapFactory.decodeResource(mContext.getResources(), mResourceId);
    }
}
