// Stand-in for the float-window base view of the ypylibs youtubeapi library (not served): a RelativeLayout with a minimise flag and lifecycle hooks.
package com.ypylibs.youtubeapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class YPYWindowFloatView extends RelativeLayout {

    protected Context context;
    private boolean minimizePlayer;

    public YPYWindowFloatView(Context context) {
        super(context);
        init(context);
    }

    public YPYWindowFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YPYWindowFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        onInitView();
    }

    public void onInitView() {
    }

    public void onDestroy() {
    }

    public void onBack() {
    }

    public void setMinimizePlayer(boolean minimizePlayer) {
        this.minimizePlayer = minimizePlayer;
    }

    public boolean isMinimizePlayer() {
        return minimizePlayer;
    }

    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void release() {
        onDestroy();
    }
}
