/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads), which is
 * not to be had here. Not the library: an empty view that shows no ad and loads nothing; it only
 * keeps the last request it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad is ever loaded, so the banner takes no height, like an empty banner.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /**
     * The request last passed to loadAd, null before any.
     */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
