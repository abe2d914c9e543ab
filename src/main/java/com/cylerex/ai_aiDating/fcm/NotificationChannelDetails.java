/*
 * Resolves three localized titles from string resources through the given context, one each for
 * profile visits, chat and shouts; nothing is cached between calls.
 */
package com.cylerex.ai_aiDating.fcm;

import android.content.Context;

import com.cylerex.ai_aiDating.R;

class NotificationChannelDetails {
    static String whoViewMyProfile(Context context) {
        return context.getString(R.string.visited_profile_page_title);
    }

    static String message(Context context) {
        return context.getString(R.string.nav_chat);
    }

    static String shout(Context context) {
        return context.getString(R.string.nav_shout);
    }
}
