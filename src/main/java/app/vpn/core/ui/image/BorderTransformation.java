/*
 * Glide bitmap transformation that copies the source into a new ARGB_8888 bitmap of the same size,
 * clipped to a rectangle inset by margin whose selected corners are rounded, then strokes that
 * rectangle's outline in color. The constructor turns dp values into pixels once; transform builds
 * per-corner radii from the bit mask, then clips, draws the source and draws the border, in that
 * order.
 */
package app.vpn.core.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Rounds the corners named by the bits of corners (1 top left, 2 top right, 4 bottom right, 8 bottom left) and draws a border. */
public class BorderTransformation extends BitmapTransformation {
    /**
     * Radius in pixels; a corner whose bit is clear keeps radius 0 and stays square.
     */
    public float radius;
    public float margin;
    public float border;
    public int color;
    public int corners;

    public BorderTransformation(Context context, int radius, int margin, int border, int color, int corners) {
        // Values arrive in dp and are scaled by screen density, e.g. radius 8 at density 2 gives
        // 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radius * density;
        this.margin = margin * density;
        this.border = border * density;
        this.color = color;
        this.corners = corners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        float[] radii = new float[8];
        // Path.addRoundRect reads radii as x,y pairs in the order top left, top right, bottom
        // right, bottom left, so bit 1 << c fills pair c; corners 5 (1 | 4) rounds top left and
        // bottom right.
        for (int corner = 0; corner < 4; corner++) {
            if ((corners & (1 << corner)) != 0) {
                radii[2 * corner] = radius;
                radii[2 * corner + 1] = radius;
            }
        }
        Path path = new Path();
        // Margin insets the rectangle on all four sides; pixels outside it, or outside a rounded
        // corner, stay transparent because the new bitmap starts empty.
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.clipPath(path);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(color);
        // The clip set above still applies, so only the half of the stroke inside the path shows.
        canvas.drawPath(path, paint);
        return result;
    }
}
