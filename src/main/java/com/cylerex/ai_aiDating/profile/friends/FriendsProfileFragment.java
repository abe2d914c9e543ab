/*
 * Shows a friend's nickname and picture and, when asked, a chat icon that opens their
 * conversation. onCreateView reads the arguments and picks a source: parsed USER_INFO_JSON first,
 * then the stored friend profile, otherwise a GetUserInfoTask that fetches the profile from the
 * server and stores it. Each successful path ends in showProfile, which loads the picture through
 * FcsImageLoader or falls back to a placeholder drawable. The task holds the fragment and checks
 * that it is still attached before touching its views.
 */
package com.cylerex.ai_aiDating.profile.friends;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsImageLoader;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend's nickname and picture. They come from the USER_INFO_JSON argument when given, else
 * from the stored friend profile, else from the server (and are then stored).
 */
public class FriendsProfileFragment extends FcsFragment {

    private static final String TAG = FriendsProfileFragment.class.getName();

    private String friendId;
    private TextView tvNickName;
    private ImageView ivPicture;
    private ProgressBar pbPicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_profile, container, false);
        tvNickName = view.findViewById(R.id.tvFriendNickName);
        ivPicture = view.findViewById(R.id.ivFriendProfilePicture);
        pbPicture = view.findViewById(R.id.pbFriendProfilePicture);

        // Missing arguments act as an empty bundle, so friendId is then null and the chat icon
        // stays hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        friendId = args.getString("email");
        ImageView ivChat = view.findViewById(R.id.ivFriendChat);
        if (args.getBoolean("showChatIcon", false)) {
            ivChat.setVisibility(View.VISIBLE);
            ivChat.setOnClickListener(v -> ViewUtils.openConversationPage(friendId, getActivity()));
        } else {
            ivChat.setVisibility(View.GONE);
        }

        // Unparseable JSON is only logged, which leaves userInfo null so the stored or server path
        // is taken.
        JSONObject userInfo = null;
        if (TaskUtils.isNotEmpty(args.getString("USER_INFO_JSON"))) {
            try {
                userInfo = new JSONObject(args.getString("USER_INFO_JSON"));
            } catch (JSONException e) {
                Log.d(TAG, "USER_INFO_JSON is not JSON: " + e.getMessage());
            }
        }
        if (userInfo != null) {
            // optString gives an empty string for a missing key, so JSON without "nn" shows a
            // blank name.
            showProfile(userInfo.optString("nn"), userInfo.optString("pToken"));
        } else if (DBRequestHandler.isFriendProfileInserted(friendId)) {
            showProfile(DBRequestHandler.getFriendProfileNN(friendId),
                    DBRequestHandler.getFriendProfilePToken(friendId));
        } else {
            // The spinner shows while the server is asked. The task's failure branch hides it, and
            // on success it is passed to the image loader.
            pbPicture.setVisibility(View.VISIBLE);
            new GetUserInfoTask(this).execute();
        }
        return view;
    }

    private void showProfile(String nickName, String pToken) {
        tvNickName.setText(nickName);
        String pictureLink = ServerRequestHandler.getPictureLink(pToken);
        // When no link comes back, the spinner is hidden and the placeholder drawable is shown
        // instead.
        if (TaskUtils.isNotEmpty(pictureLink)) {
            new FcsImageLoader().displayImage(ownerActivity, pictureLink, ivPicture, pbPicture);
        } else {
            pbPicture.setVisibility(View.GONE);
            ivPicture.setImageResource(R.drawable.photo);
        }
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.FRIEND_PROFILE_FRAGMENT);
    }

    /**
     * Fetches the friend's profile from the server and stores it as the friend profile.
     */
    static class GetUserInfoTask extends CustomAsyncTask<Void, Void, JSONObject> {

        /**
         * The fragment, token and friend id are captured on the UI thread in the constructor, so
         * doInBackground reads no fragment state.
         */
        private final FriendsProfileFragment fragment;
        private final String token, friendId;

        GetUserInfoTask(FriendsProfileFragment fragment) {
            super(fragment.ownerActivity);
            this.fragment = fragment;
            this.token = UserPreferences.getToken(fragment.ownerActivity);
            this.friendId = fragment.friendId;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Storing happens on the background thread and only for a reply whose result is 1. The
            // stored copy lets a later opening skip the server.
            JSONObject result = ServerRequestHandler.getUserInfo(token, friendId);
            if (result != null && result.optInt("result") == 1) {
                DBRequestHandler.insertFriendProfile(friendId, result.optString("nn"),
                        result.optString("pToken"), result.toString(),
                        TaskUtils.getCurrentSystemTime());
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The view may be gone by the time the reply arrives, and touching its widgets then
            // would fail, so the result is dropped here; a good reply was already stored.
            if (!fragment.isAdded() || fragment.getView() == null) {
                return;
            }
            if (result != null && result.optInt("result") == 1) {
                fragment.showProfile(result.optString("nn"), result.optString("pToken"));
            } else {
                fragment.pbPicture.setVisibility(View.GONE);
                fragment.tvNickName.setText(R.string.friend_profile_not_loaded);
            }
        }
    }
}
