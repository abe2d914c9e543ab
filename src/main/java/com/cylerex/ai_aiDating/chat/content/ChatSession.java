/*
 * Holds one chat session as read from the local database; it has no setters, so each field keeps
 * its constructor value.
 */
package com.cylerex.ai_aiDating.chat.content;

/**
 * One stored chat session with a friend.
 */
public class ChatSession {

    /**
     * The local session id. ChattingFragment matches it to keep the shown page, and
     * ConversationFragment uses it as csid.
     */
    private int id;
    private long lastMsgId;
    private String name;
    private String memberId;
    private String csToken;

    public ChatSession(int id, long lastMsgId, String name, String memberId, String csToken) {
        this.id = id;
        this.lastMsgId = lastMsgId;
        this.name = name;
        this.memberId = memberId;
        this.csToken = csToken;
    }

    public int getId() {
        return id;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public String getName() {
        return name;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCsToken() {
        return csToken;
    }
}
