package com.cylerex.ai_aiDating.profile;

import androidx.fragment.app.Fragment;

/**
 * The profile edit pop-up. ViewUtils.clearPopUpContainer looks it up by its class name.
 */
public class ProfileEditPopUpFragment extends Fragment {
}
