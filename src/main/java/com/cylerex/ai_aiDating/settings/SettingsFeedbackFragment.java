/*
 * Sends free text as feedback to the server with the stored token. An empty text after trimming is
 * refused with a toast before any request starts. On success the task thanks the user and leaves
 * the screen, and on any other answer it shows a retry message and keeps the text.
 */
package com.cylerex.ai_aiDating.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONObject;

/**
 * In-app feedback form, the fallback when no mail app takes the feedback: the text is sent to the
 * server.
 */
public class SettingsFeedbackFragment extends FcsFragment {

	private EditText etFeedback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_feedback, container, false);
		etFeedback = (EditText) view.findViewById(R.id.etFeedback);
		Button btnSend = (Button) view.findViewById(R.id.btnSendFeedback);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a text made only of spaces counts as empty and is refused.
				String text = etFeedback.getText().toString().trim();
				if (TaskUtils.isEmpty(text)) {
					Toast.makeText(ownerActivity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// The trimmed text is sent, so spaces at either end never reach the server.
				new SendFeedbackTask(ownerActivity, text).execute();
			}
		});
		return view;
	}

	@Override
	public void setFragmentName() {
		activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.SETTING_FEEDBACK_FRAGMENT);
	}

	class SendFeedbackTask extends CustomAsyncTask<Void, Void, JSONObject> {

		Context mContext;
		String text;

		public SendFeedbackTask(Context context, String text) {
			super(context);
			mContext = context;
			this.text = text;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return ServerRequestHandler.sendFeedback(UserPreferences.getToken(mContext), text);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result (server down) or any result other than 1 keeps the text for a retry.
			if (result != null && "1".equals(result.optString("result"))) {
				Toast.makeText(mContext, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
				// The fragment may have been removed while the request ran, so the back stack is
				// popped only when it is still added.
				if (isAdded()) {
					ViewUtils.popBackStack(ownerActivity);
				}
			} else {
				Toast.makeText(mContext, R.string.error_try_again, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
