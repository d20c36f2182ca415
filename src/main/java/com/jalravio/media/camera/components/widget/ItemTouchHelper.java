package com.jalravio.media.camera.components.widget;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * The app's name for the AndroidX ItemTouchHelper. SimpleCallback is declared again so that its
 * subclasses can take this package's RecyclerView as their parameter.
 */
public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    public ItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }

    public abstract static class SimpleCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {

        public SimpleCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        public abstract boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                       @NonNull RecyclerView.ViewHolder target);

        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public final boolean onMove(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return onMove((RecyclerView) recyclerView, viewHolder, target);
        }

        @Override
        public final int getSwipeDirs(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder) {
            return getSwipeDirs((RecyclerView) recyclerView, viewHolder);
        }

        @Override
        public final void onChildDraw(@NonNull Canvas c, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                      boolean isCurrentlyActive) {
            onChildDraw(c, (RecyclerView) recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public final void clearView(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
            clearView((RecyclerView) recyclerView, viewHolder);
        }
    }
}
