package com.cylerex.ai_aiDating.chat.adapters;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.ai_aiDating.chat.content.ChatSession;
import com.cylerex.ai_aiDating.chat.conversation.ConversationFragment;

import java.util.List;

/**
 * Builds one ConversationFragment per chat session and caches it by chat session id.
 */
public class ConversationViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static, so the cache is shared by every instance and outlives any single adapter. Entries
     * are keyed by chat session id, so a reordered session list gets back each session's own
     * fragment.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();
    private List<ChatSession> chatSessions;

    public ConversationViewPagerAdapter(FragmentManager fragmentManager,
                                        List<ChatSession> chatSessions) {
        super(fragmentManager);
        this.chatSessions = chatSessions;
    }

    @Override
    public Fragment getItem(int position) {

        int csId = chatSessions.get(position).getId();
        if (fragments.get(csId) != null)
            return fragments.get(csId);

        Bundle arg = new Bundle();
        arg.putInt("csid", chatSessions.get(position).getId());
        // Concatenating with "" turns a null value into the text "null".
        arg.putString("lastmsgid", "" + chatSessions.get(position).getLastMsgId());
        arg.putString("name", "" + chatSessions.get(position).getName());
        arg.putString("friendid", "" + chatSessions.get(position).getMemberId());
        arg.putString("chatsessiontoken", chatSessions.get(position).getCsToken());

        Fragment fragment = new ConversationFragment();
        fragment.setArguments(arg);
        fragments.put(csId, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return chatSessions.size();
    }

    /**
     * Replaces the shared cache, so every session gets a new fragment on its next getItem.
     */
    public static void deleteAllFragments() {
        fragments = new SparseArray<>();
    }
}
