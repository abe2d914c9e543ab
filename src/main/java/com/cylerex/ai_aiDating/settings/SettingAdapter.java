/*
 * Fills the settings list from an array of labels, one row for each array entry. Rows are
 * recycled, and every call to getView sets the label and the state text again. The rows at
 * positions 2 and 3 show on or off from UserPreferences, and every other row hides its state text.
 */
package com.cylerex.ai_aiDating.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.utils.UserPreferences;

/**
 * One row per settings item. The notify row (position 2) and the message sound row (position 3)
 * also show whether their setting is on, read again on every notifyDataSetChanged.
 */
public class SettingAdapter extends BaseAdapter {

	/**
	 * These positions follow the order of the items array, so moving an entry in that array also
	 * means changing these constants.
	 */
	private static final int POSITION_NOTIFY = 2;
	private static final int POSITION_MSG_SOUND = 3;

	private Context mContext;
	private Activity mActivity;
	private String[] mItems;

	public SettingAdapter(Context context, Activity activity, String[] items) {
		mContext = context;
		mActivity = activity;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false takes the parent's layout params without adding
			// the row to the parent.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_setting, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvSettingItemName);
		TextView tvState = (TextView) convertView.findViewById(R.id.tvSettingItemState);
		tvName.setText(mItems[position]);

		if (position == POSITION_NOTIFY) {
			showState(tvState, UserPreferences.isPushNotificationOn(mContext));
		} else if (position == POSITION_MSG_SOUND) {
			showState(tvState, UserPreferences.isMsgSoundOn(mContext));
		} else {
			// Hiding the state text here is needed because a recycled row may still show the state
			// of the notify or sound row.
			tvState.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void showState(TextView tvState, boolean on) {
		tvState.setVisibility(View.VISIBLE);
		tvState.setText(on ? R.string.setting_state_on : R.string.setting_state_off);
	}
}
