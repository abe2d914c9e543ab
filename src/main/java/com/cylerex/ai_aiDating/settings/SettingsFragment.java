/*
 * Builds the settings screen as a list of eight rows taken from string resources in a fixed order,
 * with a footer showing the app version. One click listener dispatches on the row position. Rows
 * 0, 1 and 5 push a sub-fragment onto the back stack, rows 2 and 3 flip a stored flag and redraw,
 * and row 4 starts another activity. Rows 6 and 7 ask for confirmation before clearing old
 * messages on a background thread or deleting the account in an async task. Outcomes reach the
 * rest of the app through "data_changed" broadcasts.
 */
package com.cylerex.ai_aiDating.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.environment.FcsEnvironment;
import com.cylerex.ai_aiDating.profileloveguru.ProfileLoveGuruActivity;
import com.cylerex.ai_aiDating.utils.ChatRequestHandler;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsFragment extends FcsFragment {

	private final static String TAG = SettingsFragment.class.getName();
	String[] settingItem;

	private ListView settingListView;

	private List<String> mDataSourceList = new ArrayList<>();

	/**
	 * Holds a fragment chosen by a click only until it is launched. Each branch clears it right
	 * afterwards, so the check at the end of onCreateView does not launch it again when the view
	 * is recreated.
	 */
	Fragment toLaunchFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This runs on every view creation, so coming back to this fragment from the back stack
		// reports the selection again.
		activityCallbacks.onFragmentSelected("SETTING_FRAGMENT");

		setupActionBar();
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		// The click listener tests positions 0 to 7 against this array's order, so reordering or
		// inserting an entry means changing those checks to match.
		settingItem = new String[] { getString(R.string.setting_item_suggestion),
				getString(R.string.setting_item_passcode),
				getString(R.string.setting_item_notify),
				getString(R.string.setting_msg_send_receive_sound),
				getString(R.string.setting_item_loveguru),
				getString(R.string.setting_item_block),
				getString(R.string.setting_item_clear),
				getString(R.string.delete_my_account)};

		settingListView = (ListView) view
				.findViewById(R.id.fragmentSettingsList);
		SettingAdapter settingAdapter = new SettingAdapter(getActivity(),
				getActivity(), settingItem);
		// The footer sits at position 8, after the eight rows, so a click on it matches none of
		// the branches and does nothing. It is added before setAdapter because older platform
		// versions require that order.
		TextView textView = new TextView(ownerActivity);
		textView.setText(FcsEnvironment.getAppVersion(ownerActivity));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(17);
		settingListView.addFooterView(textView);
		settingListView.setAdapter(settingAdapter);
		settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				if (pos == 0) {
					// If a mail app opens, nothing else happens. Only when it fails does the
					// in-app feedback fragment open as a fallback.
					if(TaskUtils.openDefaultMailAppToSendSuggestionAndFeedback(ownerActivity)){
						return;
					}else {
						toLaunchFragment = new SettingsFeedbackFragment();
						// The title is set before the launch, so the pushed fragment appears under
						// its own title rather than the settings title.
						getActivity().setTitle(R.string.suggestion_feedback);

						if (toLaunchFragment != null) {
							ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
							toLaunchFragment = null;
						}
					}
				}
				if (pos == 1) {
						toLaunchFragment = new SetPasscodeFragment();
						getActivity().setTitle(R.string.passcode);

						if (toLaunchFragment != null) {
							ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
							toLaunchFragment = null;
						}
				}
				if (pos == 2) {
					// Reads the current flag and stores its negation, so each click flips it.
					// notifyDataSetChanged then makes the list rebind its rows after the change.
					UserPreferences.setPushNotificationOn(ownerActivity, !UserPreferences.isPushNotificationOn(ownerActivity));
					settingAdapter.notifyDataSetChanged();
				}
				if (pos == 3) {
					UserPreferences.setMsgSoundOn(ownerActivity, !UserPreferences.isMsgSoundOn(ownerActivity));
					settingAdapter.notifyDataSetChanged();
				}
				if (pos == 4) {
					// Opens the love guru tips.
					startActivity(new Intent(ownerActivity, ProfileLoveGuruActivity.class));
				}
				if (pos == 5) {
					toLaunchFragment = new SettingsBlocklistFragment();
					getActivity().setTitle(R.string.block_list);

					if (toLaunchFragment != null) {
						ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
						toLaunchFragment = null;
					}
				}
				if (pos == 6) {
					new AlertDialog.Builder(getActivity())
							.setMessage(getString(R.string.setting_cleat_chat_confirmation))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The database delete runs on a new thread to keep it
											// off the UI thread. The broadcast is sent from that
											// same thread only after the delete returns, so
											// receivers see the trimmed data. No toast or other
											// feedback is shown here.
											Thread thread = new Thread(new Runnable() {
												@Override
												public void run() {
													DBRequestHandler
															.deleteMessageThatsOlderthenThreeDays(ownerActivity);
													Intent intent = new Intent("data_changed");
													// Receivers of "data_changed" can use this extra to
													// tell a message update apart from the
													// account-deletion broadcast, which carries a
													// different extra.
													intent.putExtra("chat session message udpated",true);
													ownerActivity.sendBroadcast(intent);
												}
											});
											thread.start();
										}

									}).setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}
				if (pos == 7){
					new AlertDialog.Builder(getActivity())
							.setMessage(getString(R.string.delete_my_account_message))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The server call runs in the task's background step.
											// Success or failure is handled in
											// DeleteAccountTask.onPostExecute, not here.
											DeleteAccountTask deleteAccountTask = new DeleteAccountTask(ownerActivity);
											deleteAccountTask.execute();
										}

									}).setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}
			}
		});

		if (toLaunchFragment != null) {
			ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, toLaunchFragment);

		}
		return view;
	}


	@Override
	public void setFragmentName() {
		// Already reported in onCreateView.
	}
	/**
	 * Called before the layout is inflated. It assumes the owner activity has a support action
	 * bar; without one, getSupportActionBar returns null and this throws.
	 */
	private void setupActionBar(){
		ownerActivity.getSupportActionBar().show();
		ownerActivity.getSupportActionBar().setTitle(getString(R.string.action_settings));
	}

	/**
	 * Sends one server request that deletes several chat sessions, then trims local messages and
	 * notifies listeners.
	 */
	class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject> {

		Context mContext;
		int[] csIds;

		public DeleteChatSessionTask(Context context, List<Integer> csIds) {
			super(context);
			mContext = context;
			// The List of Integer is copied into an int array because the request handler takes
			// int[]. A null element would throw during unboxing.
			this.csIds = new int[csIds.size()];
			for (int i = 0; i < csIds.size(); i++)
				this.csIds[i] = csIds.get(i);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return ChatRequestHandler.deleteMultipleChatSession(
					UserPreferences.getToken(mContext), csIds);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.d(TAG, "JSON SubmitMessageTask" + result);
			// The toast and local cleanup run whatever the result holds, because the result is
			// only logged. Any exception is printed and swallowed.
			try {
				Toast.makeText(ownerActivity,
						getString(R.string.setting_cleat_chat_success),
						Toast.LENGTH_SHORT).show();
				DBRequestHandler.deleteMessageThatsOlderthenSevenDays();
				Intent intent = new Intent("data_changed");
				ownerActivity.sendBroadcast(intent);
				Intent messageIntent = new Intent(
						"com.cylerex.ai_aiDating.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");

				// Goes through LocalBroadcastManager, unlike the global "data_changed" broadcast,
				// so only in-process receivers registered with it get the UI-update action.
				LocalBroadcastManager.getInstance(ownerActivity).sendBroadcast(messageIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sends an account-deletion request with the stored token on a background thread. In
	 * onPostExecute it either broadcasts success or shows a retry toast.
	 */
	class DeleteAccountTask extends CustomAsyncTask<String, Void, JSONObject> {

		Context mContext;

		public DeleteAccountTask(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return ServerRequestHandler.deleteAccount(
					UserPreferences.getToken(mContext));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				String resultString = result.getString("result");
				// Only the string "1" counts as success and triggers the account-deletion
				// broadcast; any other value shows a retry toast. A null result or a missing
				// "result" key ends in the catch block, which shows the same toast.
				if(resultString.equals("1")) {
					Intent intent = new Intent("data_changed");
					intent.putExtra("HANDLE_DELETE_ACCOUNT", true);
					mContext.sendBroadcast(intent);
				}else {
					Toast.makeText(ownerActivity, ownerActivity.getString(R.string.error_try_again),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ownerActivity, ownerActivity.getString(R.string.error_try_again),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
