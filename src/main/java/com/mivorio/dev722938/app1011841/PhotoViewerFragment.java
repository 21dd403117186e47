/*
 * Builds one viewer page from its arguments Bundle, which holds the asset path, title, caption and
 * whether the caption starts shown. newInstance stores those arguments and the shared ImageCache.
 * onCreateView inflates the page and shows a cached photo at once, or tags the photo view with its
 * path so an ImageLoadCallback can fill it later. It also registers the photo for the activity's
 * context menu. setCaptionVisible lets the activity toggle the caption of a page that is already
 * built.
 */
package com.mivorio.dev722938.app1011841;

import android.animation.LayoutTransition;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These keys index the arguments Bundle, which is kept when the fragment is recreated; the
     * imageCache field is not.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";

    private ImageCache imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        if (imageCache == null) {
            // A page that the pager restores after recreation is not made by newInstance.
            imageCache = ImageCache.getInstance(getContext());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The view is tagged before the cache is asked, so a load that finishes later finds its
        // own path on the view and sets the photo.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadCallback(photo, path));
        // A non-null result means the photo was already in memory and no callback will come, so
        // the tag is cleared here instead.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long-press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        caption.setVisibility(args.getBoolean(ARG_CAPTION_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animated.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // caption is null until onCreateView runs, so a toggle that reaches a page before its view
        // exists changes nothing.
        if (caption != null) {
            ((ViewGroup) caption.getParent()).setLayoutTransition(animate ? new LayoutTransition() : null);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
