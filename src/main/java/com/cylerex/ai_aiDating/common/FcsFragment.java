package com.cylerex.ai_aiDating.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens. The host activity is kept in ownerActivity and, when it implements
 * FcsFragmentCallbacks, is told which screen is shown.
 */
public abstract class FcsFragment extends Fragment {

    public interface FcsFragmentCallbacks {
        void onFragmentSelected(String name);
    }

    protected AppCompatActivity ownerActivity;
    protected FcsFragmentCallbacks activityCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ownerActivity = (AppCompatActivity) context;
        if (context instanceof FcsFragmentCallbacks) {
            activityCallbacks = (FcsFragmentCallbacks) context;
        } else {
            activityCallbacks = new FcsFragmentCallbacks() {
                @Override
                public void onFragmentSelected(String name) {
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentName();
    }

    public abstract void setFragmentName();
}
