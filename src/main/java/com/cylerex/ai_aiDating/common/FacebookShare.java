package com.cylerex.ai_aiDating.common;

import android.app.Activity;
import android.content.Intent;

import com.cylerex.ai_aiDating.R;

/**
 * Shares the app's Play Store link through the Facebook app.
 */
public class FacebookShare {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.cylerex.ai_aiDating";

    private Activity activity;

    private FacebookShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new helper per call, so no Activity is kept in a static field.
     */
    public static FacebookShare getInstance(Activity activity) {
        return new FacebookShare(activity);
    }

    /**
     * Sends the link as plain text to the Facebook app. When no Facebook activity takes it, the
     * system chooser offers the other apps instead.
     */
    public void shareGooglePlayStoreDownloadLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_LINK);
        intent.setPackage(FACEBOOK_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_share)));
        }
    }
}
