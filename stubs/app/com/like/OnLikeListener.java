// Stand-in for com.like:LikeButton's OnLikeListener (not served): told when a click likes or unlikes.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
