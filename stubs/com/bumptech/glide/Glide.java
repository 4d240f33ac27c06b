// Stand-in for Glide (Glide 4 needs androidx): loads a Bitmap or a URL into an ImageView through one
// transformation, off the main thread for a URL, and shows the error image when loading fails.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.InputStream;
import java.net.URL;

/**
 * Each URL load starts a new thread and decodes with no memory or disk cache, unlike Glide, which
 * caches images.
 */
public class Glide {
    public Object model;
    public int errorId;
    public BitmapTransformation transformation;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public Glide error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public Glide transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Bitmap) {
            show(view, (Bitmap) model);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(String.valueOf(model)).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> show(view, loaded));
        }).start();
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (bitmap == null) {
            view.setImageResource(errorId);
        } else {
            view.setImageBitmap(transformation == null ? bitmap : transformation.transform(bitmap));
        }
    }
}
