// Stand-in for eu.gsottbauer:equalizerview (not served): three bars that move while animateBars() runs and rest after stopBars().
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar colour is fixed in code and no XML attributes are read, unlike the library, whose bar
 * colour and animation duration can be set in the layout.
 */
public class EqualizerView extends LinearLayout implements Runnable {
    private static final int BARS = 3;
    private static final long FRAME_MS = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int frame;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFFFF4081);
    }

    public void animateBars() {
        if (animating) return;
        animating = true;
        postDelayed(this, FRAME_MS);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(this);
        frame = 0;
        invalidate();
    }

    @Override
    public void run() {
        frame++;
        invalidate();
        if (animating) postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(this);
        if (animating) postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float barWidth = (getWidth() - left - getPaddingRight()) / (2 * BARS - 1);
        for (int i = 0; i < BARS; i++) {
            // At rest every bar stands at a third; while animating each follows its own phase.
            float level = animating ? 0.2f + 0.8f * (float) (1 + Math.sin(frame * 0.9 + i * 2.1)) / 2 : 0.33f;
            float x = left + 2 * i * barWidth;
            canvas.drawRect(x, bottom - height * level, x + barWidth, bottom, paint);
        }
    }
}
