// Stand-in for a bottom-sheet options menu library (not served): collects a title and icon + text rows, builds an OptionsSheetDialog.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

public class OptionsSheetBuilder {
    private final Context context;
    private final int theme;
    private final MenuBuilder menu;
    private CharSequence title;
    private int accentColor;
    private boolean expandOnStart;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }

    public OptionsSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
        this.menu = new MenuBuilder(context);
    }

    // Mode 0, a list of rows, is the only mode.
    public OptionsSheetBuilder setMode(int mode) {
        return this;
    }

    public OptionsSheetBuilder setExpandOnStart(boolean expandOnStart) {
        this.expandOnStart = expandOnStart;
        return this;
    }

    public OptionsSheetBuilder setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public OptionsSheetBuilder setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public OptionsSheetBuilder setTitle(int titleRes) {
        this.title = context.getString(titleRes);
        return this;
    }

    // The title row is a disabled item, so it keeps its place among the rows and takes no taps.
    public OptionsSheetBuilder addTitleItem() {
        menu.add(0, Menu.NONE, 0, title).setEnabled(false);
        return this;
    }

    public OptionsSheetBuilder addItem(int itemId, int titleRes, Drawable icon) {
        menu.add(0, itemId, 0, titleRes).setIcon(icon);
        return this;
    }

    public OptionsSheetBuilder addItemWithIconRes(int itemId, int titleRes, int iconRes) {
        menu.add(0, itemId, 0, titleRes).setIcon(iconRes);
        return this;
    }

    public OptionsSheetDialog createDialog() {
        return new OptionsSheetDialog(context, theme, menu, accentColor, expandOnStart, listener);
    }
}
