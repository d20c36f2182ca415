package com.jalravio.utils.views.spotlight;

/**
 * Told when a spotlight target comes on screen and when it is left for the next one.
 */
public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
