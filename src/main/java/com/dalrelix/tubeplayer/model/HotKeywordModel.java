/*
 * A keyword entry that reuses the base id, name and image, and compares entries by name alone.
 */
package com.dalrelix.tubeplayer.model;

import android.text.TextUtils;

public class HotKeywordModel extends AbstractModel {

    public HotKeywordModel(long pId, String pName, String pImage) {
        super(pId, pName, pImage);
    }

    @Override
    public boolean equals(Object pObject) {
        if (pObject != null && pObject instanceof HotKeywordModel) {
            HotKeywordModel other = (HotKeywordModel) pObject;
            // A null or empty name on either side never matches, so two unnamed keywords are
            // unequal; otherwise "Rock" equals "rock".
            if (name == null || other.getName() == null || TextUtils.isEmpty(this.name) || TextUtils.isEmpty(other.getName())) {
                return false;
            }
            return name.equalsIgnoreCase(other.getName());
        }
        return false;
    }
}
