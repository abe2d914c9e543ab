/*
 * Runs the main screen. On create it initialises the signed-in user, applies the ad flag to the
 * banner, opens the chats screen on a fresh start, and listens for two system broadcasts until it
 * is destroyed. A "data_changed" broadcast either wipes local data and returns to log-in when it
 * carries HANDLE_DELETE_ACCOUNT, or applies the ad flag again. A "gcmRegistered" broadcast, like
 * onCreate, asks for a push-token upload, which runs as one background task at a time. The menu
 * swaps screens through ViewUtils, and each screen reports its name to analytics through
 * onFragmentSelected when it resumes.
 */
package com.cylerex.ai_aiDating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cylerex.ai_aiDating.chat.ChattingFragment;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.common.LoggedInUser;
import com.cylerex.ai_aiDating.localdatabase.DBAdapter;
import com.cylerex.ai_aiDating.settings.SettingsFragment;
import com.cylerex.ai_aiDating.share.ShareFragment;
import com.cylerex.ai_aiDating.utils.FcsAnalyticsTracker;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

/**
 * The main screen: fragments in content_frame (the chats first), pop-ups in containerForOverlay,
 * the options menu for navigation and the ad banner at the bottom.
 */
public class MainPageActivity extends FcsActivity implements FcsFragment.FcsFragmentCallbacks {

    private static final String TAG = MainPageActivity.class.getName();

    /**
     * The ad banner shows only while this is true; a subscription sets it false and sends
     * "data_changed".
     */
    public static boolean CAN_SHOW_ADS = true;

    private AdView adView;
    /**
     * Makes loadAd run once per activity instance. Hiding the banner and showing it again reuses
     * the ad that was already requested.
     */
    private boolean adLoaded = false;
    /**
     * Set before the task starts and cleared in its onPostExecute. Both run on the main thread, as
     * do the receivers, so a second upload cannot start while one is in flight.
     */
    private boolean pushTokenTaskRunning = false;

    private final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This case returns early because handleDeleteAccount finishes the activity, so there
            // is no banner left to refresh.
            if (intent.getBooleanExtra("HANDLE_DELETE_ACCOUNT", false)) {
                handleDeleteAccount();
                return;
            }
            // The chat list refreshes itself on the same broadcast.
            refreshAdView();
        }
    };

    private final BroadcastReceiver gcmRegisteredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            registerPushTokenIfNeeded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // The database's session summaries count unread messages against the signed-in user.
        LoggedInUser.getInstance().init(this);

        adView = (AdView) findViewById(R.id.adView);
        refreshAdView();

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            setTitle(R.string.nav_chat);
            ViewUtils.openNavigationDrawerItems(this, new ChattingFragment());
        }

        // These receivers are registered here and unregistered in onDestroy, so they also fire
        // while the activity is stopped. Any change to one side of this pair must be matched on
        // the other.
        registerReceiver(dataChangedReceiver, new IntentFilter("data_changed"));
        registerReceiver(gcmRegisteredReceiver, new IntentFilter("gcmRegistered"));
        // This call covers a token that was stored before the activity started. The gcmRegistered
        // receiver covers a token that arrives later.
        registerPushTokenIfNeeded();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dataChangedReceiver);
        unregisterReceiver(gcmRegisteredReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_chats) {
            setTitle(R.string.nav_chat);
            ViewUtils.openNavigationDrawerItems(this, new ChattingFragment());
            return true;
        }
        if (id == R.id.action_my_profile) {
            setTitle(R.string.main_menu_my_profile);
            ViewUtils.openProfilePage(this);
            return true;
        }
        if (id == R.id.action_settings) {
            ViewUtils.openNavigationDrawerItems(this, new SettingsFragment());
            return true;
        }
        if (id == R.id.action_share) {
            setTitle(R.string.nav_share);
            ViewUtils.openNavigationDrawerItems(this, new ShareFragment());
            return true;
        }
        // Ids not handled above, such as the home button, go to the platform default.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentSelected(String name) {
        // FcsFragment.onResume calls setFragmentName, and the fragment's setFragmentName calls
        // this method, so every resumed screen is reported here.
        FcsAnalyticsTracker.reportScreen(name);
    }

    private void refreshAdView() {
        if (CAN_SHOW_ADS) {
            adView.setVisibility(View.VISIBLE);
            // For example, with CAN_SHOW_ADS true, then false, then true again, loadAd runs only
            // the first time; the banner is just made gone and visible again.
            if (!adLoaded) {
                adView.loadAd(FcsApplication.getAdRequest());
                adLoaded = true;
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * The account is gone on the server: forget the user and its local data, back to log in.
     */
    private void handleDeleteAccount() {
        // The order is: local tables, then stored preferences, then the log-in screen. finish()
        // comes last, so Back cannot return to a screen with no user.
        DBAdapter.getInstance().deleteDataFromAllTable();
        UserPreferences.clearUserData(this);
        ViewUtils.startLoginActivity(this);
        finish();
    }

    /**
     * Sends the push token to the server until the server has taken it once.
     */
    private void registerPushTokenIfNeeded() {
        // There is nothing to do in four cases: an upload is already running, the server already
        // has the token, the user has no session token, or there is no push token yet.
        if (pushTokenTaskRunning
                || UserPreferences.isGcmRegisteredToFcServer(this)
                || !UserPreferences.isTokenSet(this)
                || TaskUtils.isEmpty(UserPreferences.getGcmRegistrationId(this))) {
            return;
        }
        pushTokenTaskRunning = true;
        new RegisterPushTokenTask(this).execute();
    }

    /**
     * An inner, non-static class, so it can clear pushTokenTaskRunning and call
     * registerPushTokenIfNeeded on its activity. It holds that activity until it finishes.
     */
    class RegisterPushTokenTask extends CustomAsyncTask<Void, Void, JSONObject> {

        private final Context mContext;
        private final String pushToken;

        RegisterPushTokenTask(Context context) {
            super(context);
            // Preferences are read through the application context instead of the activity passed
            // to the superclass.
            mContext = context.getApplicationContext();
            // The token is captured now so that onPostExecute can tell whether a newer one was
            // stored while the request was running.
            pushToken = UserPreferences.getGcmRegistrationId(mContext);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the main thread. The session token authorises the upload of the push token.
            return ServerRequestHandler.registerPushToken(UserPreferences.getToken(mContext), pushToken);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            pushTokenTaskRunning = false;
            // Success means the "result" field is 1. optInt gives 0 for a missing field, so a
            // reply without it counts as a failure.
            if (result != null && result.optInt("result") == 1) {
                // A newer token that came in meanwhile is sent next.
                if (TaskUtils.isEqual(pushToken, UserPreferences.getGcmRegistrationId(mContext))) {
                    UserPreferences.setIsGcmRegisteredToFcServer(mContext, true);
                } else {
                    registerPushTokenIfNeeded();
                }
            } else {
                // A failed upload is not retried here. It runs again on the next gcmRegistered
                // broadcast or the next onCreate.
                Log.d(TAG, "push token not registered: " + result);
            }
        }
    }
}
