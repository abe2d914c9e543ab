/*
 * Shows a passcode screen and compares what is typed with the passcode stored in UserPreferences.
 * A wrong entry shows an error, clears the field and keeps the user on this screen. A match opens
 * the next activity and finishes this one.
 */
package com.cylerex.ai_aiDating.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylerex.ai_aiDating.MainPageActivity;
import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.tutorial.TutorialIndicatorActivity;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;

/**
 * Asks for the passcode set in the settings before the app opens.
 */
public class PassCodeCheckActivity extends FcsActivity {

    private EditText etPasscode;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_check);

        etPasscode = (EditText) findViewById(R.id.etPasscodeCheck);
        tvError = (TextView) findViewById(R.id.tvPasscodeCheckError);
        findViewById(R.id.btnPasscodeCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPasscode();
            }
        });
    }

    /**
     * Every tap on the button runs this check, and there is no limit on the number of attempts.
     */
    private void checkPasscode() {
        String entered = etPasscode.getText().toString();
        if (!TaskUtils.isEqual(entered, UserPreferences.getPasscode(this))) {
            tvError.setText(R.string.passcode_wrong);
            etPasscode.setText("");
            return;
        }
        // Past the lock the usual routing applies: the main page, or the tutorial without a token.
        Class<?> next = UserPreferences.isTokenSet(this) ? MainPageActivity.class : TutorialIndicatorActivity.class;
        startActivity(new Intent(this, next));
        // Finishing here takes the lock screen off the back stack, so Back from the next screen
        // does not bring it up again.
        finish();
    }
}
