/*
 * Shows the messages of one stored chat session, newest at the bottom, under the session or friend
 * name. It reloads from the database whenever a system "data_changed" or a local ACTION_UPDATE_UI
 * broadcast arrives. When opened by member id, it looks up the matching session on every reload.
 * While resumed and in view, it records its csid as the active chat session in preferences and
 * removes that session's push notification. It clears that mark on pause or when swiped out of
 * view, but only if the mark is still its own.
 */
package com.cylerex.ai_aiDating.chat.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.chat.adapters.ConversationRecyclerAdapter;
import com.cylerex.ai_aiDating.chat.content.ChatSession;
import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat session's stored messages. Opened as a page of ChattingFragment (arguments csid,
 * lastmsgid, name, friendid, chatsessiontoken) or on its own by ViewUtils.openConversationPage
 * (arguments SELECTED_FREN = the friend's member id, from_page).
 */
public class ConversationFragment extends FcsFragment {

    /**
     * A local broadcast with this action triggers the same reload as the system "data_changed"
     * broadcast.
     */
    public static final String ACTION_UPDATE_UI = "com.cylerex.ai_aiDating.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI";

    /**
     * -1 means there is no stored session: an empty message list, photos not hidden, and -1
     * written as the active session.
     */
    private int csid = -1;
    private String name = "";
    /**
     * Non-null only when the page was opened by member id; this switches showMessages into lookup
     * mode.
     */
    private String friendId;

    private RecyclerView recyclerView;
    private TextView tvEmpty, tvName;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && getView() != null) {
                showMessages();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        recyclerView = view.findViewById(R.id.rvConversation);
        tvEmpty = view.findViewById(R.id.tvConversationEmpty);
        tvName = view.findViewById(R.id.tvConversationName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The list is filled from the bottom, so a short conversation sits above the input area
        // and a long one opens at its end.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // A page with no arguments behaves like one with an empty bundle: csid -1, name "", no
        // messages.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // When SELECTED_FREN is present it wins, and any csid or name arguments are ignored.
        if (args.containsKey("SELECTED_FREN")) {
            friendId = args.getString("SELECTED_FREN");
        } else {
            csid = args.getInt("csid", -1);
            name = args.getString("name", "");
        }
        showMessages();

        ownerActivity.registerReceiver(updateReceiver, new IntentFilter("data_changed"));
        // The same receiver is registered with both broadcast systems, so onDestroyView must
        // unregister it from both.
        LocalBroadcastManager.getInstance(ownerActivity).registerReceiver(updateReceiver,
                new IntentFilter(ACTION_UPDATE_UI));
        return view;
    }

    @Override
    public void onDestroyView() {
        ownerActivity.unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(ownerActivity).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /**
     * Opened by member id, the session is looked up each time, so one stored after the page
     * opened is picked up on the next reload.
     */
    private void findSessionByMember() {
        // Sessions come newest first, so if several share the member id, the most recent one is
        // used.
        for (ChatSession chatSession : DBRequestHandler.getModifiedChatSessionsOrderByTimeDesc()) {
            if (TaskUtils.isEqual(chatSession.getMemberId(), friendId)) {
                csid = chatSession.getId();
                name = chatSession.getName();
                return;
            }
        }
        // When no session matches, csid keeps its current value and the title falls back to the
        // friend's profile name, then to the raw member id.
        String friendName = DBRequestHandler.getFriendProfileNN(friendId);
        name = TaskUtils.isNotEmpty(friendName) ? friendName : friendId;
    }

    private void showMessages() {
        if (friendId != null) {
            findSessionByMember();
        }
        // A stored session can have a null name; an empty title is shown instead.
        if (name == null) {
            name = "";
        }
        tvName.setText(name);
        List<Message> messages = csid != -1 ? DBRequestHandler.getMessagesByCsId(csid)
                : new ArrayList<Message>();
        ConversationRecyclerAdapter adapter = new ConversationRecyclerAdapter(getActivity(),
                messages, name, csid);
        // The hide-photos flag is only read for a real session; with csid -1 it is always false.
        adapter.setHide_received_photos(csid != -1 && DBRequestHandler.isHideReceivedPhotos(csid));
        recyclerView.setAdapter(adapter);
        tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager marks pages that are not in view through this hint. A page opened on its own
        // keeps the default of true.
        if (getUserVisibleHint()) {
            UserPreferences.setActiveChatSessionId(ownerActivity, csid);
            // Opening the chat removes the notification for this session, because the user is now
            // looking at it.
            DBRequestHandler.removePushNotification(csid);
        }
    }

    @Override
    public void onPause() {
        clearActiveChatSession();
        super.onPause();
    }

    /**
     * A pager keeps its neighbouring pages resumed, so only the page in view marks its session
     * as the open chat.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume, nothing happens here, because onResume applies the same check.
        // ownerActivity is null until the fragment is attached.
        if (isResumed() && ownerActivity != null) {
            if (isVisibleToUser) {
                UserPreferences.setActiveChatSessionId(ownerActivity, csid);
                DBRequestHandler.removePushNotification(csid);
            } else {
                clearActiveChatSession();
            }
        }
    }

    private void clearActiveChatSession() {
        // This only resets the mark when it still names this page. For example, if page csid 5
        // became active before page csid 3 was hidden, the stored 5 differs from 3 and is left as
        // it is.
        if (UserPreferences.getActiveChatSessionId(ownerActivity) == csid) {
            UserPreferences.setActiveChatSessionId(ownerActivity, -1);
        }
    }

    /**
     * As a pager page the chats screen reports itself; opened on its own this page does.
     */
    @Override
    public void setFragmentName() {
        if (getParentFragment() == null) {
            activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.CHATTING_FRAGMENT);
        }
    }
}
