/*
 * Loads a picture from a url into an image view with Glide, optionally showing a progress bar
 * while the request runs. Both overloads lead to the four-argument method, which returns at once
 * for a missing, finishing or destroyed activity and initializes FcsCacheManager with the
 * application context when it has no cache directory yet. Both listener callbacks hide the bar and
 * return false, so Glide still handles the outcome itself.
 */
package com.cylerex.ai_aiDating.proportionalimageviewer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures by url into image views through Glide, using FcsCacheManager's disk cache.
 */
public class FcsImageLoader {

    public void displayImage(AppCompatActivity activity, String url, ImageView imageView) {
        displayImage(activity, url, imageView, null);
    }

    /**
     * The progress bar, when given, shows until the picture is in or the load failed. Nothing is
     * loaded for an activity that is already finishing.
     */
    public void displayImage(AppCompatActivity activity, String url, ImageView imageView,
                             final ProgressBar progressBar) {
        // Glide.with fails for a destroyed activity, so this check must come before the request is
        // built.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (FcsCacheManager.getInstance().getCacheDir() == null) {
            // The application context is passed so the cache manager does not keep the activity
            // alive.
            FcsCacheManager.getInstance().init(activity.getApplicationContext());
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Glide.with(activity).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false lets Glide set the drawable into the image view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * A null bar is skipped, so callers of the three-argument overload need no check of their own.
     */
    private static void hide(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
