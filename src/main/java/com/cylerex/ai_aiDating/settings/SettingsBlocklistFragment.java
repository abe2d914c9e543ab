/*
 * Shows the users stored as blocked, each with an unblock button, and an empty text when there are
 * none. refresh reads the full list from DBRequestHandler and sets a new adapter, so the list and
 * the empty text always show what is stored. Unblocking deletes the stored row and calls refresh
 * again, so the row disappears at once.
 */
package com.cylerex.ai_aiDating.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import java.util.List;

/**
 * The users stored as blocked, each with an unblock button. An empty text shows when there are none.
 */
public class SettingsBlocklistFragment extends FcsFragment {

	private ListView lvBlockList;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_blocklist, container, false);
		lvBlockList = (ListView) view.findViewById(R.id.lvBlockList);
		tvEmpty = (TextView) view.findViewById(R.id.tvBlockListEmpty);
		refresh();
		return view;
	}

	private void refresh() {
		// Each call reads the full list again instead of changing the current adapter, so the
		// empty text and the rows come from the same read.
		List<String> blockedUsers = DBRequestHandler.getAllBlockedUsers();
		tvEmpty.setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
		lvBlockList.setAdapter(new BlockedUserAdapter(blockedUsers));
	}

	@Override
	public void setFragmentName() {
		activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.SETTING_BLOCK_LIST_FRAGMENT);
	}

	private class BlockedUserAdapter extends ArrayAdapter<String> {

		BlockedUserAdapter(List<String> uids) {
			// The layout id is 0 because getView inflates its own row layout and never uses the
			// one from the superclass.
			super(ownerActivity, 0, uids);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_blocked_user, parent, false);
			}
			// uid is final because the click listener below captures it, and each time a row is
			// recycled it gets a listener for its current user.
			final String uid = getItem(position);
			// The stored friend nickname when there is one, else the user id.
			String nickName = DBRequestHandler.getFriendProfileNN(uid);
			((TextView) convertView.findViewById(R.id.tvBlockedUserName))
					.setText(TaskUtils.isNotEmpty(nickName) ? nickName : uid);
			Button btnUnblock = (Button) convertView.findViewById(R.id.btnUnblock);
			btnUnblock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBRequestHandler.deleteBlockUserByUid(uid);
					// Building a new adapter after the delete updates both the rows and the empty
					// text.
					refresh();
				}
			});
			return convertView;
		}
	}
}
