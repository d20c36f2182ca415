package com.jalravio.utils.views.spotlight;

import android.app.Activity;
import android.view.View;

/**
 * One stop of a {@link Spotlight} tour: a circle of light around a view, with a title and a
 * description beside it.
 */
public class SimpleTarget {

    final View view;
    final float radius;
    final CharSequence title;
    final CharSequence description;
    final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder builder) {
        view = builder.mView;
        radius = builder.mRadius;
        title = builder.mTitle;
        description = builder.mDescription;
        listener = builder.mListener;
    }

    /**
     * The centre of the target view in window coordinates, read when the target is shown.
     */
    float[] getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    public static class Builder {
        private View mView;
        private float mRadius = 100f;
        private CharSequence mTitle;
        private CharSequence mDescription;
        private OnTargetStateChangedListener<SimpleTarget> mListener;

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            mView = view;
            return this;
        }

        /**
         * The radius of the circle of light, in pixels.
         */
        public Builder setRadius(float radius) {
            mRadius = radius;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            mDescription = description;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) {
            mListener = listener;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
