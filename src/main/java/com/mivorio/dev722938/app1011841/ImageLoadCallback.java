package com.mivorio.dev722938.app1011841;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a photo that ImageCache loaded into its view, unless the view's tag no longer names that
 * photo: a recycled view bound to another photo keeps its own.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
