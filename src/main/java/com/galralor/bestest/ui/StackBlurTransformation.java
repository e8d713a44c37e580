/*
 * Picasso transformation that blurs a bitmap with a 12 dp radius, converted to pixels by screen
 * density. transform copies the pixels into an array and runs four sliding-window passes: two
 * along rows, then two along columns. The passes alternate between two arrays, so the last pass
 * writes back into pixels. Each ARGB channel, including alpha, is averaged separately.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Stack blur: its triangular kernel is applied as two box passes per axis.
 */
public class StackBlurTransformation implements Transformation {

    private static final int RADIUS_DP = 12;

    private final int radius;

    public StackBlurTransformation(Context context) {
        // At density 2 this is 24 px. The minimum of 1 keeps the window wider than one pixel.
        radius = Math.max(1, Math.round(RADIUS_DP * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Splits the radius into two halves of the window; an odd radius such as 5 gives low 2 and
        // high 3.
        int low = radius / 2;
        int high = radius - low;
        boxBlur(pixels, buffer, height, width, width, 1, low, high);
        // The second pass swaps the halves. For radius 5, the windows [-2, 3] and [-3, 2] combine
        // into a centred kernel over [-5, 5].
        boxBlur(buffer, pixels, height, width, width, 1, high, low);
        // The arguments set the direction: rows use a line step of width and a pixel step of 1,
        // and columns use the reverse.
        boxBlur(pixels, buffer, width, height, 1, width, low, high);
        boxBlur(buffer, pixels, width, height, 1, width, high, low);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        source.recycle();
        return result;
    }

    /**
     * Averages each pixel of every line over [i - low, i + high], edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step,
                                int low, int high) {
        // Window size: 25 when low and high are both 12.
        int div = low + high + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the window for i = 0; clamped indices repeat the edge pixel for positions
            // before the start of the line.
            for (int k = -low; k <= high; k++) {
                int p = in[base + clamp(k, length) * step];
                // >>> keeps alpha unsigned, since >> would sign-extend a top byte of 128 or more.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates: a window of 25 pixels that all have red 255 sums to
                // 6375 and gives 255.
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: the pixel at i - low leaves and the one at i + high
                // + 1 enters, both clamped to the ends of the line.
                int leaving = in[base + clamp(i - low, length) * step];
                int entering = in[base + clamp(i + high + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String key() {
        // Including the radius in the key keeps cached results for different densities apart.
        return "stackBlur(radius=" + radius + ")";
    }
}
