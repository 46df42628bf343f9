// Stand-in for a bottom-sheet options menu library (not served): a title row and icon + text rows; a tap reports the item and dismisses.
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionsSheetDialog extends BottomSheetDialog {
    private final LinearLayout rows;
    private final boolean expandOnStart;

    OptionsSheetDialog(Context context, int theme, Menu menu, int accentColor, boolean expandOnStart,
                       OptionsSheetBuilder.OnItemClickListener listener) {
        super(context, theme);
        this.expandOnStart = expandOnStart;
        Context ctx = getContext();
        float dp = ctx.getResources().getDisplayMetrics().density;
        TypedValue touchFeedback = new TypedValue();
        ctx.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, touchFeedback, true);
        rows = new LinearLayout(ctx);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(ctx);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * dp));
            row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            if (!item.isEnabled()) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
                if (accentColor != 0) row.setTextColor(accentColor);
            } else {
                Drawable icon = item.getIcon();
                if (icon != null) {
                    icon = icon.mutate();
                    if (accentColor != 0) icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    row.setCompoundDrawablePadding((int) (24 * dp));
                }
                row.setBackgroundResource(touchFeedback.resourceId);
                row.setOnClickListener(view -> {
                    if (listener != null) listener.onItemClick(item);
                    dismiss();
                });
            }
            rows.addView(row);
        }
        setContentView(rows);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (expandOnStart) {
            // The rows sit directly in the sheet's frame, whose behaviour opens it fully.
            BottomSheetBehavior.from((View) rows.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
