package com.pelvetro.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads images into views through the shared Picasso instance. The context is accepted for the
 * callers' sake; Picasso.get() needs none.
 */
public class Picasser {

    /**
     * A null or blank url clears the view instead of loading (Picasso throws on an empty path),
     * so a recycled row does not keep its previous image.
     */
    public static void show(Context context, String url, ImageView imageView) {
        if (isBlank(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.get().load(url).into(imageView);
    }

    public static void show(Context context, File file, ImageView imageView) {
        Picasso.get().load(file).into(imageView);
    }

    public static void show(Context context, @DrawableRes int drawableRes, ImageView imageView) {
        Picasso.get().load(drawableRes).into(imageView);
    }

    /**
     * Shows errorRes when the url is null or blank, or when loading it fails.
     */
    public static void showAndError(Context context, String url, @DrawableRes int errorRes, ImageView imageView) {
        if (isBlank(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(errorRes);
            return;
        }
        Picasso.get().load(url).error(errorRes).into(imageView);
    }

    private static boolean isBlank(String url) {
        return url == null || url.trim().length() == 0;
    }
}
