/*
 * Drops touch handling while pagingEnabled is false: both overrides then return false without
 * calling the superclass, so swipes neither move pages nor are intercepted from child views.
 */
package com.dalrelix.tubeplayer.ypylibs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages can still be changed in code.
 */
public class YPYViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until disabled.
     */
    private boolean pagingEnabled = true;

    public YPYViewPager(Context context) {
        super(context);
    }

    public YPYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
