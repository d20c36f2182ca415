package com.jalravio.utils.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pixelates pictures: each cell of a layer is filled with the colour at the cell's centre.
 */
public final class Pixelate {

    private Pixelate() {
    }

    /**
     * A new bitmap of the same size; the source is left as it is. Layers are applied in order.
     */
    public static Bitmap fromBitmap(Bitmap source, PixelateLayer... layers) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        for (PixelateLayer layer : layers) {
            Bitmap input = result.copy(Bitmap.Config.ARGB_8888, false);
            int size = Math.max(1, layer.resolution);
            // Square is the only shape: the cells tile the picture row by row.
            for (int top = 0; top < height; top += size) {
                for (int left = 0; left < width; left += size) {
                    int x = Math.min(left + size / 2, width - 1);
                    int y = Math.min(top + size / 2, height - 1);
                    paint.setColor(input.getPixel(x, y));
                    canvas.drawRect(left, top, Math.min(left + size, width), Math.min(top + size, height), paint);
                }
            }
            input.recycle();
        }
        return result;
    }
}
