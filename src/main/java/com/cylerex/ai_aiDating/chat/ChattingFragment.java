package com.cylerex.ai_aiDating.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.chat.adapters.ConversationViewPagerAdapter;
import com.cylerex.ai_aiDating.chat.content.ChatSession;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats screen: one conversation page per stored chat session, newest first.
 */
public class ChattingFragment extends FcsFragment {

    private static final String TAG = ChattingFragment.class.getName();

    private ViewPager viewPager;
    private TextView tvEmpty;
    private List<ChatSession> chatSessions = new ArrayList<>();

    private final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && getView() != null) {
                showChatSessions();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatting, container, false);
        viewPager = view.findViewById(R.id.vpChatting);
        // The pages are rebuilt with each view, so the pager keeps no state naming the old ones.
        viewPager.setSaveEnabled(false);
        tvEmpty = view.findViewById(R.id.tvChattingEmpty);
        showChatSessions();
        ownerActivity.registerReceiver(dataChangedReceiver, new IntentFilter("data_changed"));
        return view;
    }

    @Override
    public void onDestroyView() {
        ownerActivity.unregisterReceiver(dataChangedReceiver);
        super.onDestroyView();
    }

    /**
     * Rebuilds the pager from the stored sessions. The page that was shown stays shown when its
     * session is still there.
     */
    private void showChatSessions() {
        int shownCsId = -1;
        if (viewPager.getAdapter() != null && viewPager.getCurrentItem() < chatSessions.size()) {
            shownCsId = chatSessions.get(viewPager.getCurrentItem()).getId();
        }
        chatSessions = DBRequestHandler.getModifiedChatSessionsOrderByTimeDesc();
        Log.d(TAG, "chat sessions: " + chatSessions.size());

        // A new view of this fragment (back from the back stack, or re-attached) finds the pages
        // of its earlier view still in the child fragment manager; they would be shown again
        // beside the new pages, so they go.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (viewPager.getAdapter() == null && !fragmentManager.getFragments().isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
        // The adapter caches its pages in a static list, so it is emptied before a new adapter
        // builds pages for the new session list.
        ConversationViewPagerAdapter.deleteAllFragments();
        viewPager.setAdapter(new ConversationViewPagerAdapter(fragmentManager, chatSessions));
        for (int i = 0; i < chatSessions.size(); i++) {
            if (chatSessions.get(i).getId() == shownCsId) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }

        tvEmpty.setVisibility(chatSessions.isEmpty() ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(chatSessions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.CHATTING_FRAGMENT);
    }
}
