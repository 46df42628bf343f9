// Stand-in for com.like:LikeButton (not served): a heart that a click toggles, reporting liked/unLiked to its listener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The heart is drawn as a text glyph that changes at once, with none of the animated burst the
 * library plays when an item is liked.
 */
public class LikeButton extends FrameLayout implements View.OnClickListener {
    private final TextView heart;
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart = new TextView(context);
        heart.setTextSize(20);
        heart.setGravity(Gravity.CENTER);
        addView(heart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    // Sets the state only; the listener is not told.
    public void setLiked(boolean liked) {
        this.liked = liked;
        heart.setText(liked ? "\u2665" : "\u2661");
        heart.setTextColor(liked ? 0xFFE53935 : 0xFFBDBDBD);
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (listener != null) {
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        }
    }
}
