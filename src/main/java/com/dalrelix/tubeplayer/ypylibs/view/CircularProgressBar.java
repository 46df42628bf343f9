/*
 * Subclasses ProgressBar with only the two view constructors, so it can be declared and styled in
 * layouts.
 */
package com.dalrelix.tubeplayer.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner: an indeterminate circular ProgressBar.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
