package com.jalravio.utils.views;

/**
 * How {@link Pixelate} divides a picture: square cells of the given size in pixels.
 */
public class PixelateLayer {

    public enum Shape {
        Square
    }

    final int resolution;

    private PixelateLayer(int resolution) {
        this.resolution = resolution;
    }

    public static class Builder {
        private int mResolution = 16;

        /**
         * Square is the only shape, so the shape adds nothing to the layer.
         */
        public Builder(Shape shape) {
        }

        public Builder setResolution(int resolution) {
            mResolution = resolution;
            return this;
        }

        public PixelateLayer build() {
            return new PixelateLayer(mResolution);
        }
    }
}
