/*
 * Stand-in for the app's own backend server (behind utils/ServerRequestHandler and
 * ChatRequestHandler), which cannot be had here: a plain JDK HTTP server on the loopback address,
 * port chosen at start, keeping accounts, tokens, QR codes, nicknames, profile pictures, install
 * ids, coin balances, purchase records, chat sessions and messages, feedback and push tokens in
 * memory. JSON in (POST body) and out; each reply holds "result" (1 done, 0 refused, with an
 * "error" text). GET picture/<pToken> serves a stored picture. start() sets the system property
 * "fcs.server.url", which FcsEnvironment reads.
 */
package com.cylerex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

    public static final String URL_PROPERTY = "fcs.server.url";
    /** Points per coin pack, package ids 1..5, as CoinConfig lists them. */
    private static final int[] COIN_PACK_POINTS = {148, 289, 1447, 14459, 28919};
    /** The requests that act for an account: each needs a valid "token". */
    private static final Set<String> TOKEN_ENDPOINTS = new HashSet<>(Arrays.asList("setNickName", "getUserInfo",
            "uploadProfilePicture", "purchaseResult", "purchaseAttempt", "subscription", "purchaseCoin", "giftBalance",
            "sendMessage", "getNewMessages", "deleteChatSessions", "feedback", "registerPushToken", "deleteAccount"));
    private static final String QR_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static StandInServer running;

    private final HttpServer http;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByQr = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Set<String> installIds = new HashSet<>();
    private final Set<String> countedOrderIds = new HashSet<>();
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private long lastMessageId = 0;
    private int lastSessionId = 0;

    private static class Account {
        String email, password, qrc, nn = "", pToken = "", pushToken = "";
        int points;
        final List<JSONObject> purchaseRecords = new ArrayList<>();
    }

    private static class Session {
        int id;
        String qrcA, qrcB;
        /** Per member: messages up to this id were deleted for that member. */
        final Map<String, Long> clearedUpTo = new HashMap<>();

        String other(String qrc) {
            return qrc.equals(qrcA) ? qrcB : qrc.equals(qrcB) ? qrcA : null;
        }
    }

    private static class Msg {
        long id, time;
        int csid, contentType;
        String uid, content, keyword, language;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        url = "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            running.http.start();
            System.setProperty(URL_PROPERTY, running.url);
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
                System.clearProperty(URL_PROPERTY);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (path.startsWith("picture/")) {
            synchronized (this) {
                out = pictures.get(path.substring("picture/".length()));
            }
            type = "image/jpeg";
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else {
            JSONObject reply;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (this) {
                    reply = answer(path, in);
                }
            } catch (JSONException | IllegalArgumentException e) {
                reply = refuse("Bad request: " + e.getMessage());
            }
            if (reply == null) {
                status = 404;
                reply = refuse("Unknown request");
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The reply to one request, or null for an unknown endpoint. */
    private JSONObject answer(String path, JSONObject in) throws JSONException {
        String email = in.optString("email").trim().toLowerCase();
        String password = in.optString("password");
        switch (path) {
            case "signup": {
                if (email.isEmpty() || !email.contains("@")) return refuse("Enter a valid e-mail address");
                if (password.length() < 4) return refuse("Password too short");
                if (findByEmail(email) != null) return refuse("E-mail already registered");
                Account account = new Account();
                account.email = email;
                account.password = password;
                do {
                    account.qrc = randomText(QR_CHARS, 8);
                } while (accountsByQr.containsKey(account.qrc));
                accountsByQr.put(account.qrc, account);
                return ok().put("token", newToken(account)).put("qrc", account.qrc);
            }
            case "login": {
                Account account = findByEmail(email);
                if (account == null || !account.password.equals(password)) return refuse("Wrong e-mail or password");
                return ok().put("token", newToken(account)).put("qrc", account.qrc).put("nn", account.nn);
            }
            case "getInstallAppId": {
                String iaId = UUID.randomUUID().toString();
                installIds.add(iaId);
                return ok().put("iaId", iaId);
            }
        }
        if (!TOKEN_ENDPOINTS.contains(path)) return null;
        Account me = accountsByToken.get(in.optString("token"));
        if (me == null) return refuse("Invalid token");
        switch (path) {
            case "setNickName": {
                String nn = in.optString("nn").trim();
                if (nn.isEmpty()) return refuse("Enter a nickname");
                me.nn = nn;
                return ok().put("nn", nn);
            }
            case "getUserInfo": {
                Account user = accountsByQr.get(in.optString("qrc"));
                if (user == null) return refuse("Unknown user");
                return ok().put("qrc", user.qrc).put("nn", user.nn).put("pToken", user.pToken);
            }
            case "uploadProfilePicture": {
                byte[] picture = Base64.getDecoder().decode(in.optString("picture"));
                if (picture.length == 0) return refuse("No picture");
                String pToken = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 24);
                pictures.put(pToken, picture);
                me.pToken = pToken;
                return ok().put("pToken", pToken);
            }
            case "purchaseResult":
            case "purchaseAttempt":
            case "subscription": {
                JSONObject detail = in.optJSONObject("detail");
                if (detail == null || detail.optString("packageId").isEmpty()) return refuse("No package id");
                me.purchaseRecords.add(detail.put("kind", path));
                return ok();
            }
            case "purchaseCoin": {
                int packageId = in.optInt("packageId");
                String orderId = in.optString("orderId");
                if (packageId < 1 || packageId > COIN_PACK_POINTS.length) return refuse("Unknown coin pack");
                if (orderId.isEmpty() || in.optString("googleToken").isEmpty()) return refuse("No order");
                // An order already counted is accepted again but adds nothing.
                if (countedOrderIds.add(orderId)) me.points += COIN_PACK_POINTS[packageId - 1];
                return ok();
            }
            case "giftBalance":
                if (!me.qrc.equals(in.optString("qrc"))) return refuse("Not your balance");
                return ok().put("total_points", me.points);
            case "sendMessage": {
                Account to = accountsByQr.get(in.optString("toQrc"));
                String content = in.optString("content");
                if (to == null || to == me) return refuse("Unknown receiver");
                if (content.isEmpty()) return refuse("Empty message");
                Session session = sessionBetween(me.qrc, to.qrc);
                Msg msg = new Msg();
                msg.id = ++lastMessageId;
                msg.time = System.currentTimeMillis();
                msg.csid = session.id;
                msg.uid = me.qrc;
                msg.content = content;
                msg.contentType = in.optInt("contentType");
                msg.keyword = in.optString("keyword");
                msg.language = in.optString("language");
                messages.add(msg);
                return ok().put("mid", msg.id).put("csid", session.id).put("time", msg.time);
            }
            case "getNewMessages": {
                long from = in.optLong("fromMessageId");
                JSONArray sessionList = new JSONArray();
                JSONArray messageList = new JSONArray();
                for (Session session : sessions.values()) {
                    String otherQrc = session.other(me.qrc);
                    if (otherQrc == null) continue;
                    long cleared = session.clearedUpTo.getOrDefault(me.qrc, 0L);
                    boolean listed = false;
                    for (Msg msg : messages) {
                        if (msg.csid != session.id || msg.id <= cleared) continue;
                        listed = true;
                        if (msg.id > from) {
                            messageList.put(new JSONObject().put("mid", msg.id).put("uid", msg.uid).put("csid", msg.csid)
                                    .put("content", msg.content).put("contentType", msg.contentType).put("time", msg.time)
                                    .put("keyword", msg.keyword).put("language", msg.language));
                        }
                    }
                    if (!listed) continue;
                    Account other = accountsByQr.get(otherQrc);
                    sessionList.put(new JSONObject().put("csid", session.id).put("memberId", otherQrc)
                            .put("nn", other == null ? "" : other.nn).put("csToken", other == null ? "" : other.pToken));
                }
                return ok().put("sessions", sessionList).put("messages", messageList);
            }
            case "deleteChatSessions": {
                JSONArray ids = in.optJSONArray("csIds");
                if (ids == null) return refuse("No chat sessions");
                for (int i = 0; i < ids.length(); i++) {
                    Session session = sessions.get(ids.optInt(i));
                    if (session != null && session.other(me.qrc) != null) session.clearedUpTo.put(me.qrc, lastMessageId);
                }
                return ok();
            }
            case "feedback": {
                String text = in.optString("text").trim();
                if (text.isEmpty()) return refuse("Empty feedback");
                feedback.add(me.qrc + ": " + text);
                return ok();
            }
            case "registerPushToken": {
                String pushToken = in.optString("pushToken");
                if (pushToken.isEmpty()) return refuse("No push token");
                me.pushToken = pushToken;
                return ok();
            }
            case "deleteAccount":
                accountsByToken.values().removeIf(account -> account == me);
                accountsByQr.remove(me.qrc);
                return ok();
            default:
                return null;
        }
    }

    private Account findByEmail(String email) {
        for (Account account : accountsByQr.values()) {
            if (account.email.equals(email)) return account;
        }
        return null;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        accountsByToken.put(token, account);
        return token;
    }

    private Session sessionBetween(String qrcA, String qrcB) {
        for (Session session : sessions.values()) {
            if (qrcB.equals(session.other(qrcA))) return session;
        }
        Session session = new Session();
        session.id = ++lastSessionId;
        session.qrcA = qrcA;
        session.qrcB = qrcB;
        sessions.put(session.id, session);
        return session;
    }

    private String randomText(String chars, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", 1);
    }

    private static JSONObject refuse(String error) {
        try {
            return new JSONObject().put("result", 0).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
