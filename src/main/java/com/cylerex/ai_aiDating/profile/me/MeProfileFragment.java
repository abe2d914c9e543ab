/*
 * Shows the user's own nickname and QR code at once from stored preferences, then refreshes them
 * from the server. GetMyInfoTask is an inner class tied to this fragment. It fetches the user's
 * info with the stored token and QR code. On a good reply it replaces the nickname when one is
 * given and loads the picture from the picture token.
 */
package com.cylerex.ai_aiDating.profile.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.CustomAsyncTask;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.common.LoggedInUser;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import org.json.JSONObject;

/**
 * The user's own profile: nickname, QR code and profile picture (a placeholder until the server
 * names one).
 */
public class MeProfileFragment extends FcsFragment {

    private TextView tvNickName;
    private ImageView ivPicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_profile, container, false);

        tvNickName = (TextView) view.findViewById(R.id.tvMeNickName);
        ivPicture = (ImageView) view.findViewById(R.id.ivMeProfilePicture);
        TextView tvQrCode = (TextView) view.findViewById(R.id.tvMeQrCode);

        LoggedInUser user = UserPreferences.LoggedInUserInfo.getUser(ownerActivity);
        tvNickName.setText(user.getNickName());
        // The string resource holds a "?" where the QR code goes, and replace swaps every "?" in
        // it.
        tvQrCode.setText(getString(R.string.me_profile_qr_code).replace("?", user.getUserQRCode()));

        // Started on every new view, so each return to this screen asks the server again.
        new GetMyInfoTask(ownerActivity).execute();
        return view;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.ME_PROFILE_FRAGMENT);
    }

    /**
     * Asks the server for the user's current picture token (and nickname).
     */
    class GetMyInfoTask extends CustomAsyncTask<Void, Void, JSONObject> {

        private final Context mContext;

        /**
         * The context is also kept in mContext, which doInBackground reads for the token and QR
         * code.
         */
        GetMyInfoTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return ServerRequestHandler.getUserInfo(UserPreferences.getToken(mContext),
                    UserPreferences.getQrCode(mContext));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A failed reply or a detached fragment leaves the stored values on screen.
            if (result == null || result.optInt("result") != 1 || !isAdded()) {
                return;
            }
            String nickName = result.optString("nn");
            // Empty values are skipped so that a reply without them does not blank the nickname or
            // the picture.
            if (TaskUtils.isNotEmpty(nickName)) {
                tvNickName.setText(nickName);
            }
            String pToken = result.optString("pToken");
            if (TaskUtils.isNotEmpty(pToken)) {
                ViewUtils.setImageToImageView(ownerActivity, ivPicture, ServerRequestHandler.getPictureLink(pToken));
            }
        }
    }
}
