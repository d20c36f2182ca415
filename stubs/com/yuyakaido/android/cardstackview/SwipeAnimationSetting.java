// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): how the next
// swipe() (or, for its direction, rewind()) is animated.
package com.yuyakaido.android.cardstackview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class SwipeAnimationSetting {

    /**
     * Only this package can read these fields here, whereas the library's setting exposes them
     * through public getDirection, getDuration and getInterpolator.
     */
    final Direction direction;
    final int duration;
    final Interpolator interpolator;

    private SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public static class Builder {
        private Direction mDirection = Direction.Right;
        private int mDuration = Duration.Normal.duration;
        private Interpolator mInterpolator = new AccelerateInterpolator();

        public Builder setDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(mDirection, mDuration, mInterpolator);
        }
    }
}
