package com.cylerex.ai_aiDating.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat session calls to the app's server; null when the server cannot be reached.
 */
public class ChatRequestHandler {

    /**
     * Deletes the sessions for this user on the server: their messages so far are no longer sent
     * to this user, and a session comes back only with a newer message.
     */
    public static JSONObject deleteMultipleChatSession(String token, int[] csIds) {
        JSONArray ids = new JSONArray();
        for (int csId : csIds) {
            ids.put(csId);
        }
        return ServerRequestHandler.post("deleteChatSessions", "token", token, "csIds", ids);
    }
}
