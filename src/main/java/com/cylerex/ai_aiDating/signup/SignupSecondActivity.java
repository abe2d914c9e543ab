/*
 * Asks for a nickname after sign-up and sends it to the server with the stored token. A blank
 * nickname after trimming is refused before any request starts. The task disables the button while
 * it runs, shows the server's error or a generic message when the request fails, and on success
 * stores the nickname, initializes LoggedInUser again and opens the main page in a fresh task.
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

import org.json.JSONObject;

/**
 * Second sign-up step: the nickname, then the main page.
 */
public class SignupSecondActivity extends FcsActivity {

    private EditText etNickName;
    private TextView tvError;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_second);

        etNickName = (EditText) findViewById(R.id.etSignupNickName);
        tvError = (TextView) findViewById(R.id.tvSignupError);
        btnDone = (Button) findViewById(R.id.btnSignupNickName);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed, so a name made only of spaces is refused as empty.
                String nickName = etNickName.getText().toString().trim();
                if (TaskUtils.isEmpty(nickName)) {
                    tvError.setText(R.string.signup_empty_nickname);
                    return;
                }
                tvError.setText("");
                new SetNickNameTask(SignupSecondActivity.this, nickName).execute();
            }
        });
    }

    class SetNickNameTask extends CustomAsyncTask<Void, Void, JSONObject> {

        private final String nickName;

        SetNickNameTask(Context context, String nickName) {
            super(context);
            this.nickName = nickName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button keeps a second request from starting until this one returns.
            btnDone.setEnabled(false);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return ServerRequestHandler.setNickName(UserPreferences.getToken(SignupSecondActivity.this), nickName);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            btnDone.setEnabled(true);
            if (result == null || result.optInt("result") != 1) {
                String error = result == null ? "" : result.optString("error");
                tvError.setText(TaskUtils.isNotEmpty(error) ? error : getString(R.string.error_try_again));
                return;
            }
            // The nickname is stored only after the server accepted it, replacing the empty one
            // LoginActivity saved at sign-up.
            UserPreferences.setNickName(SignupSecondActivity.this, nickName);
            LoggedInUser.getInstance().init(SignupSecondActivity.this);
            Intent intent = new Intent(SignupSecondActivity.this, MainPageActivity.class);
            // Clearing the task drops both this screen and the login screen, so Back does not lead
            // into the sign-up flow again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
