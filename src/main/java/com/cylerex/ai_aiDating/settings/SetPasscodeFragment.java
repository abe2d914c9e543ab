/*
 * Lets the user set a passcode, typed twice, or remove the one that is stored. The view reads once
 * whether a passcode is set and uses that to choose the state text and to show or hide the remove
 * button. Both save and remove end in done, which shows a toast and pops the back stack, so the
 * screen is rebuilt from the stored value the next time it opens.
 */
package com.cylerex.ai_aiDating.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

/**
 * Sets the app passcode (entered twice) or removes it. PassCodeCheckActivity asks for it at
 * launch.
 */
public class SetPasscodeFragment extends FcsFragment {

    private EditText etPasscode;
    private EditText etConfirm;
    private TextView tvError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_passcode, container, false);

        etPasscode = (EditText) view.findViewById(R.id.etNewPasscode);
        etConfirm = (EditText) view.findViewById(R.id.etConfirmPasscode);
        tvError = (TextView) view.findViewById(R.id.tvSetPasscodeError);
        // This is read only when the view is created, so the state text and the remove button show
        // the stored value from that moment.
        boolean passcodeSet = UserPreferences.isPasscodeSet(ownerActivity);
        ((TextView) view.findViewById(R.id.tvPasscodeState))
                .setText(passcodeSet ? R.string.passcode_state_on : R.string.passcode_state_off);

        view.findViewById(R.id.btnSavePasscode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePasscode();
            }
        });
        View removeButton = view.findViewById(R.id.btnRemovePasscode);
        // With no passcode stored there is nothing to remove, so the button is hidden.
        removeButton.setVisibility(passcodeSet ? View.VISIBLE : View.GONE);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing null is how the passcode is removed, and isPasscodeSet reads this stored
                // value.
                UserPreferences.setPasscode(ownerActivity, null);
                done(R.string.passcode_removed);
            }
        });
        return view;
    }

    /**
     * The empty check comes first, so a blank entry never reaches the comparison with the
     * confirmation.
     */
    private void savePasscode() {
        String passcode = etPasscode.getText().toString();
        if (TaskUtils.isEmpty(passcode)) {
            tvError.setText(R.string.passcode_empty);
            return;
        }
        if (!TaskUtils.isEqual(passcode, etConfirm.getText().toString())) {
            tvError.setText(R.string.passcode_mismatch);
            // Only the confirmation field is cleared, so the first entry stays for the user to
            // type again.
            etConfirm.setText("");
            return;
        }
        UserPreferences.setPasscode(ownerActivity, passcode);
        done(R.string.passcode_saved);
    }

    /**
     * Tells the user and goes back to the settings list.
     */
    private void done(int messageId) {
        Toast.makeText(ownerActivity, messageId, Toast.LENGTH_SHORT).show();
        ViewUtils.popBackStack(ownerActivity);
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.SETTING_PASSCODE_FRAGMENT);
    }
}
