/*
 * Shows a received drawing, loaded from its URL, next to a text field for guessing its keyword.
 * The field hint names the keyword's language when one is given. Tapping the button trims the
 * guess, then reports an empty, correct or wrong guess. The result is only shown on screen;
 * nothing is stored or sent.
 */
package com.cylerex.ai_aiDating.chat.conversation.drawthis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsImageLoader;
import com.cylerex.ai_aiDating.utils.TaskUtils;

/**
 * A received drawing to guess: the guess is right when it equals the drawing's keyword, case
 * aside.
 */
public class GuessFragment extends FcsFragment {

    private static final String ARG_LANGUAGE = "language";
    private static final String ARG_KEYWORD = "keyword";
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_CSID = "csid";

    /**
     * The only way to supply the arguments that onCreateView reads; a GuessFragment made any other
     * way has no arguments.
     */
    public static GuessFragment newInstance(String language, String keyword, String imageUrl, int csid) {
        GuessFragment fragment = new GuessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LANGUAGE, language);
        args.putString(ARG_KEYWORD, keyword);
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putInt(ARG_CSID, csid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess, container, false);
        // getArguments() is read without a null check, so the fragment must come from newInstance.
        final String keyword = getArguments().getString(ARG_KEYWORD);
        String language = getArguments().getString(ARG_LANGUAGE);

        ImageView ivDrawing = view.findViewById(R.id.ivGuessDrawing);
        ProgressBar pbDrawing = view.findViewById(R.id.pbGuessDrawing);
        new FcsImageLoader().displayImage(ownerActivity, getArguments().getString(ARG_IMAGE_URL),
                ivDrawing, pbDrawing);

        final EditText etGuess = view.findViewById(R.id.etGuess);
        // Without a language, the layout's own hint is kept.
        if (TaskUtils.isNotEmpty(language)) {
            etGuess.setHint(getString(R.string.guess_hint_language, language));
        }
        final TextView tvResult = view.findViewById(R.id.tvGuessResult);
        view.findViewById(R.id.btnGuess).setOnClickListener(v -> {
            // Both sides are trimmed, so " Cat " matches the keyword "cat " and counts as correct.
            String guess = etGuess.getText().toString().trim();
            if (TaskUtils.isEmpty(guess)) {
                tvResult.setText(R.string.guess_empty);
            } else if (keyword != null && guess.equalsIgnoreCase(keyword.trim())) {
                tvResult.setText(R.string.guess_correct);
            } else {
                tvResult.setText(R.string.guess_wrong);
            }
        });
        return view;
    }

    @Override
    public void setFragmentName() {
        // Reports this fixed name instead of one from ViewUtils.FcsFragments.
        activityCallbacks.onFragmentSelected("guess_fragment");
    }
}
