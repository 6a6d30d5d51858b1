package com.altavio.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class GlideHelper {

    /**
     * Loads the image at the URL into the view, showing the placeholder until it is there.
     */
    public static void display(ImageView view, String url, int placeholder) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).into(view);
    }
}
