// Stand-in for com.beloo.widget:ChipsLayoutManager's gravity resolver (not served): the gravity of the item at a position.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
