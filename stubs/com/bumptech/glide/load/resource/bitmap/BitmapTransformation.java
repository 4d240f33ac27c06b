// Stand-in for Glide's bitmap transformation (Glide 4 needs androidx): turns one bitmap into another.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

/**
 * Unlike Glide's, transform gets no bitmap pool or target size.
 */
public abstract class BitmapTransformation {
    public abstract Bitmap transform(Bitmap source);
}
