package com.dalrelix.tubeplayer.model;

import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the list models. id, name and image are stored through Gson; the gradient is only a
 * drawing cache and is never stored.
 */
public abstract class AbstractModel {
    @SerializedName("id")
    protected long id;
    @SerializedName("name")
    protected String name;
    @SerializedName("image")
    protected String image;

    /**
     * Being transient, Gson neither writes nor reads it, so a loaded model starts without a
     * gradient until one is set.
     */
    private transient GradientDrawable gradientDrawable;

    public AbstractModel(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the same value as getImage; the image also serves as the artwork.
     */
    public String getArtWork() {
        return image;
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        this.gradientDrawable = gradientDrawable;
    }
}
