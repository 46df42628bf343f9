/*
 * Shows search suggestions in a cursor-backed list, but takes each row's text from a parallel
 * string list indexed by the cursor position rather than from cursor columns. The cursor supplies
 * only the row count and current position, so the list has to stay aligned with it row for row.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;

import java.util.ArrayList;

public class SuggestionCursorAdapter extends CursorAdapter {
    public static final String TAG = "SuggestionCursorAdapter";
    private ArrayList<String> suggestions;

    public SuggestionCursorAdapter(Context context, Cursor c, ArrayList<String> suggestions) {
        // The false argument turns off automatic requery, so the cursor is not reloaded when its
        // content changes.
        super(context, c, false);
        this.suggestions = suggestions;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tv = view.findViewById(R.id.tv_name_options);
        // The row text comes from the list entry at the cursor's current row, so cursor row 3
        // shows suggestions.get(3).
        tv.setText(suggestions.get(cursor.getPosition()));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Returns null without inflating when the cursor position has no matching list entry, for
        // example position 5 with only 5 suggestions.
        if (cursor.getPosition() < 0 || cursor.getPosition() >= suggestions.size()) return null;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_suggestion, parent, false);
        TextView tv = itemView.findViewById(R.id.tv_name_options);
        // Text is set here as well as in bindView, so a freshly inflated row already shows its
        // label.
        tv.setText(suggestions.get(cursor.getPosition()));
        return itemView;
    }
}
