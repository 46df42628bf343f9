// Stand-in for com.warkiz.widget:indicatorseekbar (not served): a 0-100 seek bar (track + thumb) that reports to one listener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range is fixed at 0 to 100 and no XML attributes are read, so any min, max, ticks or
 * indicator set in a layout has no effect, unlike the library, which draws ticks and an indicator
 * from them.
 */
public class IndicatorSeekBar extends View {
    private static final float MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    // Set by the program: reported with fromUser false.
    public void setProgress(float progress) {
        update(progress, false);
    }

    private void update(float value, boolean fromUser) {
        value = Math.max(0f, Math.min(MAX, value));
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, Math.round(value), value, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        float touched = width > 0 ? (event.getX() - left) / width * MAX : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // The tick position passed here is always 0, and onSectionChanged is never called
                // anywhere in this stub, unlike the library, which reports the thumb's tick and
                // section as it moves.
                if (listener != null) listener.onStartTrackingTouch(this, 0);
                update(touched, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(touched, true);
                return true;
            case MotionEvent.ACTION_UP:
                update(touched, true);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float thumbRadius() {
        return 6 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = left + (right - left) * progress / MAX;
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(x, y, right, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius(), paint);
    }
}
