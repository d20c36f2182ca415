package com.jalravio.utils.views.likebutton;

/**
 * Told when a {@link LikeButton} is tapped into the liked or the unliked state.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
