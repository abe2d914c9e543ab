/*
 * Takes an e-mail address and password and either logs in or signs up on the server, depending on
 * which button was tapped. Both buttons check the fields and start the same LoginTask, which only
 * differs in the signup flag. The task disables both buttons while it runs and enables them again
 * when it returns. On success it saves the token and user data, initializes LoggedInUser and moves
 * on: signup goes to the nickname step, and login opens the main page in a fresh task.
 */
package com.cylerex.ai_aiDating.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylerex.ai_aiDating.MainPageActivity;
import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.common.LoggedInUser;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONObject;

/**
 * Log in with e-mail and password, or sign up with them and go on to choose a nickname.
 */
public class LoginActivity extends FcsActivity {

    private EditText etEmail;
    private EditText etPassword;
    private TextView tvError;
    private Button btnLogin;
    private Button btnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = (EditText) findViewById(R.id.etLoginEmail);
        etPassword = (EditText) findViewById(R.id.etLoginPassword);
        tvError = (TextView) findViewById(R.id.tvLoginError);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSignup = (Button) findViewById(R.id.btnSignup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldsFilled()) {
                    new LoginTask(LoginActivity.this, email(), password(), false).execute();
                }
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldsFilled()) {
                    new LoginTask(LoginActivity.this, email(), password(), true).execute();
                }
            }
        });
    }

    private String email() {
        // The e-mail address is trimmed but the password is not, so spaces in a password are kept.
        return etEmail.getText().toString().trim();
    }

    private String password() {
        return etPassword.getText().toString();
    }

    private boolean fieldsFilled() {
        if (TaskUtils.isEmpty(email()) || TaskUtils.isEmpty(password())) {
            tvError.setText(R.string.login_empty_fields);
            return false;
        }
        // Clearing the error here removes an old message before a new request starts.
        tvError.setText("");
        return true;
    }

    private void setButtonsEnabled(boolean enabled) {
        btnLogin.setEnabled(enabled);
        btnSignup.setEnabled(enabled);
    }

    /**
     * Logs in (signup false) or signs up (signup true) on the server.
     */
    class LoginTask extends CustomAsyncTask<Void, Void, JSONObject> {

        private final String email;
        private final String password;
        private final boolean signup;

        LoginTask(Context context, String email, String password, boolean signup) {
            super(context);
            this.email = email;
            this.password = password;
            this.signup = signup;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling both buttons stops a second request from starting while this one runs.
            setButtonsEnabled(false);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return signup ? ServerRequestHandler.signup(email, password)
                    : ServerRequestHandler.login(email, password);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            setButtonsEnabled(true);
            if (result == null) {
                tvError.setText(R.string.error_try_again);
                return;
            }
            if (result.optInt("result") != 1) {
                String error = result.optString("error");
                // The server's error text is shown when it has one; otherwise the generic retry
                // message is shown.
                tvError.setText(TaskUtils.isNotEmpty(error) ? error : getString(R.string.error_try_again));
                return;
            }
            // The token, the qrc value and the nickname are saved before LoggedInUser is
            // initialized on the next line.
            UserPreferences.LoggedInUserInfo.save(LoginActivity.this, result.optString("token"),
                    result.optString("qrc"), signup ? "" : result.optString("nn"));
            LoggedInUser.getInstance().init(LoginActivity.this);
            if (signup) {
                // The account exists; the nickname is chosen on the next screen.
                setButtonsEnabled(false);
                ViewUtils.startSecondSignUpSecondActivity(LoginActivity.this);
            } else {
                Intent intent = new Intent(LoginActivity.this, MainPageActivity.class);
                // Clearing the task leaves only the main page, so Back does not return to the
                // login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
