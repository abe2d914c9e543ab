/*
 * Sends the user to the right first screen: the passcode check when a passcode is set, otherwise
 * the main page when a token is stored, otherwise the tutorial. Each route finishes this activity,
 * so Back does not return to it, and the lifecycle callbacks keep
 * FcsApplication.APP_ACTIVATION_STATUS up to date.
 */
package com.cylerex.ai_aiDating;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cylerex.ai_aiDating.settings.PassCodeCheckActivity;
import com.cylerex.ai_aiDating.signup.LoginActivity;
import com.cylerex.ai_aiDating.tutorial.TutorialIndicatorActivity;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

/**
 * LauncherActivity is the launcher activity of our app
 */
public class LauncherActivity extends Activity {

    private static final String TAG = LauncherActivity.class.getName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The passcode check comes before the token check, and the return stops a second screen
        // from being launched.
        if (UserPreferences.isPasscodeSet(this)) {
            launchPassCodeActivity();
            return;
        }

        if (UserPreferences.isTokenSet(this)) {
            launchMainPageActivity();
        } else {
            Log.d(TAG, "user token not found");
            launchTutorialActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FcsApplication.APP_ACTIVATION_STATUS = true;

    }

    private void closeApp() {
        finish();
    }

    /**
     * Logs the SDK level and returns true on API 23 or higher.
     */
    private boolean isDeviceOSMarshmallow() {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        Log.d(TAG, " device OS version " + sdk);
        return sdk >= Build.VERSION_CODES.M;
    }

    private void launchSignupSecondActivity() {
        //launch sign up second activity
        ViewUtils.startSecondSignUpSecondActivity(this);
    }

    /**
     * Calling finish after startActivity removes this activity from the back stack; the other
     * launch methods do the same.
     */
    private void launchMainPageActivity() {
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchTutorialActivity() {
        Intent intent = new Intent(this, TutorialIndicatorActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchPassCodeActivity() {
        Intent intent = new Intent(this, PassCodeCheckActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onStart() {
        super.onStart();
        FcsApplication.APP_ACTIVATION_STATUS = true;
    }

    @Override
    protected void onStop() {
        // The flag is cleared before the superclass call.
        FcsApplication.APP_ACTIVATION_STATUS = false;
        super.onStop();
    }
    @Override
    protected void onPause() {
        FcsApplication.APP_ACTIVATION_STATUS = false;
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        FcsApplication.APP_ACTIVATION_STATUS = false;
        super.onDestroy();
    }
}
