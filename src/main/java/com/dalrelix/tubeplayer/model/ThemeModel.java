/*
 * Pairs a ColorModel with the base model, passing id 0 and a null name and image, since a theme
 * carries only its colors.
 */
package com.dalrelix.tubeplayer.model;

import unnamed.ColorModel;

public class ThemeModel extends AbstractModel {
    private ColorModel colorModel;

    public ThemeModel(ColorModel pColorModel) {
        super(0, null, null);
        colorModel = pColorModel;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public void setColorModel(ColorModel colorModel) {
        this.colorModel = colorModel;
    }
}
