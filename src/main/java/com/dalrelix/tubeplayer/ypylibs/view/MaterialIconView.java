package com.dalrelix.tubeplayer.ypylibs.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text with the Material Icons font from the assets, so the icon_*
 * strings show as icons.
 */
public class MaterialIconView extends TextView {

    private static final String FONT_PATH = "fonts/MaterialIcons-Regular.ttf";
    /**
     * Shared by all instances and read once, from the assets of the first context. A missing asset
     * makes the constructor throw.
     */
    private static Typeface iconFont;

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        setTypeface(iconFont);
    }
}
