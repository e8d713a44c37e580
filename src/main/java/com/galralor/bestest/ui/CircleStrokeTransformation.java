/*
 * Picasso transformation that turns a bitmap into a square copy of its centre, masked to a circle,
 * with a ring drawn over the rim. Colour and width are fixed at construction, and key() includes
 * both so Picasso caches each variant separately.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.galralor.bestlist.R;
import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred circle and draws a coloured ring of strokeWidth dp on its edge.
 */
public class CircleStrokeTransformation implements Transformation {

    private static final int DEFAULT_STROKE_WIDTH = 2;

    private final int strokeColor;
    private final float strokeWidth;

    public CircleStrokeTransformation(View view) {
        this(view.getContext());
    }

    public CircleStrokeTransformation(Context context) {
        this(context, R.color.white, DEFAULT_STROKE_WIDTH);
    }

    public CircleStrokeTransformation(View view, int colorResId, int strokeWidth) {
        this(view.getContext(), colorResId, strokeWidth);
    }

    public CircleStrokeTransformation(Context context, int colorResId, int strokeWidth) {
        this.strokeColor = context.getResources().getColor(colorResId);
        // Converts dp to px: the default 2 dp at density 3 gives 6 px.
        this.strokeWidth = strokeWidth * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The diameter is the shorter side: a 300x200 source gives size 200 and radius 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        float radius = size / 2f;

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centred square lands on the new bitmap. For 300x200 the offset
        // is (-50, 0), which trims 50 px from each side.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);

        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(strokeColor);
        stroke.setStrokeWidth(strokeWidth);
        // A stroke is drawn centred on its path, so the radius is pulled in by half the width to
        // keep the ring inside the bitmap. With a 6 px stroke on size 200, the ring is drawn at
        // radius 97.
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2f, stroke);

        // Picasso expects the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circleStroke(color=" + strokeColor + ",width=" + strokeWidth + ")";
    }
}
