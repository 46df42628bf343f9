/*
 * Wraps Glide in two static helpers, one plain and one that transforms the bitmap; both show the
 * placeholder resource while loading and tie the request to the given context.
 */
package com.dalrelix.tubeplayer.ypylibs.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

/**
 * Loads an image URL into an ImageView with Glide, showing the placeholder until it arrives.
 */
public class GlideImageLoader {

    public static void displayImage(Context context, ImageView imageView, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
    }

    public static void displayImage(Context context, ImageView imageView, String url,
                                    Transformation<Bitmap> transformation, int placeholderRes) {
        // The transformation runs on the decoded bitmap before it is shown.
        Glide.with(context).load(url).bitmapTransform(transformation).placeholder(placeholderRes).into(imageView);
    }
}
